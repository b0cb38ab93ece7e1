// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: a document to
// be saved; a null id gets a new unique one.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class MutableDocument extends Document {
    public MutableDocument(String id) {
        super(id != null ? id : UUID.randomUUID().toString(), new LinkedHashMap<String, Object>());
    }

    /** The values are copied and turned into stored types (see Values.normalize). */
    public MutableDocument(String id, Map<String, Object> data) {
        super(id != null ? id : UUID.randomUUID().toString(), Values.normalizeMap(data));
    }
}
