package com.gallaza.constellation.services.data.wrappers;

import androidx.loader.content.AsyncTaskLoader;

import com.gallaza.constellation.services.data.interfaces.Cancellable;

/**
 * A wrapper for the AsyncTaskLoader class to implement the Cancellable interface.
 */
public final class CancellableAsyncTaskLoaderWrapper implements Cancellable {

    /**
     * The asynctask loader to wrap around
     */
    private final AsyncTaskLoader asyncTaskLoader;

    /**
     * Create a new wrapper for the AsyncTaskLoader
     * @param asyncTaskLoader the asynctask loader to wrap around
     */
    public CancellableAsyncTaskLoaderWrapper(AsyncTaskLoader asyncTaskLoader) {
        this.asyncTaskLoader = asyncTaskLoader;
    }

    @Override
    public void cancel() {
        // Cancelling only asks the loader to cancel its current load; the result of that request
        // is not checked.
        this.asyncTaskLoader.cancelLoad();
    }

}
