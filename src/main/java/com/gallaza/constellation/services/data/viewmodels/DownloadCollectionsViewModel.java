/*
 * Keeps a lazily built DownloadCollectionLiveData and a progress stream for the UI across
 * configuration changes. download hands the application context and the list to that live data.
 * The download live data is built with the same MutableLiveData<Message> that this view model
 * exposes read-only, so observers can subscribe to progress before any download starts.
 */
package com.gallaza.constellation.services.data.viewmodels;

import android.app.Application;
import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.services.data.livedata.DownloadCollectionLiveData;

import java.util.List;

public class DownloadCollectionsViewModel extends AndroidViewModel {

    private DownloadCollectionLiveData downloadLive;
    /**
     * Created eagerly, so getProgressUpdatesLive never returns null and the same instance goes to
     * the download live data.
     */
    private final MutableLiveData<Message> progressUpdatesLive = new MutableLiveData<>();

    public DownloadCollectionsViewModel(Application application) {
        super(application);
    }

    public void download (List<BaseMetaModel> collectionsMetaModel) {
        getDownloadLive().download(getApplication(), collectionsMetaModel);
    }


    public DownloadCollectionLiveData getDownloadLive() {
        // Built on first use; later calls return the same instance, so download and any observers
        // share it.
        if (downloadLive == null) {
            downloadLive = new DownloadCollectionLiveData(progressUpdatesLive);
        }
        return downloadLive;
    }

    public LiveData<Message> getProgressUpdatesLive() {
        return progressUpdatesLive;
    }

}
