// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: a named
// database of JSON documents, kept in memory and saved to <directory>/<name>.cblite2/db.json.
package com.couchbase.lite;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class Database {
    final String name;
    private final File directory;
    private volatile DocumentStore store;

    /** Opens the database, creating it if it doesn't exist; instances of one name share the data. */
    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        this.name = name;
        // This is the same .cblite2 folder Couchbase Lite uses, but the data goes to db.json
        // rather than SQLite, so neither one reads the other's files.
        this.directory = new File(config.getDirectory(), name + ".cblite2");
        this.store = DocumentStore.open(directory);
    }

    DocumentStore store() {
        DocumentStore store = this.store;
        if (store == null || store.isDeleted()) {
            throw new IllegalStateException("The database " + name + " is closed");
        }
        return store;
    }

    DocumentStore openStore() throws CouchbaseLiteException {
        try {
            return store();
        } catch (IllegalStateException e) {
            throw new CouchbaseLiteException(e.getMessage(), e);
        }
    }

    /** The saved document with this id, or null. */
    public Document getDocument(String id) {
        Map<String, Object> body = store().get(id);
        return body != null ? new Document(id, body) : null;
    }

    public void save(MutableDocument document) throws CouchbaseLiteException {
        openStore().save(document.getId(), Values.copyMap(document.data));
    }

    public void delete(Document document) throws CouchbaseLiteException {
        openStore().delete(document.getId());
    }

    /** Runs the block as one change: live queries and the file are updated once, at its end. */
    public void inBatch(Runnable block) throws CouchbaseLiteException {
        openStore().inBatch(block);
    }

    public List<String> getIndexes() throws CouchbaseLiteException {
        return openStore().indexes();
    }

    /**
     * The Index argument is ignored: only the name is recorded and no query uses it, whereas
     * Couchbase Lite builds the index.
     */
    public void createIndex(String name, Index index) throws CouchbaseLiteException {
        openStore().createIndex(name);
    }

    /** Closes this instance; closing it again, or after delete(), does nothing. */
    public void close() throws CouchbaseLiteException {
        store = null;
    }

    /** Deletes the database and its file, and closes it; its live queries stop. */
    public void delete() throws CouchbaseLiteException {
        DocumentStore.delete(openStore());
        store = null;
    }
}
