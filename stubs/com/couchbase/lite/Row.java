// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: what a query
// expression is evaluated against (a document and the bound array variables).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Row {
    final String docId;
    final Map<String, Object> body;
    private final Map<String, Object> variables;

    Row(String docId, Map<String, Object> body) {
        this(docId, body, new HashMap<String, Object>());
    }

    private Row(String docId, Map<String, Object> body, Map<String, Object> variables) {
        this.docId = docId;
        this.body = body;
        this.variables = variables;
    }

    Row withVariable(String name, Object value) {
        Map<String, Object> bound = new HashMap<>(variables);
        bound.put(name, value);
        return new Row(docId, body, bound);
    }

    Object variable(String name) {
        return variables.containsKey(name) ? variables.get(name) : Values.MISSING;
    }

    /**
     * The value at a key path such as "a.b[0].c": "_id" is the document id, a first part naming a
     * bound variable starts from that variable, anything else from the document's properties.
     */
    Object resolve(String keyPath) {
        List<Object> parts = parse(keyPath);
        if (parts.isEmpty()) {
            return Values.MISSING;
        }
        Object first = parts.get(0);
        Object current;
        int next = 1;
        if (variables.containsKey(first)) {
            current = variables.get(first);
        } else if ("_id".equals(first)) {
            current = docId;
        } else {
            current = body;
            next = 0;
        }
        for (int i = next; i < parts.size(); i++) {
            Object part = parts.get(i);
            if (part instanceof String) {
                if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                    return Values.MISSING;
                }
                current = ((Map<?, ?>) current).get(part);
            } else {
                if (!(current instanceof List)) {
                    return Values.MISSING;
                }
                List<?> list = (List<?>) current;
                int index = (Integer) part;
                if (index < 0) {
                    index += list.size();
                }
                if (index < 0 || index >= list.size()) {
                    return Values.MISSING;
                }
                current = list.get(index);
            }
        }
        return current;
    }

    /** Names (String) and array indexes (Integer) of a key path; a backslash escapes '.' or '['. */
    private static List<Object> parse(String keyPath) {
        List<Object> parts = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < keyPath.length(); i++) {
            char c = keyPath.charAt(i);
            if (c == '\\' && i + 1 < keyPath.length()) {
                name.append(keyPath.charAt(++i));
            } else if (c == '.') {
                if (name.length() > 0) {
                    parts.add(name.toString());
                    name.setLength(0);
                }
            } else if (c == '[') {
                if (name.length() > 0) {
                    parts.add(name.toString());
                    name.setLength(0);
                }
                int end = keyPath.indexOf(']', i);
                if (end < 0) {
                    end = keyPath.length();
                }
                try {
                    parts.add(Integer.parseInt(keyPath.substring(i + 1, end).trim()));
                } catch (NumberFormatException e) {
                    parts.add(keyPath.substring(i + 1, end));
                }
                i = end;
            } else {
                name.append(c);
            }
        }
        if (name.length() > 0) {
            parts.add(name.toString());
        }
        return parts;
    }
}
