/*
 * Runs a logout through LogoutAsyncTask and reports its state as LoadingStatus values. logout
 * cancels any running task, posts a loading status, then starts a new task with the shared
 * completionHandler. When the task finishes, the handler calls execute on the response and posts
 * SUCCESS or ERROR_GENERAL with loading set to false. getStatus must be called before logout,
 * because statusLive is created only there and logout writes to it directly.
 */
package com.gallaza.constellation.services.data.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.enumerations.SuccessCode;
import com.gallaza.constellation.components.models.LoadingStatus;
import com.gallaza.constellation.services.data.asynctasks.LogoutAsyncTask;
import com.gallaza.constellation.services.data.callbacks.CompletionHandler;
import com.gallaza.constellation.services.data.exceptions.DataMediatorException;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;

public final class LogoutViewModel extends AndroidViewModel {

    private LogoutAsyncTask logoutTask;
    private MutableLiveData<LoadingStatus> statusLive;

    /**
     * The object that will be sent into the LogoutAsyncTask to handle the data from the DataMediator.
     */
    private CompletionHandler<DataMediatorResponse<Void>> completionHandler = new CompletionHandler<DataMediatorResponse<Void>>() {
        @Override
        public void onCompletion(DataMediatorResponse<Void> completionData) {
            try {
                // execute either returns or throws DataMediatorException; the throw is what routes
                // a failed logout to the catch.
                completionData.execute();
                LoadingStatus status = new LoadingStatus(false, SuccessCode.SUCCESS, null);
                statusLive.setValue(status);
                // The task reference is cleared only on success; after an error it stays, and the
                // next logout cancels it first.
                logoutTask = null;
            } catch (DataMediatorException ex) {
                LoadingStatus status = new LoadingStatus(false, SuccessCode.ERROR_GENERAL, null);
                statusLive.setValue(status);
            }
        }
    };

    public LogoutViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadingStatus> getStatus() {
        if (statusLive == null) {
            statusLive = new MutableLiveData<>();
        }
        return statusLive;
    }

    public void logout() {
        if (this.logoutTask != null) {
            this.logoutTask.cancel();
        }
        // Loading is true with no code yet, so observers can show progress before the task reports
        // back.
        LoadingStatus status = new LoadingStatus(true, null, null);
        this.statusLive.setValue(status);
        this.logoutTask = new LogoutAsyncTask(this.getApplication(), this.completionHandler);
        this.logoutTask.execute();
    }
}
