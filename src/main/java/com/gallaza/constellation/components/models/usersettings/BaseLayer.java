/*
 * Holds one base-layer name and carries it through JSON maps and parcels under the single key
 * "layer". The no-argument constructor, apply and the map constructor each use "Default", so a map
 * without the key yields the same value as a new instance.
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

/**
 * Stores the selected base layer, "Default" when none is set.
 */
public final class BaseLayer implements JSONEncodable, Parcelable, JsonDecodable, Recyclable<BaseLayer> {
    public static final Creator<BaseLayer> CREATOR = new Creator<BaseLayer>() {
        @Override
        public BaseLayer createFromParcel(Parcel in) {
            return new BaseLayer(in);
        }

        @Override
        public BaseLayer[] newArray(int size) {
            return new BaseLayer[size];
        }
    };
    private String layer;

    public BaseLayer() {
        layer = "Default";
    }

    @Override
    public void apply(Map<String, ?> jsonMap) throws IOException {
        layer = MapUtils.cast(jsonMap.get("layer"), "Default", String.class);
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        // No check is made, so any string, including null, is stored and later written as-is by
        // toJSON and writeToParcel.
        this.layer = layer;
    }

    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> json = new HashMap<>();
        json.put("layer", layer);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.layer);
    }

    @Override
    public BaseLayer recycle() {
        // Yields a fresh "Default" instance and leaves this one unchanged.
        return new BaseLayer();
    }

    public BaseLayer(Map<String, Object> json) {
        layer = MapUtils.cast(json.get("layer"), "Default", String.class);
    }

    protected BaseLayer(Parcel in) {
        this.layer = in.readString();
    }

}
