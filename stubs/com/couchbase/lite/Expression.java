// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: query
// expressions, evaluated in memory against each stored document.
package com.couchbase.lite;

import java.util.Date;

/**
 * Only the >= and <= comparisons are offered; Couchbase Lite's Expression also has greaterThan(),
 * lessThan(), is(), arithmetic and more. It compiles queries to SQL, while here each document is
 * checked in Java.
 */
public abstract class Expression {

    abstract Object evaluate(Row row);

    interface Evaluator {
        Object evaluate(Row row);
    }

    private static final class Computed extends Expression {
        private final Evaluator evaluator;

        Computed(Evaluator evaluator) {
            this.evaluator = evaluator;
        }

        @Override
        Object evaluate(Row row) {
            return evaluator.evaluate(row);
        }
    }

    static Expression of(final Evaluator evaluator) {
        return new Computed(evaluator);
    }

    static Expression constant(Object value) {
        final Object stored = Values.normalize(value);
        return of(row -> stored);
    }

    // region factories

    /** A document property by key path ("a.b[0]"); "_id" is the document id. */
    public static Expression property(final String keyPath) {
        return of(row -> row.resolve(keyPath));
    }

    public static Expression string(String value) {
        return constant(value);
    }

    public static Expression intValue(int value) {
        return constant(value);
    }

    public static Expression floatValue(float value) {
        return constant(value);
    }

    /** Compared with stored dates, which are ISO-8601 strings. */
    public static Expression date(Date value) {
        return constant(value);
    }

    public static Expression value(Object value) {
        return constant(value);
    }

    public static Expression not(final Expression expression) {
        return of(row -> Values.not(expression.evaluate(row)));
    }

    // endregion

    // region operators

    public Expression and(final Expression other) {
        return of(row -> Values.and(evaluate(row), other.evaluate(row)));
    }

    public Expression or(final Expression other) {
        return of(row -> Values.or(evaluate(row), other.evaluate(row)));
    }

    public Expression equalTo(final Expression other) {
        return of(row -> {
            Object left = evaluate(row);
            Object right = other.evaluate(row);
            if (left == Values.MISSING || right == Values.MISSING) return Values.MISSING;
            if (left == null || right == null) return null;
            return Values.equal(left, right);
        });
    }

    public Expression notEqualTo(Expression other) {
        return Expression.not(equalTo(other));
    }

    public Expression greaterThanOrEqualTo(final Expression other) {
        return of(row -> compare(evaluate(row), other.evaluate(row), true));
    }

    public Expression lessThanOrEqualTo(final Expression other) {
        return of(row -> compare(other.evaluate(row), evaluate(row), true));
    }

    public Expression between(Expression low, Expression high) {
        return greaterThanOrEqualTo(low).and(lessThanOrEqualTo(high));
    }

    /** SQL LIKE pattern match (% and _), case-sensitive. */
    public Expression like(final Expression pattern) {
        return of(row -> {
            Object value = evaluate(row);
            Object like = pattern.evaluate(row);
            if (value == Values.MISSING || like == Values.MISSING) return Values.MISSING;
            if (!(value instanceof String) || !(like instanceof String)) return null;
            return Values.like((String) value, (String) like);
        });
    }

    /** True when the value equals one of the given values. */
    public Expression in(final Expression... values) {
        return of(row -> {
            Object value = evaluate(row);
            if (Values.isAbsent(value)) return value;
            for (Expression candidate : values) {
                Object other = candidate.evaluate(row);
                if (!Values.isAbsent(other) && Values.equal(value, other)) return true;
            }
            return false;
        });
    }

    public Expression isNullOrMissing() {
        return of(row -> Values.isAbsent(evaluate(row)));
    }

    public Expression notNullOrMissing() {
        return of(row -> !Values.isAbsent(evaluate(row)));
    }

    // endregion

    private static Object compare(Object greater, Object lesser, boolean orEqual) {
        if (greater == Values.MISSING || lesser == Values.MISSING) return Values.MISSING;
        if (greater == null || lesser == null) return null;
        int result = Values.compare(greater, lesser);
        return orEqual ? result >= 0 : result > 0;
    }
}
