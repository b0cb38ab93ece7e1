/*
 * Holds the free-text details of an incident, namely source, url, summary and comments, plus an
 * embedded address. It is converted to and from a map under the names in Keys, through the map
 * constructor or apply in one direction and toJSON in the other. equals and hashCode cover the
 * same five fields with null-aware checks.
 */
package com.gallaza.constellation.ui.apps.incidents.models;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.models.embeddedmnobjects.Address;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class IncidentDetails implements JSONEncodable, JsonDecodable, Recyclable<IncidentDetails> {

    /**
     * Final and created in every constructor; apply updates this same Address instead of replacing
     * it.
     */
    private final Address address;
    private String source;
    private String url;
    private String summary;
    private String comments;

    public IncidentDetails() {
        this.address = new Address();
    }

    @Override
    public void apply(Map<String, ?> source) throws IOException {
        // Each text field is read with null as its fallback, unlike the map constructor, which
        // falls back to empty strings.
        this.source = MapUtils.cast(source.get(Keys.SOURCE), null, String.class);
        this.url = MapUtils.cast(source.get(Keys.URL), null, String.class);
        this.summary = MapUtils.cast(source.get(Keys.SUMMARY), null, String.class);
        this.comments = MapUtils.cast(source.get(Keys.COMMENTS), null, String.class);
        MapUtils.updateObject(source.get(Keys.ADDRESS), this.address);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IncidentDetails)) return false;

        IncidentDetails that = (IncidentDetails) o;

        // Each text field is compared null-safely: two nulls match, a null and a value do not.
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (summary != null ? !summary.equals(that.summary) : that.summary != null) return false;
        if (comments != null ? !comments.equals(that.comments) : that.comments != null) return false;
        return address != null ? address.equals(that.address) : that.address == null;

    }

    public Address getAddress() {
        return address;
    }

    public String getComments() {
            return comments;
        }

    public String getSource() {
            return source;
        }

    public String getSummary() {
            return summary;
        }

    public String getUrl() {
            return url;
        }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals checks them, multiplying by 31 at each step; a
        // null field contributes 0.
        int result = source != null ? source.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    public void setComments(final String comments) {
        this.comments = comments;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public Map<String, Object> toJSON()
    {
        // All five keys are always written, text fields even when null, with the address nested as
        // its own map.
        Map<String, Object> map = new HashMap<>();
        map.put(Keys.SOURCE, source);
        map.put(Keys.URL, url);
        map.put(Keys.SUMMARY, summary);
        map.put(Keys.COMMENTS, comments);
        map.put(Keys.ADDRESS, address.toJSON());
        return map;
    }

    @SuppressWarnings("unchecked")
    public IncidentDetails(final Map<String, Object> source) {
        // Missing text values fall back to "", so details built from an empty map hold empty
        // strings where the no-arg constructor leaves nulls.
        this.source = MapUtils.cast(source.get(Keys.SOURCE), "", String.class);
        this.url = MapUtils.cast(source.get(Keys.URL), "", String.class);
        this.summary = MapUtils.cast(source.get(Keys.SUMMARY), "", String.class);
        this.comments = MapUtils.cast(source.get(Keys.COMMENTS), "", String.class);
        // Handle the address
        this.address = MapUtils.constructObject(source.get(Keys.ADDRESS), new Address(), Address.class);
    }

    @Override
    public IncidentDetails recycle() {
        // Uses the no-arg constructor, so the text fields start null and the address is a fresh
        // Address.
        return new IncidentDetails();
    }

    @SuppressWarnings("WeakerAccess")
    static public final class Keys {

        public static final String SOURCE = "source";
        public static final String URL = "url";
        public static final String SUMMARY = "summary";
        public static final String COMMENTS = "comments";
        public static final String ADDRESS = "address";

    }

}
