/*
 * Pairs a document id with the name of its collection and converts that pair to and from a map
 * under the keys id and collection. The no-argument constructor and recycle give an empty-string
 * pair for apply to fill. apply rejects a map that lacks either value. equals compares both
 * strings, so the same id in two collections counts as two different entries.
 */
package com.gallaza.constellation.services.database;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used as an object in a list to hold an id, and the name of the collection the object resides
 * within.
 */
public final class QueuedObject implements JsonDecodable, JSONEncodable, Recyclable<QueuedObject> {

    public static final class Keys {

        public static final String ID = "id";

        public static final String COLLECTION = "collection";
    }

    private String id;

    private String collection;

    public QueuedObject() {
        this.id = "";
        this.collection = "";
    }

    public QueuedObject(String id, String collection) {
        this.id = id;
        this.collection = collection;
    }

    @Override
    public void apply(Map<String, ?> dict) throws IOException {
        // Both values are read and checked before either field is set, so a thrown IOException
        // leaves the previous id and collection in place.
        final String id = MapUtils.cast(dict.get(Keys.ID), null, String.class);
        final String collection = MapUtils.cast(dict.get(Keys.COLLECTION), null, String.class);

        if (id == null) {
            throw new IOException("The id is missing");
        }

        if (collection == null) {
            throw new IOException("The collection is missing");
        }

        this.id = id;
        this.collection = collection;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof QueuedObject)) {
            // For a null or non-QueuedObject argument this is Object identity, which is always
            // false here.
            return super.equals(obj);
        }
        final QueuedObject object = (QueuedObject) obj;
        // Both fields must match; for example, the pair id a in collection x and id a in
        // collection y are not equal.
        return object.collection.equals(this.collection) && object.id.equals(this.id);
    }

    public String getCollection() {
        return this.collection;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public Map<String, Object> toJSON() {
        final Map<String, Object> dict = new HashMap<>();
        dict.put(Keys.ID, id);
        dict.put(Keys.COLLECTION, collection);
        return dict;
    }

    /**
     * Returns a new empty object instead of clearing this one, giving the caller a blank instance
     * to apply a map into.
     */
    @Override
    public QueuedObject recycle() {
        return new QueuedObject();
    }
}
