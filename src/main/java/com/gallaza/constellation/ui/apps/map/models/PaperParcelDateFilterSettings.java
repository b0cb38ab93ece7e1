package com.gallaza.constellation.ui.apps.map.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

import paperparcel.b.a;
import paperparcel.b.d_2;
import paperparcel.b.f_2;

final class PaperParcelDateFilterSettings {
  static final paperparcel.a<DateTime> DATE_TIME_SERIALIZABLE_ADAPTER = new d_2<DateTime>();

  static final paperparcel.a<MapDateFilter> MAP_DATE_FILTER_ENUM_ADAPTER = new a<MapDateFilter>(MapDateFilter.class);

  static final Parcelable.Creator<DateFilterSettings> CREATOR = new Parcelable.Creator<DateFilterSettings>() {
    @Override
    public DateFilterSettings createFromParcel(Parcel source) {
      // Reads fields in writeToParcel's order: start date, end date, show flag, enabled flag, then
      // the time filter; the flags travel as ints, 1 meaning true.
      return new DateFilterSettings(f_2.a(source, DATE_TIME_SERIALIZABLE_ADAPTER),f_2.a(source, DATE_TIME_SERIALIZABLE_ADAPTER),source.readInt() == 1,source.readInt() == 1,f_2.a(source, MAP_DATE_FILTER_ENUM_ADAPTER));
    }

    @Override
    public DateFilterSettings[] newArray(int size) {
      return new DateFilterSettings[size];
    }
  };

  private PaperParcelDateFilterSettings() {
  }

  /**
   * Any change to the order or type of these writes must also be made in CREATOR above, or reading
   * back mixes up fields.
   */
  static void writeToParcel(DateFilterSettings value, Parcel dest, int flags) {
    f_2.a(value.getStartDate(), dest, flags, DATE_TIME_SERIALIZABLE_ADAPTER);
    f_2.a(value.getEndDate(), dest, flags, DATE_TIME_SERIALIZABLE_ADAPTER);
    dest.writeInt(value.getShow()?1:0);
    dest.writeInt(value.getEnabled()?1:0);
    f_2.a(value.getTime(), dest, flags, MAP_DATE_FILTER_ENUM_ADAPTER);
  }
}
