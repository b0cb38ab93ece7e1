// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: array functions
// used in query expressions.
package com.couchbase.lite;

import java.util.List;

public final class ArrayFunction {
    private ArrayFunction() {
    }

    public static Expression contains(final Expression array, final Expression value) {
        return Expression.of(row -> {
            Object list = array.evaluate(row);
            Object item = value.evaluate(row);
            if (list == Values.MISSING) return Values.MISSING;
            if (!(list instanceof List) || Values.isAbsent(item)) return null;
            for (Object element : (List<?>) list) {
                if (!Values.isAbsent(element) && Values.equal(element, item)) return true;
            }
            return false;
        });
    }

    public static Expression length(final Expression array) {
        return Expression.of(row -> {
            Object list = array.evaluate(row);
            if (list == Values.MISSING) return Values.MISSING;
            if (!(list instanceof List)) return null;
            return (long) ((List<?>) list).size();
        });
    }
}
