package com.gallaza.constellation.services.data.wrappers;

import com.gallaza.constellation.services.data.interfaces.Cancellable;

import retrofit2.Call;

/**
 * A wrapper for the Retrofit Call class to implement the Cancellable interface.
 * {@link retrofit2.Call}
 */
public class CancellableCallWrapper implements Cancellable {

    /**
     * The api call for the wrapper
     */
    private final Call call;

    /**
     * Create a new cancellable call wrapping around the retrofit2 Call object
     * @param call the Call object retrofit2
     */
    public CancellableCallWrapper(Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        // Cancelling goes straight to the wrapped Retrofit call, so a call that is queued or
        // running is stopped without any extra state kept here.
        this.call.cancel();
    }

}
