/*
 * PaperParcel helper that writes a Groups object as a single list of Group values and reads it
 * back. Each Group goes through its own Parcelable CREATOR, wrapped by a list adapter. Because
 * writeToParcel and CREATOR.createFromParcel use that one adapter, their order cannot drift apart.
 */
package com.gallaza.constellation.components.models.authenticationsettings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;

@SuppressWarnings({"UnusedDeclaration", "unchecked"})
final class PaperParcelGroups {
    static final TypeAdapter<Group> GROUP_PARCELABLE_ADAPTER =
        new ParcelableAdapter<>(Group.CREATOR);
    // The list adapter hands every element to the Group adapter defined above.
    static final TypeAdapter<List<Group>> GROUP_LIST_ADAPTER =
        new ListAdapter<>(GROUP_PARCELABLE_ADAPTER);
    static final Parcelable.Creator<Groups> CREATOR =
        new Parcelable.Creator<Groups>() {
            @Override
            public Groups createFromParcel(Parcel source) {
                final List<Group> groups =
                    GROUP_LIST_ADAPTER.readFromParcel(source);

                return new Groups(groups);
            }

            @Override
            public Groups[] newArray(int size) {
                return new Groups[size];
            }
        };

    private PaperParcelGroups() {
    }

    static void writeToParcel(Groups value, Parcel dest, int flags) {
        GROUP_LIST_ADAPTER.writeToParcel(value.getGroups(), dest, flags);
    }
}
