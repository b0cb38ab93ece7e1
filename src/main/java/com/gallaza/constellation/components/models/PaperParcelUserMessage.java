/*
 * PaperParcel helper that flattens a UserMessage into a Parcel and back. writeToParcel emits seven
 * values (message resource id, params array, duration, action resource id, action key, icon and
 * id). CREATOR.createFromParcel reads them back in the same sequence and then calls the
 * seven-argument UserMessage constructor. Adding, removing or reordering a field means editing
 * both methods together.
 */
package com.gallaza.constellation.components.models;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

@SuppressWarnings({"UnusedDeclaration", "unchecked"})
final class PaperParcelUserMessage {
    static final TypeAdapter<Object[]> OBJECT_ARRAY_SERIALIZABLE_ADAPTER =
        new SerializableAdapter<>();
    static final Parcelable.Creator<UserMessage> CREATOR =
        new Parcelable.Creator<UserMessage>() {
            @Override
            public UserMessage createFromParcel(Parcel source) {
                final int messageResId = source.readInt();
                // Params go through Java serialization, so each element must be Serializable. A
                // null array round-trips as null through the nullable wrapper.
                final Object[] params = Utils.readNullable(source,
                    OBJECT_ARRAY_SERIALIZABLE_ADAPTER);

                final int duration = source.readInt();
                final Integer actionResId =
                    Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

                // Strings are read with the adapter alone, while Integer fields use readNullable.
                // The write side must mirror each choice exactly.
                final String actionKey =
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source);

                final Integer icon =
                    Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

                final String id =
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source);

                return new UserMessage(messageResId, params, duration,
                    actionResId, actionKey, icon, id);
            }

            @Override
            public UserMessage[] newArray(int size) {
                return new UserMessage[size];
            }
        };

    private PaperParcelUserMessage() {
    }

    static void writeToParcel(UserMessage value, Parcel dest, int flags) {
        // Primitive ints are written raw with no null marker, so messageResId and duration each
        // take exactly one int.
        dest.writeInt(value.getMessageResId());
        Utils.writeNullable(value.getParams(), dest, flags,
            OBJECT_ARRAY_SERIALIZABLE_ADAPTER);

        dest.writeInt(value.getDuration());
        Utils.writeNullable(value.getActionResId(), dest, flags,
            StaticAdapters.INTEGER_ADAPTER);

        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getActionKey(), dest, flags);
        Utils.writeNullable(value.getIcon(), dest, flags,
            StaticAdapters.INTEGER_ADAPTER);

        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getId(), dest, flags);
    }
}
