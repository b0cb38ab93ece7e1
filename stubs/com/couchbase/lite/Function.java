// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: string functions
// used in query expressions.
package com.couchbase.lite;

import java.util.Locale;

public final class Function {
    private Function() {
    }

    public static Expression lower(final Expression expression) {
        return Expression.of(row -> {
            Object value = expression.evaluate(row);
            if (value == Values.MISSING) return Values.MISSING;
            return value instanceof String ? ((String) value).toLowerCase(Locale.ROOT) : null;
        });
    }
}
