// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: how values are
// stored (normalize), copied out, compared and tested in queries.
package com.couchbase.lite;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

final class Values {
    /** The value of a property that a document does not have (apart from a stored null). */
    static final Object MISSING = new Object() {
        @Override
        public String toString() {
            return "MISSING";
        }
    };

    private Values() {
    }

    /**
     * The stored form of a value: whole numbers become Long and other numbers Double, dates become
     * ISO-8601 strings (UTC), maps, collections and arrays become LinkedHashMap and ArrayList
     * copies; a type that can't be stored is refused.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Blob
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return Double.parseDouble(value.toString());
        }
        if (value instanceof Number) {
            String text = value.toString();
            return text.contains(".") || text.contains("e") || text.contains("E")
                    ? (Object) new BigDecimal(text).doubleValue() : (Object) ((Number) value).longValue();
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Date) {
            return formatDate((Date) value);
        }
        if (value instanceof Dictionary) {
            return copyMap(((Dictionary) value).data);
        }
        if (value instanceof Map) {
            return normalizeMap((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(normalize(item));
            }
            return list;
        }
        throw new IllegalArgumentException("Can't store a value of " + value.getClass().getName());
    }

    static Map<String, Object> normalizeMap(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
        }
        return result;
    }

    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A deep, mutable copy of a stored value. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return result;
    }

    // region query semantics: MISSING and null propagate, only true-ish values pass a where

    static boolean truthy(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0.0;
        }
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        return value instanceof Blob;
    }

    static boolean isAbsent(Object value) {
        return value == null || value == MISSING;
    }

    static Object and(Object left, Object right) {
        if ((!isAbsent(left) && !truthy(left)) || (!isAbsent(right) && !truthy(right))) {
            return false;
        }
        if (left == MISSING || right == MISSING) {
            return MISSING;
        }
        if (left == null || right == null) {
            return null;
        }
        return true;
    }

    static Object or(Object left, Object right) {
        if (truthy(left) || truthy(right)) {
            return true;
        }
        if (left == MISSING || right == MISSING) {
            return MISSING;
        }
        if (left == null || right == null) {
            return null;
        }
        return false;
    }

    static Object not(Object value) {
        if (isAbsent(value)) {
            return value;
        }
        return !truthy(value);
    }

    /** Equality of two present values: numbers by value, lists and maps member by member. */
    static boolean equal(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return compare(left, right) == 0;
        }
        if (left instanceof List && right instanceof List) {
            List<?> a = (List<?>) left;
            List<?> b = (List<?>) right;
            if (a.size() != b.size()) {
                return false;
            }
            for (int i = 0; i < a.size(); i++) {
                if (!equal(a.get(i), b.get(i))) {
                    return false;
                }
            }
            return true;
        }
        if (left instanceof Map && right instanceof Map) {
            Map<?, ?> a = (Map<?, ?>) left;
            Map<?, ?> b = (Map<?, ?>) right;
            if (!a.keySet().equals(b.keySet())) {
                return false;
            }
            for (Object key : a.keySet()) {
                if (!equal(a.get(key), b.get(key))) {
                    return false;
                }
            }
            return true;
        }
        return left == null ? right == null : left.equals(right);
    }

    private static int rank(Object value) {
        if (value == MISSING) return 0;
        if (value == null) return 1;
        if (value instanceof Boolean) return 2;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        if (value instanceof Map) return 6;
        return 7;
    }

    /**
     * Sort order of any two values: missing, null, booleans, numbers, strings, arrays, dictionaries,
     * blobs; within a type by value.
     */
    static int compare(Object left, Object right) {
        int rankLeft = rank(left);
        int rankRight = rank(right);
        if (rankLeft != rankRight) {
            return Integer.compare(rankLeft, rankRight);
        }
        switch (rankLeft) {
            case 2:
                return Boolean.compare((Boolean) left, (Boolean) right);
            case 3:
                if (left instanceof Long && right instanceof Long) {
                    return Long.compare((Long) left, (Long) right);
                }
                return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
            case 4:
                return ((String) left).compareTo((String) right);
            case 5: {
                Iterator<?> a = ((List<?>) left).iterator();
                Iterator<?> b = ((List<?>) right).iterator();
                while (a.hasNext() && b.hasNext()) {
                    int result = compare(a.next(), b.next());
                    if (result != 0) {
                        return result;
                    }
                }
                return Boolean.compare(a.hasNext(), b.hasNext());
            }
            case 6:
                return Integer.compare(((Map<?, ?>) left).size(), ((Map<?, ?>) right).size());
            default:
                return 0;
        }
    }

    /** SQL LIKE: % any run of characters, _ one character, case-sensitive, the whole string. */
    static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%' || c == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
