// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: SELECT, to be
// followed by FROM.
package com.couchbase.lite;

public final class Select extends Query {
    Select(SelectResult[] select) {
        super(select, null, null, null, null, null);
    }

    public From from(DataSource dataSource) {
        return new From(select, dataSource);
    }
}
