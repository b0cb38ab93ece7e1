package com.gallaza.constellation.services.data.livedata;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.services.data.asynctasks.DownloadCollectionAsyncTask;
import com.gallaza.constellation.services.data.callbacks.CompletionHandler;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Custom LiveData class that is used by view models to observe the state of
 * the download processes. It has built in handlers for progress updates and
 * completion, so implementing classes only need to handle the lifecycle of the
 * object.
 *
 */
public class DownloadCollectionLiveData extends LiveData<DataMediatorResponse<Void>> {

    /**
     * Forwards progress messages to the observer's live data, doing nothing once that holder has
     * been collected.
     */
    private CompletionHandler<Message> progressHandler = new CompletionHandler<Message>() {
        @Override
        public void onCompletion(Message message) {
            // The reference is read twice, so the holder can be cleared between the check and the
            // use.
            if (weakProgressUpdatesLive.get() != null) {
                weakProgressUpdatesLive.get().setValue(message);
            }
        }
    };

    /**
     * Publishes the download result as this live data's own value; setValue must run on the main
     * thread.
     */
    private CompletionHandler<DataMediatorResponse<Void>> completionHandler = new CompletionHandler<DataMediatorResponse<Void>>() {
        @Override
        public void onCompletion(DataMediatorResponse<Void> event) {
            setValue(event);
        }
    };

    /**
     * Held weakly so this live data does not keep the progress holder alive after its owner goes
     * away.
     */
    private WeakReference<MutableLiveData<Message>> weakProgressUpdatesLive;

    public DownloadCollectionLiveData(MutableLiveData<Message> progressUpdates) {
        this.weakProgressUpdatesLive = new WeakReference<>(progressUpdates);
    }

    /**
     * Starts a new async download of the given models; each call creates a separate task and
     * reports to the same handlers.
     */
    public void download(Context context, List<BaseMetaModel> models) {
        DownloadCollectionAsyncTask downloader = new DownloadCollectionAsyncTask(context, completionHandler, progressHandler);
        downloader.execute(models.toArray(new BaseMetaModel[models.size()]));
    }
}
