// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: a property of
// an index (see Index: indexes are recorded by name only).
package com.couchbase.lite;

public final class FullTextIndexItem {
    private FullTextIndexItem() {
    }

    public static FullTextIndexItem property(String keyPath) {
        // keyPath is ignored here; Couchbase Lite indexes that property.
        return new FullTextIndexItem();
    }
}
