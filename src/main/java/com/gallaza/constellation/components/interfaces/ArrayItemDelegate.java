/*
 * Per-item counterpart of a list delegate: reloadItem fetches the single element at a position
 * through a data channel into an ObjectCallback, and itemDidChange reports a changed element.
 */
package com.gallaza.constellation.components.interfaces;

import androidx.annotation.NonNull;

import com.gallaza.constellation.services.data.DataChannel;
import com.gallaza.constellation.services.data.callbacks.ObjectCallback;

public interface ArrayItemDelegate<T> {

    void reloadItem(@NonNull final DataChannel dataChannel,
                    @NonNull final Integer position,
                    @NonNull final ObjectCallback<T> dataCallback);
    void itemDidChange(@NonNull final T element, @NonNull final Integer position);
}
