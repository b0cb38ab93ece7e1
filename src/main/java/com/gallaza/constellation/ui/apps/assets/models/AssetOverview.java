/*
 * Holds an asset's overview: name, address, tag list, metadata, and any other fields in
 * templateData. apply and the Map constructor read the four known keys by removing them from the
 * caller's map, so only unknown keys remain as extras. toJSON writes the known keys first and then
 * every extra entry. Asset reads the name and address from here for validity, search text and its
 * address.
 */
package com.gallaza.constellation.ui.apps.assets.models;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags;
import com.gallaza.constellation.components.models.embeddedmnobjects.Address;
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class AssetOverview implements JSONEncodable,
                                            JsonDecodable,
                                            Recyclable<AssetOverview>,
                                            Tags {

    public static final class Keys {
        public static final String NAME = "name";
        public static final String ADDRESS = "address";
        public static final String TAG = "tag";
        public static final String META_DATA = "_meta_data";
        public static final String PRIORITY = "priority";
    }

    /**
     * Empty by default; Asset.isValid requires it to be non-empty.
     */
    private String name;

    private final MetaData metaData;

    private final Address address;

    private final List<String> tag;

    /**
     * Entries other than name, address, tag and _meta_data.
     */
    private final Map<String, Object> templateData;

    public AssetOverview() {
        name = "";
        metaData = new MetaData();
        address = new Address();
        tag = new ArrayList<>();
        templateData = new HashMap<>();
    }

    @Override
    public void apply(Map<String, ?> template) throws IOException {
        // Each known key is removed from the caller's template as it is read so it never reaches
        // templateData; a missing name becomes an empty string.
        name = MapUtils.cast(template.remove(Keys.NAME), "", String.class);
        // A missing address still runs Address.apply, with an empty map.
        Map<String, Object> addressMap = MapUtils.cast(template.remove(Keys.ADDRESS), new HashMap<String, Object>(), Map.class);
        address.apply(addressMap);
        MapUtils.updateList(template.remove(Keys.TAG), tag);
        Map<String, Object> metaDataMap = MapUtils.cast(template.remove(Keys.META_DATA), new HashMap<String, Object>(), Map.class);
        // An IOException from the address or metadata propagates, leaving name, and possibly
        // address, already changed while templateData keeps its old entries.
        metaData.apply(metaDataMap);

        templateData.clear();
        for (String key : template.keySet()) {
            templateData.put(key, template.get(key));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares all five fields, including the extra entries, so overviews with the same name
        // but different extras are unequal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetOverview that = (AssetOverview) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (metaData != null ? !metaData.equals(that.metaData) : that.metaData != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null)
            return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        return templateData != null ? templateData.equals(that.templateData) : that.templateData == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (metaData != null ? metaData.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (templateData != null ? templateData.hashCode() : 0);
        return result;
    }

    public Address getAddress() {
        return address;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<String> getTags() {
        return tag;
    }

    public Map<String, Object> getTemplateData() {
        return templateData;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> map = new HashMap<>();
        map.put(Keys.NAME, name);
        map.put(Keys.ADDRESS, address.toJSON());
        map.put(Keys.META_DATA, metaData.toJSON());
        // The live tag list itself goes into the map.
        map.put(Keys.TAG, tag);
        // Extras are put after the known keys, so an extra added under one of those keys, for
        // example through getTemplateData, would replace it.
        for (HashMap.Entry<String, Object> item : templateData.entrySet()) {
           map.put(item.getKey(), item.getValue());
        }
        return map;
    }

    @Override
    public AssetOverview recycle() {
        return new AssetOverview();
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public AssetOverview(Map<String, Object> map) {
        // Reads the same four known keys as apply, removing each from the caller's map, which then
        // serves as templateData.
        name = MapUtils.cast(map.remove(Keys.NAME), "", String.class);
        address = MapUtils.constructObject(map.remove(Keys.ADDRESS), new Address(), Address.class);
        // Tags come from casting the raw value to ArrayList, with a new empty list as the fallback
        // given to MapUtils.cast.
        tag = MapUtils.cast(map.remove(Keys.TAG), new ArrayList<String>(), ArrayList.class);
        metaData = MapUtils.constructObject(map.remove(Keys.META_DATA), new MetaData(), MetaData.class);
        templateData = map;
    }
}
