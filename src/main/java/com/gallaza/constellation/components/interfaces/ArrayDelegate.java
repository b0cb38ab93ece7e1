/*
 * Contract for reloading a whole list of T through a data channel into an ObjectsCallback, and for
 * being told that the element at a position changed.
 */
package com.gallaza.constellation.components.interfaces;

import androidx.annotation.NonNull;

import com.gallaza.constellation.services.data.DataChannel;
import com.gallaza.constellation.services.data.callbacks.ObjectsCallback;

public interface ArrayDelegate<T> {

    void reloadList(@NonNull final DataChannel dataChannel,
                    @NonNull final ObjectsCallback<T> dataCallback);
    void itemDidChange(@NonNull final T element, @NonNull final Integer position);
}
