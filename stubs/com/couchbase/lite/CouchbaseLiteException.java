// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the error the
// database and query calls report.
package com.couchbase.lite;

/**
 * No getCode() or getDomain(), unlike Couchbase Lite's exception.
 */
public final class CouchbaseLiteException extends Exception {
    public CouchbaseLiteException(String message) {
        super(message);
    }

    public CouchbaseLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
