/*
 * Holds the map app's user settings as four sub-objects: visible layers, base layer, date filter
 * and tag filter. They travel three ways: to and from a nested map, where the two filters sit
 * together under "filters"; in place through apply(); and through an Android Parcel. The map
 * constructor and apply() both read the same layout that toJSON() writes. writeToParcel() and the
 * Parcel constructor go field by field, so the two must keep the same order.
 */
package com.gallaza.constellation.ui.apps.map.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.models.usersettings.BaseLayer;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MapSettings implements JSONEncodable, Parcelable, JsonDecodable, Recyclable<MapSettings> {

	private final VisibleLayers visibleLayers;
	private final BaseLayer baseLayer;
	private final DateFilterSettings dateFilterSettings;
	private final TagFilterSettings tagFilterSettings;

	public MapSettings() {
		visibleLayers = new VisibleLayers();
		baseLayer = new BaseLayer();
		dateFilterSettings = new DateFilterSettings();
		tagFilterSettings = new TagFilterSettings();
	}

	/**
	 * Nests the date and tag filters under their own keys, so toJSON() stores both under the
	 * single "filters" key that apply() and the map constructor read back.
	 */
	private Map<String, Object> makeFiltersMap() {
		final Map<String, Object> filtersMap = new HashMap<>();
		filtersMap.put(Keys.DATE_FILTER, dateFilterSettings.toJSON());
		filtersMap.put(Keys.TAG_FILTER, tagFilterSettings.toJSON());
		return filtersMap;
	}

	/**
	 * Because the fields are final, the same four objects stay in place and each gets its slice of
	 * the input, so references returned by the getters stay attached to this instance. The filters
	 * slice is unwrapped first, with an empty HashMap as the fallback argument, before each filter
	 * is looked up inside it.
	 */
	@Override
	public void apply(final Map<String, ?> input) throws IOException {
		MapUtils.updateObject(input.get(Keys.VISIBLE_LAYERS), visibleLayers);
		MapUtils.updateObject(input.get(Keys.BASE_LAYER), baseLayer);
		final Map<String, Object> filtersMap = MapUtils.constructObject(input.get(Keys.FILTERS), new HashMap<>(), HashMap.class);
		MapUtils.updateObject(filtersMap.get(Keys.DATE_FILTER), dateFilterSettings);
		MapUtils.updateObject(filtersMap.get(Keys.TAG_FILTER), tagFilterSettings);
	}

	/**
	 * Returns the current base-layer settings.
	 */
	public BaseLayer getBaseLayer() {
		return baseLayer;
	}

	/**
	 * Returns the current date-filter settings.
	 */
	public DateFilterSettings getDateFilterSettings() {
		return dateFilterSettings;
	}

	/**
	 * Returns the current tag-filter settings.
	 */
	public TagFilterSettings getTagFilterSettings() {
		return tagFilterSettings;
	}

	/**
	 * Returns the settings describing which layers are visible.
	 */
	public VisibleLayers getVisibleLayers() {
		return visibleLayers;
	}

	/**
	 * Yields top-level keys visible_layers, base_layer and filters, with datefilter and tags
	 * inside filters.
	 */
	@Override
	public Map<String, Object> toJSON() {
		final Map<String, Object> map = new HashMap<>();
		map.put(Keys.VISIBLE_LAYERS, visibleLayers.toJSON());
		map.put(Keys.BASE_LAYER, baseLayer.toJSON());
		map.put(Keys.FILTERS, makeFiltersMap());
		return map;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelable(visibleLayers, flags);
		dest.writeParcelable(baseLayer, flags);
		dest.writeParcelable(dateFilterSettings, flags);
		dest.writeParcelable(tagFilterSettings, flags);
	}

	/**
	 * Returns a new default instance rather than resetting this one.
	 */
	@Override
	public MapSettings recycle() {
		return new MapSettings();
	}

	/**
	 * Each sub-object is built from its key, with a fresh default instance passed to
	 * MapUtils.constructObject as the fallback argument.
	 */
	public MapSettings(final Map<String,Object> map) {
		visibleLayers = MapUtils.constructObject(map.get(Keys.VISIBLE_LAYERS), new VisibleLayers(), VisibleLayers.class);
		baseLayer = MapUtils.constructObject(map.get(Keys.BASE_LAYER), new BaseLayer(), BaseLayer.class);

		final Map<String, Object> filter = MapUtils.constructObject(map.get(Keys.FILTERS), new HashMap(), Map.class);
		// A null or empty filters map gives both filters their defaults; otherwise each is built
		// from its own key inside that map.
		if (filter == null || filter.isEmpty()) {
			dateFilterSettings = new DateFilterSettings();
			tagFilterSettings = new TagFilterSettings();
		} else {
			dateFilterSettings = MapUtils.constructObject(filter.get(Keys.DATE_FILTER), new DateFilterSettings(), DateFilterSettings.class);
			tagFilterSettings = MapUtils.constructObject(filter.get(Keys.TAG_FILTER), new TagFilterSettings(), TagFilterSettings.class);
		}
	}

	/**
	 * Reads the four sub-objects in the same order writeToParcel() wrote them, using each type's
	 * class loader.
	 */
	protected MapSettings(final Parcel in) {
		visibleLayers = in.readParcelable(VisibleLayers.class.getClassLoader());
		baseLayer = in.readParcelable(BaseLayer.class.getClassLoader());
		dateFilterSettings = in.readParcelable(DateFilterSettings.class.getClassLoader());
		tagFilterSettings = in.readParcelable(TagFilterSettings.class.getClassLoader());
	}

	public static final Creator<MapSettings> CREATOR = new Creator<MapSettings>() {
		@Override
		public MapSettings createFromParcel(final Parcel source) {
			return new MapSettings(source);
		}

		@Override
		public MapSettings[] newArray(final int size) {
			return new MapSettings[size];
		}
	};

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * DATE_FILTER and TAG_FILTER are keys inside the FILTERS map, not at the top level.
	 */
	public static final class Keys {
		public static final String VISIBLE_LAYERS = "visible_layers";
		public static final String BASE_LAYER = "base_layer";

		public static final String FILTERS = "filters";
		public static final String DATE_FILTER = "datefilter";
		public static final String TAG_FILTER = "tags";
	}
}
