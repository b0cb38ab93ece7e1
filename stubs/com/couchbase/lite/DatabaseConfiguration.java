// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: databases are
// kept under the context's files directory.
package com.couchbase.lite;

import android.content.Context;

/**
 * No setDirectory(), unlike Couchbase Lite's configuration.
 */
public final class DatabaseConfiguration {
    private final String directory;

    public DatabaseConfiguration(Context context) {
        this.directory = context.getFilesDir().getAbsolutePath();
    }

    String getDirectory() {
        return directory;
    }
}
