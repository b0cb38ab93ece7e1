package com.gallaza.constellation.services.data.wrappers;

import com.gallaza.constellation.services.data.interfaces.Cancellable;

import retrofit2.b;

/**
 * A wrapper for the Retrofit Call class to implement the Cancellable interface.
 * {@link retrofit2.b}
 */
public class CancellableCallWrapper implements Cancellable {

    /**
     * The api call for the wrapper
     */
    private final b call;

    /**
     * Create a new cancellable call wrapping around the retrofit2 Call object
     * @param call the Call object retrofit2
     */
    public CancellableCallWrapper(b call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        // Cancelling goes straight to the wrapped Retrofit call, so a call that is queued or
        // running is stopped without any extra state kept here.
        this.call.cancel();
    }

}
