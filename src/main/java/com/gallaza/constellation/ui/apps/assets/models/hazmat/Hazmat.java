/*
 * Holds the hazardous-material part of an asset: free-text fields, five HazmatBool flags and a
 * list of HazmatItem. apply and the map constructor read it from a map, where flags arrive as
 * strings and go through HazmatBool.fromString. toJSON writes it back, turning each flag into its
 * toString form. It also travels as an Android Parcelable, where writeToParcel and the Parcel
 * constructor must agree field by field on order and on the -1 marker for a null flag; equals and
 * hashCode cover the same ten fields.
 */
package com.gallaza.constellation.ui.apps.assets.models.hazmat;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.utils.MapUtils;
import com.gallaza.constellation.utils.MapUtilsJava;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Hazmat implements
        JSONEncodable,
        JsonDecodable,
        Recyclable<Hazmat>,
        Parcelable {

    public String publicHazards;
    public String msdsLocation;
    public String details;
    public String asbestosDetails;
    public HazmatBool onSite;
    public HazmatBool asbestos;
    public HazmatBool cfatsFacility;
    public HazmatBool ehsFacility;
    public HazmatBool tier2;
    /**
     * The field is final, so apply fills this list in place instead of replacing it, and getItems
     * hands out the same list.
     */
    private final List<HazmatItem> items;

    /**
     * Map keys read by apply and the map constructor and written by toJSON; all are lower case
     * with no separators.
     */
    public static final class Keys {
        public static final String ASBESTOS = "asbestos";
        public static final String ASBESTOS_DETAILS = "asbestosdetails";
        public static final String CFATS_FACILITY = "cfatsfacility";
        public static final String DETAILS = "details";
        public static final String EHS_FACILITY = "ehsfacility";
        public static final String ITEMS = "items";
        public static final String MSDS_LOCATION = "msdslocation";
        public static final String ON_SITE = "onsite";
        public static final String PUBLIC_HAZARDS = "publichazards";
        public static final String TIER_II = "tierii";
    }

    /**
     * Overwrites every text field from props with null as the fallback passed to cast, so a
     * missing text key does not keep the field's old value.
     */
    @Override
    public void apply(Map<String, ?> props) throws IOException {
        publicHazards = MapUtils.cast(props.get(Keys.PUBLIC_HAZARDS), null, String.class);
        msdsLocation = MapUtils.cast(props.get(Keys.MSDS_LOCATION), null, String.class);
        details = MapUtils.cast(props.get(Keys.DETAILS), null, String.class);
        asbestosDetails = MapUtils.cast(props.get(Keys.ASBESTOS_DETAILS), null, String.class);
        // This overload takes the existing items list as its target, because the final field
        // cannot be reassigned here.
        MapUtilsJava.constructList(props.get(Keys.ITEMS), new HazmatItem(), items);
        onSite = HazmatBool.fromString(MapUtils.cast(props.get(Keys.ON_SITE), null, String.class));
        asbestos = HazmatBool.fromString(MapUtils.cast(props.get(Keys.ASBESTOS), null, String.class));
        cfatsFacility = HazmatBool.fromString(MapUtils.cast(props.get(Keys.CFATS_FACILITY), null, String.class));
        ehsFacility = HazmatBool.fromString(MapUtils.cast(props.get(Keys.EHS_FACILITY), null, String.class));
        tier2 = HazmatBool.fromString(MapUtils.cast(props.get(Keys.TIER_II), null, String.class));
    }

    /**
     * Builds an empty Hazmat: all text fields and flags are null and items is an empty list.
     */
    public Hazmat() {
        this.items = new ArrayList<>();
    }

    /**
     * Flags are enum constants, so == compares them; text fields and items are compared
     * null-safely by value.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Hazmat hazmat = (Hazmat) o;

        if (onSite != hazmat.onSite) return false;
        if (asbestos != hazmat.asbestos) return false;
        if (publicHazards != null ? !publicHazards.equals(hazmat.publicHazards) : hazmat.publicHazards != null)
            return false;
        if (cfatsFacility != hazmat.cfatsFacility) return false;
        if (msdsLocation != null ? !msdsLocation.equals(hazmat.msdsLocation) : hazmat.msdsLocation != null)
            return false;
        if (details != null ? !details.equals(hazmat.details) : hazmat.details != null) return false;
        if (tier2 != hazmat.tier2) return false;
        if (asbestosDetails != null ? !asbestosDetails.equals(hazmat.asbestosDetails) : hazmat.asbestosDetails != null)
            return false;
        if (ehsFacility != hazmat.ehsFacility) return false;
        // The double negation is true exactly when the item lists are equal or both null.
        return !(items != null ? !items.equals(hazmat.items) : hazmat.items != null);
    }

    public HazmatBool getAsbestos() {
        return asbestos;
    }

    public String getAsbestosDetails() {
        return asbestosDetails;
    }

    public HazmatBool getCfatsFacility() {
        return cfatsFacility;
    }

    public String getDetails() {
        return details;
    }

    public HazmatBool getEhsFacility() {
        return ehsFacility;
    }

    public String getMsdsLocation() {
        return msdsLocation;
    }

    public HazmatBool getOnSite() {
        return onSite;
    }

    public String getPublicHazards() {
        return publicHazards;
    }

    public HazmatBool getTier2() {
        return tier2;
    }

    /**
     * Uses the same ten fields as equals, folded with a multiplier of 31. With every field null
     * the result is 0.
     */
    @Override
    public int hashCode() {
        int result = onSite != null ? onSite.hashCode() : 0;
        result = 31 * result + (asbestos != null ? asbestos.hashCode() : 0);
        result = 31 * result + (publicHazards != null ? publicHazards.hashCode() : 0);
        result = 31 * result + (cfatsFacility != null ? cfatsFacility.hashCode() : 0);
        result = 31 * result + (msdsLocation != null ? msdsLocation.hashCode() : 0);
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (tier2 != null ? tier2.hashCode() : 0);
        result = 31 * result + (asbestosDetails != null ? asbestosDetails.hashCode() : 0);
        result = 31 * result + (ehsFacility != null ? ehsFacility.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    public void setAsbestos(HazmatBool asbestos) {
        this.asbestos = asbestos;
    }

    public void setAsbestosDetails(String asbestosDetails) {
        this.asbestosDetails = asbestosDetails;
    }

    public void setCfatsFacility(HazmatBool cfatsFacility) {
        this.cfatsFacility = cfatsFacility;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setEhsFacility(HazmatBool ehsFacility) {
        this.ehsFacility = ehsFacility;
    }

    public void setMsdsLocation(String msdsLocation) {
        this.msdsLocation = msdsLocation;
    }

    public void setOnSite(HazmatBool onSite) {
        this.onSite = onSite;
    }

    public void setPublicHazards(String publicHazards) {
        this.publicHazards = publicHazards;
    }

    public void setTier2(HazmatBool tier2) {
        this.tier2 = tier2;
    }

    @Override
    public Map<String, Object> toJSON() {
        // Every key is written, null values included.
        final Map<String, Object> json = new HashMap<>();
        json.put(Keys.PUBLIC_HAZARDS, publicHazards);
        json.put(Keys.MSDS_LOCATION, msdsLocation);
        json.put(Keys.DETAILS, details);
        json.put(Keys.ASBESTOS_DETAILS, asbestosDetails);
        // Flags go out as toString text, which apply reads back through HazmatBool.fromString.
        json.put(Keys.ON_SITE, onSite == null ? null : onSite.toString());
        json.put(Keys.ASBESTOS, asbestos == null ? null : asbestos.toString());
        json.put(Keys.CFATS_FACILITY, cfatsFacility == null ? null : cfatsFacility.toString());
        json.put(Keys.EHS_FACILITY, ehsFacility == null ? null : ehsFacility.toString());
        json.put(Keys.TIER_II, tier2 == null ? null : tier2.toString());
        json.put(Keys.ITEMS, MapUtils.deconstructList(this.items));
        return json;
    }

    public List<HazmatItem> getItems() {
        return items;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are written as ordinals, with -1 for null. The write order is onSite, asbestos,
     * publicHazards, cfatsFacility, msdsLocation, details, tier2, asbestosDetails, ehsFacility,
     * items. It must match the Parcel constructor exactly, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(onSite == null ? -1 : onSite.ordinal());
        parcel.writeInt(asbestos == null ? -1 : asbestos.ordinal());
        parcel.writeString(publicHazards);
        parcel.writeInt(cfatsFacility == null ? -1 : cfatsFacility.ordinal());
        parcel.writeString(msdsLocation);
        parcel.writeString(details);
        parcel.writeInt(tier2 == null ? -1 : tier2.ordinal());
        parcel.writeString(asbestosDetails);
        parcel.writeInt(ehsFacility == null ? -1 : ehsFacility.ordinal());
        parcel.writeTypedList(items);
    }

    /**
     * Returns a fresh empty instance and leaves this one unchanged.
     */
    @Override
    public Hazmat recycle() {
        return new Hazmat();
    }

    /**
     * Builds a Hazmat from a map as apply does, but assigns a newly built items list. It uses the
     * overload that takes a new list and a HazmatItem instance.
     */
    public Hazmat(Map<String, Object> data) {
        publicHazards = MapUtils.cast(data.get(Keys.PUBLIC_HAZARDS), null, String.class);
        msdsLocation = MapUtils.cast(data.get(Keys.MSDS_LOCATION), null, String.class);
        details = MapUtils.cast(data.get(Keys.DETAILS), null, String.class);
        asbestosDetails = MapUtils.cast(data.get(Keys.ASBESTOS_DETAILS), null, String.class);
        items = MapUtilsJava.constructList(data.get(Keys.ITEMS), new ArrayList<HazmatItem>(), new HazmatItem());
        onSite = HazmatBool.fromString(MapUtils.cast(data.get(Keys.ON_SITE), null, String.class));
        asbestos = HazmatBool.fromString(MapUtils.cast(data.get(Keys.ASBESTOS), null, String.class));
        cfatsFacility = HazmatBool.fromString(MapUtils.cast(data.get(Keys.CFATS_FACILITY), null, String.class));
        ehsFacility = HazmatBool.fromString(MapUtils.cast(data.get(Keys.EHS_FACILITY), null, String.class));
        tier2 = HazmatBool.fromString(MapUtils.cast(data.get(Keys.TIER_II), null, String.class));
    }

    /**
     * Required by Parcelable; Android uses it to rebuild a Hazmat, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Hazmat> CREATOR = new Creator<Hazmat>() {
        @Override
        public Hazmat createFromParcel(Parcel parcel) {
            return new Hazmat(parcel);
        }

        @Override
        public Hazmat[] newArray(int size) {
            return new Hazmat[size];
        }
    };

    /**
     * Reads fields back in the exact order writeToParcel wrote them, and -1 restores null. A
     * stored ordinal indexes HazmatBool.values(), so the enum's constant order must be the same
     * when the parcel is read as when it was written. For example, an ordinal of 1 becomes the
     * second declared constant.
     */
    protected Hazmat(Parcel parcel) {
        int valueAtIndex = parcel.readInt();
        onSite = valueAtIndex == -1 ? null : HazmatBool.values()[valueAtIndex];
        valueAtIndex = parcel.readInt();
        asbestos = valueAtIndex == -1 ? null : HazmatBool.values()[valueAtIndex];
        publicHazards = parcel.readString();
        valueAtIndex = parcel.readInt();
        cfatsFacility = valueAtIndex == -1 ? null : HazmatBool.values()[valueAtIndex];
        msdsLocation = parcel.readString();
        details = parcel.readString();
        valueAtIndex = parcel.readInt();
        tier2 = valueAtIndex == -1 ? null : HazmatBool.values()[valueAtIndex];
        asbestosDetails = parcel.readString();
        valueAtIndex = parcel.readInt();
        ehsFacility = valueAtIndex == -1 ? null : HazmatBool.values()[valueAtIndex];
        // Items are rebuilt through HazmatItem.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        items = parcel.createTypedArrayList(HazmatItem.CREATOR);
    }

}
