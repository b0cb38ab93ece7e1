/*
 * Turns a map of asset-template properties into typed parts and back into a map. The typed parts
 * are hazmat data, contact, employment and document lists, overview, details, location, security,
 * display hints, status, type and metadata. Both the map constructor and apply parse the same keys
 * from Keys, then keep the remaining raw properties in templateData. toJSON writes the typed parts
 * over the base class output and copies in any raw key they did not write, so keys without a typed
 * field survive a round trip. The class also supplies list-row text, its collection and its
 * meta-model to the surrounding framework.
 */
package com.gallaza.constellation.ui.apps.assets.models;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.MongoCollection;
import com.gallaza.constellation.components.interfaces.Listable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.models.MNObject;
import com.gallaza.constellation.components.models.embeddedmnobjects.Location;
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData;
import com.gallaza.constellation.components.models.embeddedmnobjects.Security;
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetTemplateMetaModel;
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat;
import com.gallaza.constellation.ui.other.contact.models.Contact;
import com.gallaza.constellation.ui.other.documents.models.Document;
import com.gallaza.constellation.ui.other.employment.models.Employment;
import com.gallaza.constellation.utils.MapUtils;
import com.gallaza.constellation.utils.MapUtilsJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class AssetTemplate extends MNObject implements
        Recyclable<AssetTemplate>,
        Listable {

    /**
     * This is the only typed part that may be null. It stays null when the source map has no
     * non-null hazmat entry, and toJSON then writes it as null.
     */
    private Hazmat hazmat;
    private List<Document> documents;
    private List<Contact> contacts;
    private List<Employment> employment;
    private AssetOverview overview;
    private AssetDetails details;
    private Location location;
    private Security security;
    private DisplayHints displayHints;
    private String status;
    private String type;
    /**
     * Raw properties kept for round-tripping, without the _meta_data entry. The reference is final
     * but the contents are not: apply clears and refills it, and the map constructor makes it the
     * caller's own map.
     */
    private final Map<String, Object> templateData;
    private MetaData metaData;

    /**
     * Re-parses this object in place from props, after the base class applies its own part. Hazmat
     * is replaced only when props holds a non-null hazmat entry; otherwise the earlier value is
     * kept, while every other typed part is rebuilt. A missing status or type becomes an empty
     * string.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void apply(Map<String, ?> props) {
        super.apply(props);
        if (props.get(Keys.HAZMAT) != null) {
            //noinspection unchecked
            hazmat = (Hazmat) MapUtils.constructObject(
                    props.get(Keys.HAZMAT),
                    new Hazmat(),
                    Hazmat.class);
        }
        status = MapUtils.cast(props.get(Keys.STATUS), "", String.class);
        type = MapUtils.cast(props.get(Keys.TYPE), "", String.class);
        overview = MapUtils.constructObject(props.get(Keys.OVERVIEW), new AssetOverview(), AssetOverview.class);
        details = MapUtils.constructObject(props.get(Keys.DETAILS), new AssetDetails(), AssetDetails.class);
        //noinspection unchecked
        contacts = MapUtilsJava.constructList(props.get(Keys.CONTACTS), new ArrayList<Contact>(), Contact.class);
        //noinspection unchecked
        employment = MapUtilsJava.constructList(props.get(Keys.EMPLOYMENT), new ArrayList<Employment>(), Employment.class);
        //noinspection unchecked
        documents = MapUtilsJava.constructList(props.get(Keys.DOCUMENTS), new ArrayList<Document>(), Document.class);
        location = MapUtils.constructObject(props.get(Keys.LOCATION), new Location(), Location.class);
        security = (Security) MapUtils.constructObject(props.get(Keys.PERMISSIONS), new Security(), Security.class);
        displayHints = (DisplayHints) MapUtils.constructObject(props.get(Keys.DISPLAY_HINTS), new DisplayHints(), DisplayHints.class);
        // The metadata entry is removed from props, the caller's map included, rather than read.
        // This happens before the loop below copies props into templateData, so templateData never
        // holds it.
        metaData = MapUtils.constructObject(props.remove(Keys.META_DATA), new MetaData(), MetaData.class);
        // Clearing first drops raw keys left by an earlier apply that props no longer has.
        templateData.clear();
        for (String key : props.keySet()) {
            Object value = props.get(key);
            templateData.put(key, value);
        }
    }

    /**
     * Builds an empty template: hazmat is null, every list is empty and every other part is a
     * fresh default object. Status and type stay null until apply or the map constructor sets
     * them.
     */
    public AssetTemplate() {
        super();
        hazmat = null;
        documents = new ArrayList<>();
        contacts = new ArrayList<>();
        employment = new ArrayList<>();
        overview = new AssetOverview();
        details = new AssetDetails();
        location = new Location();
        security = new Security();
        displayHints = new DisplayHints();
        metaData = new MetaData();
        templateData = new HashMap<>();
    }

    @Override
    public MongoCollection getCollection() {
        return MongoCollection.asset_templates;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public AssetDetails getDetails() {
        return details;
    }

    public DisplayHints getDisplayHints() {
        return displayHints;
    }

    @Override
    public boolean enabled() {
        return true;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public List<Employment> getEmployment() {
        return employment;
    }

    public Hazmat getHazmat() {
        return hazmat;
    }

    /**
     * Returns a color resource id, not a color value.
     */
    @Override
    public int getListItemBackgroundColor() {
        return R.color.transparent;
    }

    /**
     * Capitalises only the first character, so a type of "vehicle" shows as "Vehicle". A null
     * type, as left by the no-argument constructor, shows as an empty string.
     */
    @Override
    public String getListItemPrimaryText() {
        return type != null ? StringUtils.capitalize(type) : "";
    }

    @Override
    public String getListItemSecondaryText() { return ""; }

    public Location getLocation() {
        return location;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    @Override
    public BaseMetaModel getMetaModel() {
        return AssetTemplateMetaModel.shared;
    }

    public AssetOverview getOverview() {
        return overview;
    }

    /**
     * Stored and serialised under the "security" key, which is what Keys.PERMISSIONS holds.
     */
    public Security getPermissions() {
        return security;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the live map, so changes to it show up in the next toJSON for any key the typed
     * parts do not write.
     */
    public Map<String, Object> getTemplateData() {
        return templateData;
    }

    public String getType() {
        return type;
    }

    /**
     * Hands back a fresh empty instance rather than resetting this one.
     */
    @Override
    public AssetTemplate recycle() {
        return new AssetTemplate();
    }

    /**
     * Typed fields are written first, then templateData adds the keys they don't write. Its raw
     * overview and details lost their modelled keys to the sub-object parsers, so the typed
     * output is kept.
     */
    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> json = super.toJSON();
        json.put(Keys.HAZMAT, hazmat == null ? null : hazmat.toJSON());
        json.put(Keys.OVERVIEW, overview.toJSON());
        json.put(Keys.DETAILS, details.toJSON());
        json.put(Keys.DOCUMENTS, MapUtils.deconstructList(documents));
        json.put(Keys.CONTACTS, MapUtils.deconstructList(contacts));
        json.put(Keys.EMPLOYMENT, MapUtils.deconstructList(employment));
        json.put(Keys.LOCATION, location.toJSON());
        json.put(Keys.PERMISSIONS, security.toJSON());
        json.put(Keys.DISPLAY_HINTS, displayHints.toJSON());
        json.put(Keys.STATUS, status);
        json.put(Keys.TYPE, type);
        json.put(Keys.META_DATA, metaData.toJSON());
        // Raw values fill only keys not already written above, so a typed part wins over its raw
        // copy.
        for (Map.Entry<String, Object> entry : templateData.entrySet()) {
            if (!json.containsKey(entry.getKey())) json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * JSON keys shared by apply, the map constructor and toJSON; changing one changes both what is
     * read and what is written.
     */
    public static final class Keys {
        public static final String CONTACTS = "contacts";
        public static final String DETAILS = "details";
        public static final String DISPLAY_HINTS = "display_hints";
        public static final String DOCUMENTS = "documents";
        public static final String EMPLOYMENT = "employment";
        public static final String HAZMAT = "hazmat";
        public static final String LOCATION = "location";
        public static final String META_DATA = "_meta_data";
        public static final String OVERVIEW = "overview";
        public static final String PERMISSIONS = "security";
        public static final String STATUS = "status";
        public static final String TYPE = "type";
    }

    /**
     * Parses props like apply, but keeps props itself as templateData instead of copying it. Later
     * changes to the caller's map or to getTemplateData therefore affect each other and toJSON.
     * The metadata entry is removed from props first, so it is absent from both.
     */
    public AssetTemplate(Map<String, Object> props) {
        super(props);
        // Hazmat is constructed from a nested map, as in apply. A missing or null entry leaves it
        // null.
        hazmat = props.get(Keys.HAZMAT) == null ? null : (Hazmat) MapUtils.constructObject(
                props.get(Keys.HAZMAT),
                new Hazmat(),
                Hazmat.class);
        status = MapUtils.cast(props.get(Keys.STATUS), "", String.class);
        overview = MapUtils.constructObject(props.get(Keys.OVERVIEW),
                new AssetOverview(),
                AssetOverview.class);
        details = MapUtils.constructObject(props.get(Keys.DETAILS),
                new AssetDetails(),
                AssetDetails.class);
        contacts = MapUtilsJava.constructList(props.get(Keys.CONTACTS),
                new ArrayList<Contact>(),
                Contact.class);
        employment = MapUtilsJava.constructList(props.get(Keys.EMPLOYMENT),
                new ArrayList<Employment>(),
                Employment.class);
        documents = MapUtilsJava.constructList(props.get(Keys.DOCUMENTS),
                new ArrayList<Document>(),
                Document.class);
        location = MapUtils.constructObject(props.get(Keys.LOCATION),
                new Location(),
                Location.class);
        security = MapUtils.constructObject(props.get(Keys.PERMISSIONS),
                new Security(),
                Security.class);
        displayHints = MapUtils.constructObject(props.get(Keys.DISPLAY_HINTS),
                new DisplayHints(),
                DisplayHints.class);
        type = MapUtils.cast(props.get(Keys.TYPE), "", String.class);
        metaData = MapUtils.constructObject(props.remove(Keys.META_DATA),
                        new MetaData(),
                        MetaData.class);
        templateData = props;
    }
}
