/*
 * Single-method callback that delivers one model of type T.
 */
package com.gallaza.constellation.services.data.callbacks;

public interface ObjectCallback<T> {
    void callback(T model);
}
