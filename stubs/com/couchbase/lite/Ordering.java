// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the sort order
// of a query.
package com.couchbase.lite;

public class Ordering {
    final Expression expression;
    final boolean ascending;

    Ordering(Expression expression, boolean ascending) {
        this.expression = expression;
        this.ascending = ascending;
    }

    public static SortOrder property(String keyPath) {
        return new SortOrder(Expression.property(keyPath));
    }

    public static final class SortOrder extends Ordering {
        SortOrder(Expression expression) {
            super(expression, true);
        }

        public Ordering ascending() {
            return new Ordering(expression, true);
        }

        public Ordering descending() {
            return new Ordering(expression, false);
        }
    }
}
