/*
 * Writes DateFilterSettings to an Android Parcel and reads it back through PaperParcel adapters.
 * The start and end dates are nullable DateTime values stored through Java serialization, the show
 * and enabled flags go in as ints, and the time filter is a nullable MapDateFilter enum. CREATOR
 * reads these five values in the order writeToParcel() writes them.
 */
package com.gallaza.constellation.ui.apps.map.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.Utils;

final class PaperParcelDateFilterSettings {
  static final paperparcel.TypeAdapter<DateTime> DATE_TIME_SERIALIZABLE_ADAPTER = new SerializableAdapter<DateTime>();

  static final paperparcel.TypeAdapter<MapDateFilter> MAP_DATE_FILTER_ENUM_ADAPTER = new EnumAdapter<MapDateFilter>(MapDateFilter.class);

  static final Parcelable.Creator<DateFilterSettings> CREATOR = new Parcelable.Creator<DateFilterSettings>() {
    @Override
    public DateFilterSettings createFromParcel(Parcel source) {
      // Constructor arguments come in write order: start date, end date, show, enabled, time.
      return new DateFilterSettings(Utils.readNullable(source, DATE_TIME_SERIALIZABLE_ADAPTER),Utils.readNullable(source, DATE_TIME_SERIALIZABLE_ADAPTER),source.readInt() == 1,source.readInt() == 1,Utils.readNullable(source, MAP_DATE_FILTER_ENUM_ADAPTER));
    }

    @Override
    public DateFilterSettings[] newArray(int size) {
      return new DateFilterSettings[size];
    }
  };

  private PaperParcelDateFilterSettings() {
  }

  static void writeToParcel(DateFilterSettings value, Parcel dest, int flags) {
    Utils.writeNullable(value.getStartDate(), dest, flags, DATE_TIME_SERIALIZABLE_ADAPTER);
    Utils.writeNullable(value.getEndDate(), dest, flags, DATE_TIME_SERIALIZABLE_ADAPTER);
    // Booleans are stored as 1 or 0, and on reading only 1 counts as true.
    dest.writeInt(value.getShow()?1:0);
    dest.writeInt(value.getEnabled()?1:0);
    Utils.writeNullable(value.getTime(), dest, flags, MAP_DATE_FILTER_ENUM_ADAPTER);
  }
}
