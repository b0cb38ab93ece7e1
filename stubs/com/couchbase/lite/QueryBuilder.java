// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the start of a
// query.
package com.couchbase.lite;

public final class QueryBuilder {
    private QueryBuilder() {
    }

    public static Select select(SelectResult... results) {
        return new Select(results);
    }
}
