/*
 * Deferred result whose execute call yields a T or throws DataMediatorException.
 */
package com.gallaza.constellation.services.data.interfaces;

import com.gallaza.constellation.services.data.exceptions.DataMediatorException;

public interface DataMediatorResponse<T> {
    T execute() throws DataMediatorException;
}
