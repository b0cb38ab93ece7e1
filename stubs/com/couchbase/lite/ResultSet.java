// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the rows of one
// query run.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResultSet implements Iterable<Result> {
    private final List<Result> results;

    ResultSet(List<Result> results) {
        this.results = results;
    }

    public List<Result> allResults() {
        // Repeatable here; Couchbase Lite's ResultSet can be read only once.
        return new ArrayList<>(results);
    }

    @Override
    public Iterator<Result> iterator() {
        return allResults().iterator();
    }
}
