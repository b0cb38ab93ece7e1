// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: a stored
// document, its id kept apart from its properties.
package com.couchbase.lite;

import java.util.Map;

/**
 * No revision ID or sequence, unlike Couchbase Lite's Document.
 */
public class Document extends Dictionary {
    private final String id;

    Document(String id, Map<String, Object> data) {
        super(data);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public MutableDocument toMutable() {
        return new MutableDocument(id, data);
    }
}
