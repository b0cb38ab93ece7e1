// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: SELECT ... FROM.
package com.couchbase.lite;

public final class From extends Query {
    From(SelectResult[] select, DataSource from) {
        super(select, from, null, null, null, null);
    }

    public Where where(Expression expression) {
        return new Where(select, from, expression);
    }
}
