// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: one query row,
// its columns named by the select results.
package com.couchbase.lite;

import java.util.Map;

public final class Result {
    final Map<String, Object> columns;

    Result(Map<String, Object> columns) {
        this.columns = columns;
    }

    /** A mutable deep copy of the row's columns; a column whose value is missing is left out. */
    public Map<String, Object> toMap() {
        return Values.copyMap(columns);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Result && Values.equal(columns, ((Result) other).columns);
    }

    @Override
    public int hashCode() {
        return columns.keySet().hashCode();
    }
}
