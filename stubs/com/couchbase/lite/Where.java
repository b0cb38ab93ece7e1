// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: ... WHERE.
package com.couchbase.lite;

public final class Where extends Query {
    Where(SelectResult[] select, DataSource from, Expression where) {
        super(select, from, where, null, null, null);
    }

    public OrderBy orderBy(Ordering... orderings) {
        return new OrderBy(select, from, where, orderings);
    }

    public Limit limit(Expression limit, Expression offset) {
        return new Limit(select, from, where, null, limit, offset);
    }
}
