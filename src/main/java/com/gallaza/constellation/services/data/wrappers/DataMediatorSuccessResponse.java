/*
 * Wraps a value that is already available as a DataMediatorResponse; execute never throws and
 * returns that value, and the no-argument constructor holds null.
 */
package com.gallaza.constellation.services.data.wrappers;

import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;

public class DataMediatorSuccessResponse<T> implements DataMediatorResponse<T> {

    final T response;

    public DataMediatorSuccessResponse(T response){
        this.response = response;
    }

    @Override
    public T execute() {
        return response;
    }

    public DataMediatorSuccessResponse() {
        response = null;
    }
}
