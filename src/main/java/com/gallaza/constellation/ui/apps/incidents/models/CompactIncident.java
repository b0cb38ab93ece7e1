/*
 * Lightweight incident record used as a map marker, a timeline entry and a list row, holding only
 * title, date and location on top of CompactObject's base fields. It is filled from a JSON-like
 * map, through the map constructor or apply, or rebuilt from a Parcel. query() builds request
 * parameters that ask for just those fields. The display methods derive their text from the same
 * three fields plus the creator from the inherited security data, and compareTo puts the newest
 * incidents first.
 */
package com.gallaza.constellation.ui.apps.incidents.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.interfaces.MetaModel;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.models.CompactObject;
import com.gallaza.constellation.components.models.embeddedmnobjects.Location;
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.ui.apps.incidents.metamodels.IncidentMetaModel;
import com.gallaza.constellation.ui.apps.map.fragments.MapItem;
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer;
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem;
import com.gallaza.constellation.utils.DateFormat;
import com.gallaza.constellation.utils.MapUtils;
import com.gallaza.constellation.utils.extensions.DateTimeKt;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public final class CompactIncident extends CompactObject<CompactIncident> implements
        Recyclable<CompactIncident>, MapItem, MetaModel, TimelineItem {

    /**
     * Rebuilds instances through the protected Parcel constructor, which must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<CompactIncident> CREATOR = new Parcelable.Creator<CompactIncident>() {
        public CompactIncident createFromParcel(Parcel in) {
            return new CompactIncident(in);
        }

        public CompactIncident[] newArray(int size) {
            return new CompactIncident[size];
        }
    };
    /**
     * Indicates where this object is located on the map
     */
    private Location location;
    /**
     * The title of the incident
     */
    private String title;
    /**
     * The date of the incident
     */
    private DateTime date;
    private static final String TAG = CompactIncident.class.getSimpleName();

    /**
     * Starts with an empty title and no date, so getListItemPrimaryText shows its placeholder and
     * compareTo treats the incident as dated now.
     */
    public CompactIncident() {
        super();
        this.title = "";
        this.date = null;
        this.location = new Location();
    }

    protected CompactIncident(Parcel in) {
        // Superclass fields come first, then title, date and location, mirroring writeToParcel;
        // changing either order corrupts every field read after the change.
        super(in);
        this.title = in.readString();
        this.date = (DateTime) in.readSerializable();
        this.location = in.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public void apply(Map<String, ?> json) throws IOException {
        super.apply(json);
        // Title and date are read from the nested overview object by key path, such as
        // overview.title; the title falls back to an empty string and the date to null.
        this.title = MapUtils.cast(MapUtils.getValueForKeyPath(Incident.Keys.OVERVIEW + ".title", json), "", String.class);
        this.date = MapUtils.constructDateTime(MapUtils.getValueForKeyPath(Incident.Keys.OVERVIEW + ".date", json), null);
        this.location = MapUtils.constructObject(json.get(Incident.Keys.LOCATION), new Location(), Location.class);
    }

    /**
     * Compares raw titles with String.compareTo, so the sort is case-sensitive and "Zebra" comes
     * before "apple" because uppercase letters sort first.
     */
    public static Comparator<CompactIncident> getAlphaComparator() {
        return new Comparator<CompactIncident>() {
            @Override
            public int compare(CompactIncident o1, CompactIncident o2) {
                return o1.getTitle().compareTo(o2.getTitle());
            }
        };
    }

    public static Map<String, String> query() {
        Map<String, String> query = new HashMap<>();
        // Caps the result at 1000 records; the number is concatenated into text because every
        // parameter value is a String.
        query.put("limit", "" + 1000);

        // Requests only the fields this class reads plus the security block, giving
        // "overview.title,overview.date,security,location".
        query.put("fields",
                Incident.Keys.OVERVIEW + ".title," +
                        Incident.Keys.OVERVIEW + ".date," +
                        Incident.Keys.PERMISSIONS + "," +
                        Incident.Keys.LOCATION);
        return query;
    }

    public List<List<Double>> getCoordinates() {
        // Wraps the single location point in a one-element list, matching the list-of-points shape
        // map items return.
        return Collections.singletonList(location.getLonglat());
    }

    public DateTime getDate() {
        return date;
    }

    public String getIconName() {
        // Returns the drawable's integer resource id written as decimal text, not a file name.
        return String.valueOf(R.drawable.ic_pin_incident);
    }

    public String getLayerType() {
        return BasicDataLayer.INCIDENTS.toString();
    }

    public String getListItemPrimaryText() {
        return title == null || title.isEmpty() ? "No incident title" : title;
    }

    public int getListItemBackgroundColor() {
        return R.color.transparent;
    }

    public String getListItemSecondaryText() {
        // Yields "creator | date" when the inherited security data names a creator, otherwise just
        // the date; a missing date shows "(invalid date)" rather than being formatted.
        String dateString = date != null ? DateTimeKt.toFormattedDateString(date, DateFormat.DateTimeUserFriendly) : "(invalid date)";
        String creator = this.getSecurity().getCreator();
        return !creator.isEmpty() ? creator + " | " + dateString : dateString;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public DateTime getMapItemDate() {
        return date;
    }

    @Override
    public String getMapItemId() {
        return getId();
    }

    public MapItem.Type getMapItemType() {
        return MapItem.Type.MARKER;
    }

    @Override
    public BaseMetaModel getMetaModel() {
        // Builds a new IncidentMetaModel on every call, whereas Incident returns a shared
        // instance.
        return new IncidentMetaModel();
    }

    public String getSearchableText() {
        return title;
    }

    @Override
    public DateTime getSortDate() {
        return date;
    }

    public String getSubtitle() {
        return getListItemSecondaryText();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeSerializable(date);
        dest.writeParcelable(location, flags);
    }

    @Override
    public int compareTo(CompactIncident other) {
        // Undated incidents count as happening now, so they sort ahead of every past-dated
        // incident, and two undated ones compare equal because both use the same now within one
        // call.
        org.joda.time.DateTime now = new org.joda.time.DateTime();
        org.joda.time.DateTime thisDate = getDate() != null ? getDate() : now;
        org.joda.time.DateTime otherDate = other.getDate() != null ? other.getDate() : now;
        // Orders newest first: positive when this date is before the other, negative when after.
        return otherDate.compareTo(thisDate);
    }

    // Creates an empty compact incident
    @Override
    public CompactIncident recycle() {
        // Goes through the map constructor with an empty map, so every field takes the fallback
        // value given there.
        return new CompactIncident(new HashMap<String, Object>());
    }

    public CompactIncident(final Map<String, Object> source) {
        super(source);
        this.title = MapUtils.cast(MapUtils.getValueForKeyPath(Incident.Keys.OVERVIEW + ".title", source), "", String.class);
        this.date = MapUtils.constructDateTime(MapUtils.getValueForKeyPath(Incident.Keys.OVERVIEW + ".date", source), null);
        this.location = MapUtils.constructObject(source.get("location"), new Location(), Location.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
