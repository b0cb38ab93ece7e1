/*
 * Holds an asset's details section: a metadata block plus an open map of every other field, with
 * no fixed fields of its own. apply and the Map constructor both strip _meta_data from the
 * caller's map and keep the rest as templateData. toJSON writes the metadata back, then copies
 * each extra entry, normalising "capacity" by its runtime type on the way out.
 */
package com.gallaza.constellation.ui.apps.assets.models;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AssetDetails implements JSONEncodable,
                                           JsonDecodable,
                                           Recyclable<AssetDetails> {

    private final MetaData metaData;

    /**
     * Every details entry other than _meta_data.
     */
    private final Map<String, Object> templateData;

    public AssetDetails() {
        metaData = new MetaData();
        templateData = new HashMap<>();
    }

    @Override
    public void apply(Map<String, ?> template) throws IOException {
        // Removing _meta_data from the caller's template keeps it out of templateData; an
        // IOException from the metadata is thrown before templateData is touched.
        Map<String, Object> metaDataMap = MapUtils.cast(template.remove(Asset.Keys.META_DATA), new HashMap<String, Object>(), Map.class);
        metaData.apply(metaDataMap);

        templateData.clear();
        for (String key : template.keySet()) {
            templateData.put(key, template.get(key));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetDetails that = (AssetDetails) o;

        if (metaData != null ? !metaData.equals(that.metaData) : that.metaData != null)
            return false;
        return templateData != null ? templateData.equals(that.templateData) : that.templateData == null;

    }

    @Override
    public int hashCode() {
        int result = metaData != null ? metaData.hashCode() : 0;
        result = 31 * result + (templateData != null ? templateData.hashCode() : 0);
        return result;
    }

    /**
     * Fully qualified runtime class name, e.g. "java.lang.Long", which toJSON compares as text;
     * null yields a fixed message instead.
     */
    public String getFieldType(Object object) {
        if (object == null) {
            return "Unable to identify the class name";
        } else {
            return object.getClass().getName();
        }
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public Map<String, Object> getTemplateData() {
        return templateData;
    }

    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> map = new HashMap<>();
        map.put(Asset.Keys.META_DATA, metaData.toJSON());
        for (Map.Entry<String, Object> item : templateData.entrySet()) {
            // A non-null capacity is normalised: Long 5 becomes "5", Double 2.5 stays 2.5, and any
            // other value is parsed as an int, so String "12" becomes 12; a null capacity goes to
            // the else branch and is copied as null.
            if (item.getKey().equals("capacity") && item.getValue() != null) {
                try {
                    if (getFieldType(item.getValue()).equals("java.lang.Long")) {
                        map.put("capacity", item.getValue().toString());
                    } else if (getFieldType(item.getValue()).equals("java.lang.Double")) {
                        map.put("capacity", item.getValue());
                    } else {
                        map.put("capacity", Integer.parseInt(item.getValue().toString()));
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                map.put(item.getKey(), item.getValue());
            }
        }
        return map;
    }

    @Override
    public AssetDetails recycle() {
        return new AssetDetails();
    }

    @SuppressWarnings("unchecked")
    public AssetDetails(Map<String, Object> map) {
        // Removes _meta_data from the caller's map and keeps that same map, minus the key, as
        // templateData.
        metaData = MapUtils.constructObject(map.remove(Asset.Keys.META_DATA), new MetaData(), MetaData.class);
        templateData = map;
    }
}
