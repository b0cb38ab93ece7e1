/*
 * PaperParcel helper that writes a LoadingStatus into a Parcel and rebuilds it from one.
 * writeToParcel and CREATOR.createFromParcel must handle the same three fields in the same order:
 * loading flag, nullable success code, user message. Changing one side without the other corrupts
 * every later read from the parcel.
 */
package com.gallaza.constellation.components.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaza.constellation.components.enumerations.SuccessCode;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.Utils;

@SuppressWarnings({"UnusedDeclaration", "unchecked"})
final class PaperParcelLoadingStatus {
    static final paperparcel.TypeAdapter<SuccessCode> SUCCESS_CODE_ENUM_ADAPTER =
        new paperparcel.internal.EnumAdapter<>(SuccessCode.class);
    static final paperparcel.TypeAdapter<UserMessage>
        USER_MESSAGE_PARCELABLE_ADAPTER = new ParcelableAdapter<>(
            null);
    static final Parcelable.Creator<LoadingStatus> CREATOR =
        new Parcelable.Creator<LoadingStatus>() {
            @Override
            public LoadingStatus createFromParcel(Parcel source) {
                // The boolean travels as an int: 1 reads as true, and any other value reads as
                // false.
                final boolean loading = source.readInt() == 1;
                final SuccessCode successCode =
                    Utils.readNullable(source, SUCCESS_CODE_ENUM_ADAPTER);

                final UserMessage userMessage =
                    USER_MESSAGE_PARCELABLE_ADAPTER.readFromParcel(source);

                return new LoadingStatus(loading, successCode, userMessage);
            }

            @Override
            public LoadingStatus[] newArray(int size) {
                return new LoadingStatus[size];
            }
        };

    private PaperParcelLoadingStatus() {
    }

    static void writeToParcel(LoadingStatus value, Parcel dest, int flags) {
        dest.writeInt(value.getLoading() ? 1 : 0);

        // writeNullable puts a presence marker before the enum, so a null success code comes back
        // as null.
        Utils.writeNullable(value.getSuccessCode(), dest, flags,
            SUCCESS_CODE_ENUM_ADAPTER);

        USER_MESSAGE_PARCELABLE_ADAPTER.writeToParcel(value.getUserMessage(), dest, flags);
    }
}
