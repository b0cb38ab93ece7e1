/*
 * Lists the base map styles by display name; toString() returns that name, getUrl() turns it into
 * an asset URL, and from() maps a display name back to its constant.
 */
package com.gallaza.constellation.ui.apps.map.models;

public enum BaseMapLayer {
	DEFAULT("Default"),
	NIGHT_VIEW("Night View"),
	TERRAIN("Terrain"),
	SATELLITE_DEFAULT("Satellite Default"),
	SATELLITE_GREY("Satellite Grey"),
	STREETS("Streets"),
	OUTDOOR("Outdoor");

	private final String rawValue;

	BaseMapLayer(String rawValue) {
		this.rawValue = rawValue;
	}

	/**
	 * Matches the exact, case-sensitive display name; an unknown name or null gets null back.
	 */
	public static BaseMapLayer from(String value) {
		for (BaseMapLayer layer : BaseMapLayer.values()) {
			if (layer.rawValue.equals(value)) {
				return layer;
			}
		}
		return null;
	}

	public String getUrl() {
		if (rawValue == null) {
			return null;
		}
		return "asset://" + rawValue.replace(" ", "_").toLowerCase() + ".json";
	}

	@Override
	public String toString() {
		return rawValue;
	}
}
