// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: ... ORDER BY.
package com.couchbase.lite;

public final class OrderBy extends Query {
    OrderBy(SelectResult[] select, DataSource from, Expression where, Ordering[] orderings) {
        super(select, from, where, orderings, null, null);
    }

    public Limit limit(Expression limit, Expression offset) {
        return new Limit(select, from, where, orderings, limit, offset);
    }
}
