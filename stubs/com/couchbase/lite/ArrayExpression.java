// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: ANY ... IN ...
// SATISFIES over the elements of an array.
package com.couchbase.lite;

import java.util.List;

/**
 * Only ANY is offered; Couchbase Lite's ArrayExpression also has every() and anyAndEvery().
 */
public final class ArrayExpression {
    private ArrayExpression() {
    }

    /** A variable bound to each element while the SATISFIES expression is evaluated. */
    public static Variable variable(String name) {
        return new Variable(name);
    }

    public static In any(Variable variable) {
        return new In(variable);
    }

    public static final class Variable extends Expression {
        final String name;

        Variable(String name) {
            this.name = name;
        }

        @Override
        Object evaluate(Row row) {
            return row.variable(name);
        }
    }

    public static final class In {
        private final Variable variable;

        In(Variable variable) {
            this.variable = variable;
        }

        public Satisfies in(Expression array) {
            return new Satisfies(variable, array);
        }
    }

    public static final class Satisfies {
        private final Variable variable;
        private final Expression array;

        Satisfies(Variable variable, Expression array) {
            this.variable = variable;
            this.array = array;
        }

        /** True when at least one element satisfies the expression; an empty array gives false. */
        public Expression satisfies(final Expression expression) {
            return Expression.of(row -> {
                Object value = array.evaluate(row);
                if (value == Values.MISSING) return Values.MISSING;
                if (!(value instanceof List)) return null;
                for (Object element : (List<?>) value) {
                    if (Values.truthy(expression.evaluate(row.withVariable(variable.name, element)))) {
                        return true;
                    }
                }
                return false;
            });
        }
    }
}
