// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the database a
// query reads.
package com.couchbase.lite;

public final class DataSource {
    final Database database;

    private DataSource(Database database) {
        this.database = database;
    }

    /**
     * Couchbase Lite returns DataSource.As here, whose as() sets an alias; this one has none.
     */
    public static DataSource database(Database database) {
        return new DataSource(database);
    }
}
