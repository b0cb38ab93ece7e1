// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the new results
// of a live query.
package com.couchbase.lite;

public final class QueryChange {
    private final ResultSet results;

    QueryChange(ResultSet results) {
        this.results = results;
    }

    public ResultSet getResults() {
        return results;
    }
}
