// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// a style expression, kept as its operator and arguments. toString() gives the style-spec JSON
// form, e.g. ["==", ["get", "cluster"], true]; nothing evaluates it.
package com.mapbox.mapboxsdk.style.expressions;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public String getOperator() {
        return operator;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression literal(Number value) {
        return new Literal(value);
    }

    public static Expression literal(String value) {
        return new Literal(value);
    }

    public static Expression literal(boolean value) {
        return new Literal(value);
    }

    public static Expression color(int color) {
        return new Expression("rgba", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression eq(Expression compareOne, boolean compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression eq(Expression compareOne, String compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression neq(Expression compareOne, boolean compareTwo) {
        return new Expression("!=", compareOne, literal(compareTwo));
    }

    public static Expression all(Expression... input) {
        return new Expression("all", (Object[]) input);
    }

    public static Interpolator exponential(Number base) {
        return new Interpolator("exponential", base);
    }

    public static Stop stop(Object stop, Object value) {
        return new Stop(stop, value);
    }

    /** ["interpolate", type, input, stop1, output1, stop2, output2, ...] */
    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        List<Object> args = new ArrayList<>();
        args.add(interpolation);
        args.add(number);
        for (Stop stop : stops) {
            args.add(stop.input);
            args.add(stop.output);
        }
        return new Expression("interpolate", args.toArray());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            builder.append(", ").append(json(argument));
        }
        return builder.append(']').toString();
    }

    static String json(Object value) {
        if (value instanceof String) return "\"" + value + "\"";
        if (value instanceof Object[]) return Arrays.toString((Object[]) value);
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the JSON text, while Mapbox compares operator and arguments, so here literal(5)
        // and literal(5L) are equal because both print 5.
        return o instanceof Expression && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** A literal value; written as the bare value. */
    public static class Literal extends Expression {
        private final Object value;

        Literal(Object value) {
            super("literal", value);
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return json(value);
        }
    }

    /** The interpolation type of an interpolate expression, e.g. ["exponential", 1]. */
    public static class Interpolator extends Expression {
        Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    /** One input/output pair of an interpolate expression. */
    public static class Stop {
        final Object input;
        final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
