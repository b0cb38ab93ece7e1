// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: names one
// live-query listener so that it can be removed.
package com.couchbase.lite;

public final class ListenerToken {
    final DocumentStore.LiveQuery liveQuery;

    ListenerToken(DocumentStore.LiveQuery liveQuery) {
        this.liveQuery = liveQuery;
    }
}
