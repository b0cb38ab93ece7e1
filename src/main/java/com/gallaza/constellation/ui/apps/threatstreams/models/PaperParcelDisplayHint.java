/*
 * Parcels a DisplayHint as a nullable Visibility scope followed by its int order, and CREATOR
 * rebuilds it from those two values. The order of reads must match the order of writes.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.components.enumerations.Visibility;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.Utils;

final class PaperParcelDisplayHint {
  static final paperparcel.TypeAdapter<Visibility> VISIBILITY_ENUM_ADAPTER = new EnumAdapter<Visibility>(Visibility.class);

  static final Parcelable.Creator<DisplayHint> CREATOR = new Parcelable.Creator<DisplayHint>() {
    @Override
    public DisplayHint createFromParcel(Parcel source) {
      // The nullable scope is read first and the int order second, mirroring writeToParcel().
      return new DisplayHint(Utils.readNullable(source, VISIBILITY_ENUM_ADAPTER),source.readInt());
    }

    @Override
    public DisplayHint[] newArray(int size) {
      return new DisplayHint[size];
    }
  };

  private PaperParcelDisplayHint() {
  }

  static void writeToParcel(DisplayHint value, Parcel dest, int flags) {
    Utils.writeNullable(value.getScope(), dest, flags, VISIBILITY_ENUM_ADAPTER);
    dest.writeInt(value.getOrder());
  }
}
