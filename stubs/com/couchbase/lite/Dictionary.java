// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: a read-only
// map of stored properties.
package com.couchbase.lite;

import java.util.Map;

/**
 * Only toMap() is offered; Couchbase Lite's typed getters are absent.
 */
public class Dictionary {
    final Map<String, Object> data;

    Dictionary(Map<String, Object> data) {
        this.data = data;
    }

    /** A mutable deep copy of the properties. */
    public Map<String, Object> toMap() {
        return Values.copyMap(data);
    }
}
