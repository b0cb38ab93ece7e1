/*
 * Parcels a ThreatStreamSettings as one value, its list of column filter settings. Each
 * ThreatStreamFilterSettings element goes through a Parcelable adapter, and a list adapter wraps
 * that adapter. On reading, CREATOR builds a default instance and then sets the columns, instead
 * of passing values to a constructor.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;

final class PaperParcelThreatStreamSettings {
  static final TypeAdapter<ThreatStreamFilterSettings> THREAT_STREAM_FILTER_SETTINGS_PARCELABLE_ADAPTER = new ParcelableAdapter<ThreatStreamFilterSettings>(null);

  /**
   * Each list element goes through the Parcelable adapter above, so each column carries its own
   * filter and sort mode.
   */
  static final TypeAdapter<List<ThreatStreamFilterSettings>> THREAT_STREAM_FILTER_SETTINGS_LIST_ADAPTER = new ListAdapter<ThreatStreamFilterSettings>(THREAT_STREAM_FILTER_SETTINGS_PARCELABLE_ADAPTER);

  static final Parcelable.Creator<ThreatStreamSettings> CREATOR = new Parcelable.Creator<ThreatStreamSettings>() {
    @Override
    public ThreatStreamSettings createFromParcel(Parcel source) {
      // The instance starts from the no-argument constructor, and only the columns are restored
      // from the parcel.
      ThreatStreamSettings r = new ThreatStreamSettings();
      r.setColumns(THREAT_STREAM_FILTER_SETTINGS_LIST_ADAPTER.readFromParcel(source));
      return r;
    }

    @Override
    public ThreatStreamSettings[] newArray(int size) {
      return new ThreatStreamSettings[size];
    }
  };

  private PaperParcelThreatStreamSettings() {
  }

  static void writeToParcel(ThreatStreamSettings value, Parcel dest, int flags) {
    // Columns are the only state written, so any other ThreatStreamSettings field does not travel
    // through the parcel.
    THREAT_STREAM_FILTER_SETTINGS_LIST_ADAPTER.writeToParcel(value.getColumns(), dest, flags);
  }
}
