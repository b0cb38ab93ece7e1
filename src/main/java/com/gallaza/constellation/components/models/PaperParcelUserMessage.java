package com.gallaza.constellation.components.models;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a;
import paperparcel.b.d_2;
import paperparcel.b.e_2;
import paperparcel.b.f_2;

/**
 * Parcels UserMessage; the seven fields are written and read in the same order: resource id,
 * params, duration, action resource id, action key, icon, id.
 */
@SuppressWarnings({"UnusedDeclaration", "unchecked"})
final class PaperParcelUserMessage {
    static final a<Object[]> OBJECT_ARRAY_SERIALIZABLE_ADAPTER =
        new d_2<>();
    static final Parcelable.Creator<UserMessage> CREATOR =
        new Parcelable.Creator<UserMessage>() {
            @Override
            public UserMessage createFromParcel(Parcel source) {
                final int messageResId = source.readInt();
                final Object[] params = f_2.a(source,
                    OBJECT_ARRAY_SERIALIZABLE_ADAPTER);

                // Duration is a plain int, so it is read directly between the two adapter reads.
                final int duration = source.readInt();
                // The nullable Integer fields go through an adapter rather than readInt.
                final Integer actionResId =
                    f_2.a(source, e_2.a);

                final String actionKey =
                    e_2.b.a(source);

                final Integer icon =
                    f_2.a(source, e_2.a);

                final String id =
                    e_2.b.a(source);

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
        dest.writeInt(value.getMessageResId());
        f_2.a(value.getParams(), dest, flags,
            OBJECT_ARRAY_SERIALIZABLE_ADAPTER);

        // Order here must mirror createFromParcel; swapping two int fields would still parse, but
        // with wrong values.
        dest.writeInt(value.getDuration());
        f_2.a(value.getActionResId(), dest, flags,
            e_2.a);

        e_2.b.a(value.getActionKey(), dest, flags);
        f_2.a(value.getIcon(), dest, flags,
            e_2.a);

        e_2.b.a(value.getId(), dest, flags);
    }
}
