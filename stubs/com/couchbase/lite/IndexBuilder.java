// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: builds the
// index definitions given to Database.createIndex.
package com.couchbase.lite;

public final class IndexBuilder {
    private IndexBuilder() {
    }

    /**
     * Both builders ignore their items, which Couchbase Lite indexes.
     */
    public static Index valueIndex(ValueIndexItem... items) {
        return new Index();
    }

    public static Index fullTextIndex(FullTextIndexItem... items) {
        return new Index();
    }
}
