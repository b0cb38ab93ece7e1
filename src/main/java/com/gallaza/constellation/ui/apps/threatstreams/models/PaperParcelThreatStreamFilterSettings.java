/*
 * Parcels a ThreatStreamFilterSettings as its filter string followed by its ThreatStreamSortMode.
 * It uses PaperParcel's string adapter and an enum adapter for the sort mode. CREATOR reads them
 * back in the same order and passes both to the constructor.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.StaticAdapters;

final class PaperParcelThreatStreamFilterSettings {
  static final paperparcel.TypeAdapter<ThreatStreamSortMode> THREAT_STREAM_SORT_MODE_ENUM_ADAPTER = new EnumAdapter<ThreatStreamSortMode>(ThreatStreamSortMode.class);

  static final Parcelable.Creator<ThreatStreamFilterSettings> CREATOR = new Parcelable.Creator<ThreatStreamFilterSettings>() {
    @Override
    public ThreatStreamFilterSettings createFromParcel(Parcel source) {
      // Arguments are read in write order: the filter string first, then the sort mode.
      return new ThreatStreamFilterSettings(StaticAdapters.STRING_ADAPTER.readFromParcel(source),THREAT_STREAM_SORT_MODE_ENUM_ADAPTER.readFromParcel(source));
    }

    @Override
    public ThreatStreamFilterSettings[] newArray(int size) {
      return new ThreatStreamFilterSettings[size];
    }
  };

  private PaperParcelThreatStreamFilterSettings() {
  }

  static void writeToParcel(ThreatStreamFilterSettings value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFilter(), dest, flags);
    THREAT_STREAM_SORT_MODE_ENUM_ADAPTER.writeToParcel(value.getSort(), dest, flags);
  }
}
