// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: one column of a
// query's rows.
package com.couchbase.lite;

public final class SelectResult {
    /** Column name; null for all(), whose column is named after the database. */
    final String name;
    final Expression expression;

    private SelectResult(String name, Expression expression) {
        this.name = name;
        this.expression = expression;
    }

    /** The property at a key path, in a column named after the path's last part. */
    public static SelectResult property(String keyPath) {
        int dot = keyPath.lastIndexOf('.');
        return new SelectResult(dot >= 0 ? keyPath.substring(dot + 1) : keyPath, Expression.property(keyPath));
    }

    /** All of the document's properties, as one dictionary. */
    public static SelectResult all() {
        return new SelectResult(null, null);
    }
}
