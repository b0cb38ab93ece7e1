// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: the documents of
// one database in memory, shared by the Database instances that open it, written to a JSON file in
// the background after each change, and the live queries told of each change.
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Couchbase Lite has committed each save to its SQLite file by the time the call returns. Here the
 * JSON file is written later, on one daemon thread that all stores share. A failed write is
 * dropped, and a change is lost if the process ends before that thread runs.
 */
final class DocumentStore {
    private static final Map<String, DocumentStore> OPEN = new HashMap<>();
    /** Held while the file is read, written or deleted. */
    private static final Object FILE_LOCK = new Object();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "couchbase-lite-replacement-writer");
        thread.setDaemon(true);
        return thread;
    });

    private final File directory;
    private final File file;
    private final LinkedHashMap<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final Set<String> indexes = new LinkedHashSet<>();
    private final List<LiveQuery> liveQueries = new CopyOnWriteArrayList<>();
    private int batchDepth;
    private boolean changed;
    private boolean writeScheduled;
    private volatile boolean deleted;

    private DocumentStore(File directory) {
        this.directory = directory;
        this.file = new File(directory, "db.json");
    }

    static DocumentStore open(File directory) throws CouchbaseLiteException {
        synchronized (OPEN) {
            String key = directory.getAbsolutePath();
            DocumentStore store = OPEN.get(key);
            if (store == null) {
                store = new DocumentStore(directory);
                store.load();
                OPEN.put(key, store);
            }
            return store;
        }
    }

    static void delete(DocumentStore store) {
        synchronized (OPEN) {
            OPEN.remove(store.directory.getAbsolutePath());
            synchronized (FILE_LOCK) {
                synchronized (store) {
                    store.deleted = true;
                    store.documents.clear();
                    store.indexes.clear();
                }
                for (LiveQuery liveQuery : store.liveQueries) {
                    liveQuery.removed = true;
                }
                store.liveQueries.clear();
                File[] files = store.directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                store.directory.delete();
            }
        }
    }

    boolean isDeleted() {
        return deleted;
    }

    // region documents (stored bodies are never changed in place: every save puts a new copy)

    synchronized Map<String, Object> get(String id) {
        return documents.get(id);
    }

    synchronized Map<String, Map<String, Object>> snapshot() {
        return new LinkedHashMap<>(documents);
    }

    void save(final String id, final Map<String, Object> body) throws CouchbaseLiteException {
        write(() -> {
            documents.put(id, body);
            changed = true;
        });
    }

    void delete(final String id) throws CouchbaseLiteException {
        write(() -> {
            if (documents.remove(id) != null) {
                changed = true;
            }
        });
    }

    void inBatch(Runnable block) throws CouchbaseLiteException {
        write(block);
    }

    synchronized List<String> indexes() {
        return new ArrayList<>(indexes);
    }

    void createIndex(final String name) throws CouchbaseLiteException {
        synchronized (this) {
            if (indexes.add(name)) {
                schedulePersist();
            }
        }
    }

    /**
     * Runs a change holding this store; writes from other threads wait. When the outermost change
     * ends, the file is written and the live queries are refreshed. A block that throws is rolled
     * back.
     */
    private void write(Runnable change) throws CouchbaseLiteException {
        boolean notify;
        synchronized (this) {
            if (deleted) {
                throw new CouchbaseLiteException("The database is deleted");
            }
            Map<String, Map<String, Object>> before = batchDepth == 0 ? new LinkedHashMap<>(documents) : null;
            batchDepth++;
            try {
                change.run();
            } catch (Throwable error) {
                if (before != null) {
                    documents.clear();
                    documents.putAll(before);
                    changed = false;
                }
                throw error;
            } finally {
                batchDepth--;
            }
            notify = batchDepth == 0 && changed;
            if (notify) {
                changed = false;
                schedulePersist();
            }
        }
        if (notify) {
            for (LiveQuery liveQuery : liveQueries) {
                refresh(liveQuery);
            }
        }
    }

    // endregion

    // region live queries

    static final class LiveQuery {
        final DocumentStore store;
        final Query query;
        final QueryChangeListener listener;
        List<Result> lastResults;
        volatile boolean removed;

        LiveQuery(DocumentStore store, Query query, QueryChangeListener listener) {
            this.store = store;
            this.query = query;
            this.listener = listener;
        }
    }

    ListenerToken addLiveQuery(Query query, QueryChangeListener listener) {
        LiveQuery liveQuery = new LiveQuery(this, query, listener);
        liveQueries.add(liveQuery);
        refresh(liveQuery);
        return new ListenerToken(liveQuery);
    }

    void removeLiveQuery(LiveQuery liveQuery) {
        liveQuery.removed = true;
        liveQueries.remove(liveQuery);
    }

    /** Runs the query again and posts its results to the main thread if they changed. */
    private static void refresh(final LiveQuery liveQuery) {
        final List<Result> results;
        synchronized (liveQuery) {
            if (liveQuery.removed) {
                return;
            }
            try {
                results = liveQuery.query.run();
            } catch (CouchbaseLiteException | RuntimeException e) {
                return;
            }
            if (results.equals(liveQuery.lastResults)) {
                return;
            }
            liveQuery.lastResults = results;
            Runnable delivery = () -> {
                if (!liveQuery.removed) {
                    liveQuery.listener.changed(new QueryChange(new ResultSet(results)));
                }
            };
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                new Handler(mainLooper).post(delivery);
            } else {
                delivery.run();
            }
        }
    }

    // endregion

    // region file

    private void schedulePersist() {
        if (!writeScheduled) {
            writeScheduled = true;
            WRITER.execute(this::persist);
        }
    }

    private void persist() {
        synchronized (FILE_LOCK) {
            String json;
            synchronized (this) {
                writeScheduled = false;
                if (deleted) {
                    return;
                }
                try {
                    json = serialize();
                } catch (IOException e) {
                    return;
                }
            }
            try {
                directory.mkdirs();
                File temporary = new File(directory, "db.json.tmp");
                Files.write(temporary.toPath(), json.getBytes(StandardCharsets.UTF_8));
                Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
                // The documents stay in memory; the next change writes the file again.
            }
        }
    }

    private void load() throws CouchbaseLiteException {
        synchronized (FILE_LOCK) {
            if (!file.isFile()) {
                return;
            }
            try (JsonReader reader = new JsonReader(new StringReader(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)))) {
                reader.setLenient(true);
                reader.beginObject();
                while (reader.hasNext()) {
                    String section = reader.nextName();
                    if ("indexes".equals(section)) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            indexes.add(reader.nextString());
                        }
                        reader.endArray();
                    } else if ("documents".equals(section)) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String id = reader.nextName();
                            @SuppressWarnings("unchecked")
                            Map<String, Object> body = (Map<String, Object>) readValue(reader);
                            documents.put(id, body);
                        }
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } catch (IOException | RuntimeException e) {
                throw new CouchbaseLiteException("Can't read " + file, e);
            }
        }
    }

    private String serialize() throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setLenient(true);
        writer.beginObject();
        writer.name("indexes").beginArray();
        for (String index : indexes) {
            writer.value(index);
        }
        writer.endArray();
        writer.name("documents").beginObject();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            writer.name(document.getKey());
            writeValue(writer, document.getValue());
        }
        writer.endObject();
        writer.endObject();
        writer.close();
        return out.toString();
    }

    private static void writeValue(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Long) {
            writer.value((long) (Long) value);
        } else if (value instanceof Double) {
            writer.value((double) (Double) value);
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writer.name(String.valueOf(entry.getKey()));
                writeValue(writer, entry.getValue());
            }
            writer.endObject();
        } else if (value instanceof List) {
            writer.beginArray();
            for (Object item : (List<?>) value) {
                writeValue(writer, item);
            }
            writer.endArray();
        } else if (value instanceof Blob) {
            Blob blob = (Blob) value;
            writer.beginObject();
            writer.name("@type").value("blob");
            writer.name("content_type").value(blob.getContentType());
            writer.name("data").value(Base64.getEncoder().encodeToString(blob.getContent()));
            writer.endObject();
        }
    }

    private static Object readValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    map.put(name, readValue(reader));
                }
                reader.endObject();
                if ("blob".equals(map.get("@type")) && map.get("data") instanceof String) {
                    return new Blob((String) map.get("content_type"), Base64.getDecoder().decode((String) map.get("data")));
                }
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readValue(reader));
                }
                reader.endArray();
                return list;
            }
            case NUMBER: {
                String number = reader.nextString();
                if (number.contains(".") || number.contains("e") || number.contains("E")
                        || number.contains("N") || number.contains("I")) {
                    return Double.parseDouble(number);
                }
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return new BigDecimal(number).doubleValue();
                }
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }

    // endregion
}
