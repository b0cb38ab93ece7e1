package com.gallaza.constellation.ui.apps.threatstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.b.a;
import paperparcel.b.e_2;

final class PaperParcelThreatStreamFilterSettings {
  static final paperparcel.a<ThreatStreamSortMode> THREAT_STREAM_SORT_MODE_ENUM_ADAPTER = new a<ThreatStreamSortMode>(ThreatStreamSortMode.class);

  static final Parcelable.Creator<ThreatStreamFilterSettings> CREATOR = new Parcelable.Creator<ThreatStreamFilterSettings>() {
    @Override
    public ThreatStreamFilterSettings createFromParcel(Parcel source) {
      // Reads the filter first and the sort mode second, matching writeToParcel.
      return new ThreatStreamFilterSettings(e_2.b.a(source),THREAT_STREAM_SORT_MODE_ENUM_ADAPTER.a(source));
    }

    @Override
    public ThreatStreamFilterSettings[] newArray(int size) {
      return new ThreatStreamFilterSettings[size];
    }
  };

  private PaperParcelThreatStreamFilterSettings() {
  }

  /**
   * The filter is written before the sort mode; CREATOR relies on this order.
   */
  static void writeToParcel(ThreatStreamFilterSettings value, Parcel dest, int flags) {
    e_2.b.a(value.getFilter(), dest, flags);
    THREAT_STREAM_SORT_MODE_ENUM_ADAPTER.a(value.getSort(), dest, flags);
  }
}
