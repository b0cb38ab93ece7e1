/*
 * Full incident record for the incidents collection, made of an overview, details, location and
 * security object plus a list of documents. The map constructor and apply read each part from the
 * key named in Keys, and toJSON writes each part back under that same key. Equality and hashing
 * cover the same five parts plus superclass state. An incident counts as valid only with a
 * non-empty overview title and a date, and sorts by that date or, failing it, by its creation
 * date.
 */
package com.gallaza.constellation.ui.apps.incidents.models;

import com.gallaza.constellation.components.enumerations.CBLView;
import com.gallaza.constellation.components.enumerations.MongoCollection;
import com.gallaza.constellation.components.interfaces.Chronological;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Addressable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Annotations;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents;
import com.gallaza.constellation.components.interfaces.objectdescriptors.MapRepresentable;
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable;
import com.gallaza.constellation.components.models.MNObject;
import com.gallaza.constellation.components.models.embeddedmnobjects.Address;
import com.gallaza.constellation.components.models.embeddedmnobjects.Location;
import com.gallaza.constellation.components.models.embeddedmnobjects.Security;
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.ui.apps.incidents.metamodels.IncidentMetaModel;
import com.gallaza.constellation.ui.other.documents.models.Document;
import com.gallaza.constellation.utils.MapUtils;
import com.gallaza.constellation.utils.MapUtilsJava;
import com.gallaza.constellation.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Represents an incident object stored in the incidents collection
 */

public final class Incident extends MNObject implements
        MapRepresentable,
        Documents,
        Recyclable<Incident>,
        Annotations,
        Addressable,
        Chronological,
        Searchable
{

    /**
     * All five parts are final: apply updates them rather than replacing them, so objects returned
     * by the getters remain the ones this incident holds.
     */
    private final List<Document> documents;
    private final IncidentOverview overview;
    private final IncidentDetails details;
    private final Location location;
    private final Security security;

    public Incident() {
        super();
        this.documents = new ArrayList<>();
        this.overview = new IncidentOverview();
        this.details = new IncidentDetails();
        this.location = new Location();
        this.security = new Security();
    }

    /**
     * Runs the no-arg constructor first so every part exists before the id is set.
     */
    public Incident(final String id) {
        this();
        setId(id);
    }

    public Incident(final Map<String, Object> source) {
        super(source);
        // Each part is given a fresh empty instance as its fallback for when its key is absent
        // from source.
        this.documents = MapUtilsJava.constructList(source.get(Keys.DOCUMENTS), new ArrayList<Document>(), Document.class);
        this.overview = MapUtils.constructObject(source.get(Keys.OVERVIEW), new IncidentOverview(), IncidentOverview.class);
        this.details = MapUtils.constructObject(source.get(Keys.DETAILS), new IncidentDetails(), IncidentDetails.class);
        this.location = MapUtils.constructObject(source.get(Keys.LOCATION), new Location(), Location.class);
        this.security = MapUtils.constructObject(source.get(Keys.PERMISSIONS), new Security(), new Security());
    }

    @Override
    public void apply(Map<String, ?> json) {
        super.apply(json);
        // The existing documents list is passed along with a blank Document as the element
        // template, keeping the same list object since the field is final.
        MapUtilsJava.constructList(json.get(Keys.DOCUMENTS), new Document(), this.documents);
        MapUtils.updateObject(json.get(Keys.OVERVIEW), this.overview);
        MapUtils.updateObject(json.get(Keys.DETAILS), this.details);
        MapUtils.updateObject(json.get(Keys.LOCATION), this.location);
        MapUtils.updateObject(json.get(Keys.PERMISSIONS), this.security);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Incident)) return false;
        // Superclass state must match before the five parts are compared; hashCode combines the
        // same values so equal incidents hash alike.
        if (!super.equals(o)) return false;
        Incident incident = (Incident) o;
        return Objects.equals(this.documents, incident.documents) &&
                Objects.equals(this.overview, incident.overview) &&
                Objects.equals(this.details, incident.details) &&
                Objects.equals(this.location, incident.location) &&
                Objects.equals(this.security, incident.security);
    }

    @Override
    public Address getAddress() {
        return details.getAddress();
    }

    @Override
    public String getAddressKeyPath() {
        // Joins the two keys with a dot, giving "details.address", the path to the address inside
        // this incident's JSON.
        return TextUtils.INSTANCE.join(".", Keys.DETAILS, IncidentDetails.Keys.ADDRESS);
    }

    @Override
    public MongoCollection getCollection() {
        return MongoCollection.incidents;
    }

    public IncidentDetails getDetails() {
        return details;
    }

    @Override
    public List<Document> getDocuments() {
        return documents;
    }

    @Override
    public String getDocumentsKeyPath() {
        return Keys.DOCUMENTS;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public BaseMetaModel getMetaModel() {
        return IncidentMetaModel.shared;
    }

    public IncidentOverview getOverview() {
        return overview;
    }

    public Security getPermissions() {
        return security;
    }

    @Override
    public String getSearchableText() {
        return overview.getTitle();
    }

    @Override
    public DateTime getSortDate() {
        // Falls back to the creation date when the incident has no date
        return overview.getDate() != null ? overview.getDate() :
                getSecurity() != null ? getSecurity().getCreatedDate() :
                        null;
    }

    public CBLView getView() {
        return CBLView.Incidents;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), documents, overview, details, location, security);
    }

    @Override
    public boolean isValid() {
        // A title of "" or a missing date both give false; for example, an incident with a title
        // but no date is invalid.
        return overview.getTitle() != null && !overview.getTitle().isEmpty() && overview.getDate() != null;
    }

    @Override
    public Map<String, Object> toJSON() {
        // Each part is written under the same key that the map constructor and apply read it from.
        Map<String, Object> json = super.toJSON();
        json.put(Keys.DOCUMENTS, MapUtils.deconstructList(documents));
        json.put(Keys.OVERVIEW, overview.toJSON());
        json.put(Keys.DETAILS, details.toJSON());
        json.put(Keys.LOCATION, location.toJSON());
        json.put(Keys.PERMISSIONS, security.toJSON());
        return json;
    }

    @Override
    public Incident recycle() {
        // Uses the no-arg constructor, so the result has no id and empty parts.
        return new Incident();
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Keys {

        public static final String OVERVIEW = "overview";
        public static final String DETAILS = "details";
        public static final String DOCUMENTS = "documents";
        /**
         * The permissions object lives under the key "security"; CompactIncident's field query
         * uses this constant too.
         */
        public static final String PERMISSIONS = "security";
        public static final String LOCATION = "location";

    }



    public static Incident getTemplate() {
        // Passes an empty map to the map constructor, so each part comes from its fallback
        // instance.
        return new Incident(new HashMap<String, Object>());
    }
}
