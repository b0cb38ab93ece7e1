// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: told of a live
// query's results, on the main thread.
package com.couchbase.lite;

public interface QueryChangeListener {
    void changed(QueryChange change);
}
