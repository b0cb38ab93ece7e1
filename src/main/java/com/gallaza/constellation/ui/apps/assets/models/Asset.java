/*
 * Models an asset record as a set of sections: overview, details, contacts, employment, documents,
 * location, security, display hints, optional hazmat, metadata, plus type and status text. An
 * instance is built either from a raw map (Map constructor, getTemplate) or from an AssetTemplate.
 * It can be refreshed in place with apply and turned back into a map with toJSON, using the keys
 * in Keys. The raw incoming map is kept in templateData. equals and hashCode cover every section
 * as well as the MNObject base state.
 */
package com.gallaza.constellation.ui.apps.assets.models;

import com.gallaza.constellation.components.enumerations.CBLView;
import com.gallaza.constellation.components.enumerations.MongoCollection;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Addressable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Annotations;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Contacts;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents;
import com.gallaza.constellation.components.interfaces.objectdescriptors.HazmatObject;
import com.gallaza.constellation.components.interfaces.objectdescriptors.MapRepresentable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable;
import com.gallaza.constellation.components.models.MNObject;
import com.gallaza.constellation.components.models.embeddedmnobjects.Address;
import com.gallaza.constellation.components.models.embeddedmnobjects.Location;
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData;
import com.gallaza.constellation.components.models.embeddedmnobjects.Security;
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel;
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat;
import com.gallaza.constellation.ui.other.contact.models.Contact;
import com.gallaza.constellation.ui.other.documents.models.Document;
import com.gallaza.constellation.ui.other.employment.models.Employment;
import com.gallaza.constellation.utils.MapUtils;
import com.gallaza.constellation.utils.MapUtilsJava;
import com.gallaza.constellation.utils.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Asset extends MNObject implements
        Contacts,
        Documents,
        MapRepresentable,
        Recyclable<Asset>,
        HazmatObject,
        Addressable,
        Annotations,
        Searchable {

    /**
     * Map keys shared by the Map constructor, apply and toJSON; PERMISSIONS reads and writes the
     * "security" entry and META_DATA the "_meta_data" entry.
     */
    public static class Keys {
        public static final String OVERVIEW = "overview";
        public static final String DETAILS = "details";
        public static final String ASSET = "asset";
        public static final String DOCUMENTS = "documents";
        public static final String EMPLOYMENT = "employment";
        public static final String CONTACTS = "contacts";
        public static final String LOCATION = "location";
        public static final String TYPE = "type";
        public static final String PERMISSIONS = "security";
        public static final String META_DATA = "_meta_data";
        public static final String HAZMAT = "hazmat";
        public static final String DISPLAY_HINTS = "display_hints";
        public static final String STATUS = "status";
    }

    private static final String TAG = "Asset";

    /**
     * The one non-final, nullable section: null means the asset has no hazmat data, and apply,
     * equals, hashCode and toJSON all test for it.
     */
    private Hazmat hazmat;

    /**
     * This and the other final sections are updated in place by apply, so references handed out by
     * the getters stay attached to this instance.
     */
    private final AssetOverview overview;

    private final AssetDetails details;

    private final List<Contact> contacts;

    private final List<Employment> employment;

    private final List<Document> documents;

    private final Location location;

    private final Security security;

    private final DisplayHints displayHints;

    private String type;

    private String status;

    private final MetaData metaData;

    /**
     * Raw incoming map: after the Map constructor it is that very map with every key; after apply
     * it is a copy of the template minus _meta_data.
     */
    private final Map<String, Object> templateData;

    /**
     * Empty asset with hazmat null, empty type and status, and a fresh default object for each
     * other section; recycle returns one of these.
     */
    public Asset() {
        hazmat = null;
        overview = new AssetOverview();
        details = new AssetDetails();
        contacts = new ArrayList<>();
        employment = new ArrayList<>();
        documents = new ArrayList<>();
        location = new Location();
        security = new Security();
        displayHints = new DisplayHints();
        type = "";
        status = "";
        metaData = new MetaData();
        templateData = new HashMap<>();
    }

    @SuppressWarnings({"WeakerAccess"})
    public static Asset getTemplate() {
        return new Asset(new HashMap<String, Object>());
    }

    @Override
    public void apply(Map<String, ?> template) {
        super.apply(template);

        // A missing or null hazmat entry leaves the current hazmat as it is, even when non-null; a
        // present one creates the section on first use and then updates it.
        if (template.get(Keys.HAZMAT) != null) {
            if (hazmat == null) hazmat = new Hazmat();
            MapUtils.updateObject(template.get(Keys.HAZMAT), hazmat);
        }
        MapUtils.updateObject(template.get(Keys.OVERVIEW), overview);
        MapUtils.updateObject(template.get(Keys.DETAILS), details);
        MapUtilsJava.constructList(template.get(Keys.CONTACTS), new Contact(), contacts);
        MapUtilsJava.constructList(template.get(Keys.EMPLOYMENT), new Employment(), employment);
        MapUtilsJava.constructList(template.get(Keys.DOCUMENTS), new Document(), documents);
        MapUtils.updateObject(template.get(Keys.LOCATION), location);
        MapUtils.updateObject(template.get(Keys.PERMISSIONS), security);
        MapUtils.updateObject(template.get(Keys.DISPLAY_HINTS), displayHints);
        // An empty string is the fallback passed to MapUtils.cast for both type and status.
        type = MapUtils.cast(template.get(Keys.TYPE), "", String.class);
        status = MapUtils.cast(template.get(Keys.STATUS), "", String.class);

        // Uses remove rather than get, which changes the caller's map but keeps _meta_data out of
        // templateData below.
        Map<String, Object> metaDataMap = MapUtils.cast(template.remove(Keys.META_DATA), new HashMap<String, Object>(), Map.class);
        // A metadata failure is printed and swallowed; the sections above are already applied and
        // templateData is still refreshed.
        try {
            metaData.apply(metaDataMap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cleared first so keys from an earlier template do not linger; the known section keys
        // other than _meta_data are copied here as well.
        templateData.clear();
        for (String key : template.keySet()) {
            templateData.put(key, template.get(key));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Checks MNObject state through super.equals, then every section including templateData,
        // so two assets that differ only in extra raw keys are unequal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Asset that = (Asset) o;

        if (!Objects.equals(hazmat, that.hazmat)) return false;
        if (overview != null ? !overview.equals(that.overview) : that.overview != null)
            return false;
        if (details != null ? !details.equals(that.details) : that.details != null) return false;
        if (contacts != null ? !contacts.equals(that.contacts) : that.contacts != null)
            return false;
        if (employment != null ? !employment.equals(that.employment) : that.employment != null)
            return false;
        if (documents != null ? !documents.equals(that.documents) : that.documents != null)
            return false;
        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;
        if (security != null ? !security.equals(that.security) : that.security != null)
            return false;
        if (displayHints != null ? !displayHints.equals(that.displayHints) : that.displayHints != null)
            return false;
        if (metaData != null ? !metaData.equals(that.metaData) : that.metaData != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        if (templateData != null ? !templateData.equals(that.templateData) : that.templateData != null)
            return false;
        return type != null ? type.equals(that.type) : that.type == null;

    }

    @Override
    public int hashCode() {
        // Mixes in the same fields equals compares, though in a different order, so equal assets
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (hazmat != null ? hazmat.hashCode() : 0);
        result = 31 * result + (overview != null ? overview.hashCode() : 0);
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (contacts != null ? contacts.hashCode() : 0);
        result = 31 * result + (employment != null ? employment.hashCode() : 0);
        result = 31 * result + (documents != null ? documents.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (security != null ? security.hashCode() : 0);
        result = 31 * result + (displayHints != null ? displayHints.hashCode() : 0);
        result = 31 * result + (metaData != null ? metaData.hashCode() : 0);
        result = 31 * result + (templateData != null ? templateData.hashCode() : 0);
        return result;
    }

    @Override
    public Address getAddress() {
        return overview.getAddress();
    }

    @Override
    public String getAddressKeyPath() {
        // Dotted path to the address inside the overview, made from the "overview" and "address"
        // keys joined by ".".
        return TextUtils.INSTANCE.join(".", Keys.OVERVIEW, AssetOverview.Keys.ADDRESS);
    }

    @Override
    public MongoCollection getCollection() {
        return MongoCollection.assets;
    }

    @Override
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
    public String getDocumentsKeyPath() {
        return Keys.DOCUMENTS;
    }

    @Override
    public List<Document> getDocuments() {
        return documents;
    }

    public List<Employment> getEmployment() {
        return employment;
    }

    @Override
    public Hazmat getHazmat() {
        return hazmat;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    @Override
    public BaseMetaModel getMetaModel() {
        return AssetMetaModel.shared;
    }

    public AssetOverview getOverview() {
        return overview;
    }

    public Security getPermissions() {
        return security;
    }

    @Override
    public String getSearchableText() {
        // Name and full address separated by one space; e.g. name "Depot" with full address "X"
        // gives "Depot X".
        return this.getOverview().getName() + " " + this.getOverview().getAddress().getFullAddress();
    }

    public String getStatus() {
        return status;
    }

    public Map<String, Object> getTemplateData() {
        return templateData;
    }

    public String getType() {
        return type;
    }

    public CBLView getView() {
        return CBLView.Assets;
    }

    @Override
    public boolean isValid() {
        // Validity depends only on a non-empty overview name; every other section may be empty.
        return !overview.getName().isEmpty();
    }

    public void setHazmat(Hazmat hazmat) {
        this.hazmat = hazmat;
    }

    /**
     * Deconstructs the instance into a map.
     */
    @Override
    public Map<String, Object> toJSON() {
        // Starts from MNObject's map so base fields are kept, then adds this class's sections
        // under their keys.
        Map<String, Object> map = super.toJSON();
        // A missing hazmat is written as an explicit null value, not an absent key.
        map.put(Keys.HAZMAT, hazmat == null ? null : hazmat.toJSON());
        map.put(Keys.OVERVIEW, overview.toJSON());
        map.put(Keys.DETAILS, details.toJSON());
        map.put(Keys.DOCUMENTS, MapUtils.deconstructList(documents));
        map.put(Keys.CONTACTS, MapUtils.deconstructList(contacts));
        map.put(Keys.EMPLOYMENT, MapUtils.deconstructList(employment));
        map.put(Keys.LOCATION, location.toJSON());
        map.put(Keys.TYPE, type);
        map.put(Keys.STATUS, status);
        map.put(Keys.PERMISSIONS, security.toJSON());
        map.put(Keys.DISPLAY_HINTS, displayHints.toJSON());
        // View marker taken from CBLView.Assets, the same value getView returns; templateData
        // itself is not merged into the output.
        map.put("mn_view", CBLView.Assets.toString());
        map.put(Keys.META_DATA, metaData.toJSON());
        return map;
    }

    /**
     * returns instance of {@link #Asset() }
     */
    @Override
    public Asset recycle() {
        return new Asset();
    }

    @SuppressWarnings({"WeakerAccess"})
    public Asset(AssetTemplate template) {
        hazmat = template.getHazmat();
        overview = template.getOverview();
        details = template.getDetails();
        contacts = template.getContacts();
        employment = template.getEmployment();
        documents = template.getDocuments();
        location = template.getLocation();
        security = template.getPermissions();
        displayHints = template.getDisplayHints();
        type = template.getType();
        status = template.getStatus();
        metaData = template.getMetaData();
        templateData = template.getTemplateData();
    }

    @SuppressWarnings("unchecked")
    public Asset(Map<String, Object> map) {
        super(map);
        // Hazmat alone gets null instead of a fresh object as the second argument, matching the
        // null state used by apply and toJSON.
        hazmat = MapUtils.constructObject(map.get(Keys.HAZMAT), null, new Hazmat());
        overview = MapUtils.constructObject(map.get(Keys.OVERVIEW), new AssetOverview(), new AssetOverview());
        details = MapUtils.constructObject(map.get(Keys.DETAILS), new AssetDetails(), new AssetDetails());
        contacts = MapUtilsJava.constructList(map.get(Keys.CONTACTS), new ArrayList<Contact>(), new Contact());
        employment = MapUtilsJava.constructList(map.get(Keys.EMPLOYMENT), new ArrayList<Employment>(), new Employment());
        documents = MapUtilsJava.constructList(map.get(Keys.DOCUMENTS), new ArrayList<Document>(), new Document());
        location = MapUtils.constructObject(map.get(Keys.LOCATION), new Location(), new Location());
        security = MapUtils.constructObject(map.get(Keys.PERMISSIONS), new Security(), new Security());
        displayHints = MapUtils.constructObject(map.get(Keys.DISPLAY_HINTS), new DisplayHints(), new DisplayHints());
        type = MapUtils.cast(map.get(Keys.TYPE), "", String.class);
        status = MapUtils.cast(map.get(Keys.STATUS), "", String.class);
        // Unlike apply, _meta_data is read with get here, so it stays in the map.
        metaData = MapUtils.constructObject(map.get(Keys.META_DATA), new MetaData(), MetaData.class);
        // The caller's map itself becomes templateData, still holding every key; later changes
        // through either reference are seen by both.
        templateData = map;
    }
}
