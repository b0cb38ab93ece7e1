/*
 * Holds a reference to another stored object as an id plus a collection name, and moves it between
 * JSON maps, Android parcels and fresh instances. toJSON writes the same Keys entries that apply
 * and the map constructor read, so a map round-trips. The parcel path writes id then collection,
 * and the Parcel constructor reads them back in that order. apply rejects a map that lacks either
 * value, while the map constructor passes "" where apply passes null.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.components.enumerations.MongoCollection;
import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AssociatedObject implements JSONEncodable, JsonDecodable, Recyclable<AssociatedObject>, Parcelable {
    /**
     * Android finds this field by name to rebuild instances from a parcel, so it must stay public,
     * static and named CREATOR. It rebuilds them through the protected Parcel constructor.
     */
    public static final Creator<AssociatedObject> CREATOR = new Creator<AssociatedObject>() {
        @Override
        public AssociatedObject createFromParcel(Parcel in) {
            return new AssociatedObject(in);
        }

        @Override
        public AssociatedObject[] newArray(int size) {
            return new AssociatedObject[size];
        }
    };
    private String id;
    private String collection;

    public AssociatedObject() {
        id = "";
        collection = "";
    }

    @Override
    public void apply(Map<String, ?> jsonMap) throws IOException {
        String newId = MapUtils.cast(jsonMap.get(Keys.ID), null, String.class);
        String newCollection = MapUtils.cast(jsonMap.get(Keys.COLLECTION), null, String.class);

        // Both values are checked before either field is assigned, so a failed apply leaves the
        // previous id and collection in place.
        if (newId == null) {
            throw new IOException("Id field is missing");
        }

        if (newCollection == null) {
            throw new IOException("Collection field is missing");
        }

        id = newId;
        collection = newCollection;
    }

    public String getCollection() {
        return collection;
    }

    public String getId() {
        return id;
    }

    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> map = new HashMap<>();
        map.put(Keys.ID, id);
        map.put(Keys.COLLECTION, collection);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.collection);
    }

    @Override
    public AssociatedObject recycle() {
        // Returns a new empty instance instead of clearing this one, so callers must keep the
        // returned object.
        return new AssociatedObject();
    }

    public AssociatedObject(String id, MongoCollection collection) {
        this.id = id;
        // Stores the enum's toString text; a null collection throws NullPointerException here.
        this.collection = collection.toString();
    }

    public AssociatedObject(Map<String, Object> jsonMap) {
        id = MapUtils.cast(jsonMap.get(Keys.ID), "", String.class);
        collection = MapUtils.cast(jsonMap.get(Keys.COLLECTION), "", String.class);
    }

    protected AssociatedObject(Parcel in) {
        this.id = in.readString();
        this.collection = in.readString();
    }

    public static final class Keys {
        public final static String COLLECTION = "collection";
        public final static String ID = "id";
    }
}
