// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: ... LIMIT n
// OFFSET m.
package com.couchbase.lite;

public final class Limit extends Query {
    Limit(SelectResult[] select, DataSource from, Expression where, Ordering[] orderings, Expression limit,
          Expression offset) {
        super(select, from, where, orderings, limit, offset);
    }
}
