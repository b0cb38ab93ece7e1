/*
 * Holds two boolean update flags and converts them to and from JSON maps and parcels. toJSON
 * writes "mn_lists_update" and "mn_objs_update", the same keys that apply and the map constructor
 * read. Both readers pass false as the fallback, matching the no-argument constructor. The parcel
 * form is two bytes, list flag first, and the Parcel constructor reads them in that order.
 */
package com.gallaza.constellation.components.models.usersettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MobileSettings implements JSONEncodable, Parcelable, JsonDecodable, Recyclable<MobileSettings> {
    /**
     * Key under which this settings object is stored.
     */
    public static final String KEY = "mn_settings";
    public static final Creator<MobileSettings> CREATOR = new Creator<MobileSettings>() {
        @Override
        public MobileSettings createFromParcel(Parcel in) {
            return new MobileSettings(in);
        }

        @Override
        public MobileSettings[] newArray(int size) {
            return new MobileSettings[size];
        }
    };
    private boolean listsUpdate;
    private boolean objsUpdate;

    public MobileSettings() {
        listsUpdate = false;
        objsUpdate = false;
    }

    @Override
    public void apply(Map<String, ?> jsonMap) throws IOException {
        // Unlike AssociatedObject.apply, no field is checked for absence. Both flags are
        // reassigned on every call, so a map holding only one key takes the other from the
        // fallback instead of keeping its old value.
        listsUpdate = MapUtils.cast(jsonMap.get("mn_lists_update"), false, boolean.class);
        objsUpdate = MapUtils.cast(jsonMap.get("mn_objs_update"), false, boolean.class);
    }

    public boolean isListsUpdate() {
        return listsUpdate;
    }

    public boolean isObjsUpdate() {
        return objsUpdate;
    }

    public void setListsUpdate(boolean listsUpdate) {
        this.listsUpdate = listsUpdate;
    }

    public void setObjsUpdate(boolean objsUpdate) {
        this.objsUpdate = objsUpdate;
    }

    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("mn_lists_update", listsUpdate);
        jsonMap.put("mn_objs_update", objsUpdate);
        return jsonMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag goes out as byte 1 or 0, and the Parcel constructor treats any nonzero byte as
        // true. Swapping these two writes without swapping the reads would exchange the flags.
        dest.writeByte(this.listsUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.objsUpdate ? (byte) 1 : (byte) 0);
    }

    @Override
    public MobileSettings recycle() {
        return new MobileSettings();
    }

    public MobileSettings(Map<String, Object> jsonMap) {
        listsUpdate = MapUtils.cast(jsonMap.get("mn_lists_update"), false, boolean.class);
        objsUpdate = MapUtils.cast(jsonMap.get("mn_objs_update"), false, boolean.class);
    }

    protected MobileSettings(Parcel in) {
        this.listsUpdate = in.readByte() != 0;
        this.objsUpdate = in.readByte() != 0;
    }
}
