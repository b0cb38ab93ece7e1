// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: an index
// definition. Queries here scan the documents in memory, so an index is only recorded by name.
package com.couchbase.lite;

public final class Index {
    Index() {
    }
}
