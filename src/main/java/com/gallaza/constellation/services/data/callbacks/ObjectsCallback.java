/*
 * Single-method callback that delivers a list of models of type T.
 */
package com.gallaza.constellation.services.data.callbacks;

import java.util.List;

public interface ObjectsCallback<T> {
    void callback(List<T> models);
}
