/*
 * Single-method callback that hands one value of type T to its implementer.
 */
package com.gallaza.constellation.services.data.callbacks;

public interface CompletionHandler<T> {
    void onCompletion(T thing);
}
