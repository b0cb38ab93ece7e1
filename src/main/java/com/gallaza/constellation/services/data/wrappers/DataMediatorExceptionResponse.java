/*
 * Failure side of DataMediatorResponse: execute throws the stored DataMediatorException, while
 * getException lets callers inspect it without throwing.
 */
package com.gallaza.constellation.services.data.wrappers;

import com.gallaza.constellation.services.data.exceptions.DataMediatorException;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;

/**
 * Holds a failure, so execute always throws the exception it wraps.
 */
public class DataMediatorExceptionResponse<T> implements DataMediatorResponse<T> {

    final DataMediatorException exception;

    public DataMediatorExceptionResponse(DataMediatorException exception) {
        this.exception = exception;
    }

    public DataMediatorExceptionResponse(String message) {
        this(new DataMediatorException(message));
    }

    public DataMediatorExceptionResponse(String message, Integer code) {
        // A status-code failure is never marked as a network error; the message-only constructor
        // also leaves code null.
        this(new DataMediatorException(message, false, code));
    }

    public DataMediatorException getException() {
        return exception;
    }

    @Override
    public T execute() throws DataMediatorException {
        throw exception;
    }
}
