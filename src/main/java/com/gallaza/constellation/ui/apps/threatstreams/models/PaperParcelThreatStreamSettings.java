package com.gallaza.constellation.ui.apps.threatstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a;
import paperparcel.b.b;
import paperparcel.b.c;

final class PaperParcelThreatStreamSettings {
  /**
   * The list adapter below writes and reads each column through this element adapter.
   */
  static final a<ThreatStreamFilterSettings> THREAT_STREAM_FILTER_SETTINGS_PARCELABLE_ADAPTER = new c<ThreatStreamFilterSettings>(null);

  static final a<List<ThreatStreamFilterSettings>> THREAT_STREAM_FILTER_SETTINGS_LIST_ADAPTER = new b<ThreatStreamFilterSettings>(THREAT_STREAM_FILTER_SETTINGS_PARCELABLE_ADAPTER);

  static final Parcelable.Creator<ThreatStreamSettings> CREATOR = new Parcelable.Creator<ThreatStreamSettings>() {
    @Override
    public ThreatStreamSettings createFromParcel(Parcel source) {
      // Built with the no-argument constructor and filled through setColumns, since only the
      // column list travels in the parcel.
      ThreatStreamSettings r = new ThreatStreamSettings();
      r.setColumns(THREAT_STREAM_FILTER_SETTINGS_LIST_ADAPTER.a(source));
      return r;
    }

    @Override
    public ThreatStreamSettings[] newArray(int size) {
      return new ThreatStreamSettings[size];
    }
  };

  private PaperParcelThreatStreamSettings() {
  }

  /**
   * The column list is the only field written, so any other state of ThreatStreamSettings is not
   * carried over.
   */
  static void writeToParcel(ThreatStreamSettings value, Parcel dest, int flags) {
    THREAT_STREAM_FILTER_SETTINGS_LIST_ADAPTER.a(value.getColumns(), dest, flags);
  }
}
