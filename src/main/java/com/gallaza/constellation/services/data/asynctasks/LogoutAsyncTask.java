/*
 * Logs the user out on a background thread, then reports a DataMediatorResponse to a handler.
 * Non-SSO users get a logout API call, and a cancelled task, a status of 400 or more, or a lost
 * context each produce an error response. SSO users get SSOActivity opened with the stored logout
 * URL. Each return path first calls setLoggedOut, so local state is cleared even when the server
 * call fails. Context and handler are held weakly, so the task keeps neither alive.
 */
package com.gallaza.constellation.services.data.asynctasks;

import android.content.Context;
import android.content.Intent;

import com.gallaza.constellation.services.data.DataMediator;
import com.gallaza.constellation.services.data.DataMediatorUtils;
import com.gallaza.constellation.services.data.callbacks.CompletionHandler;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;
import com.gallaza.constellation.services.data.services.LocationUpdatesService;
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse;
import com.gallaza.constellation.ui.onboarding.SSOActivity;
import com.gallaza.constellation.utils.PreferenceUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public final class LogoutAsyncTask extends CompositeAsyncTask<Void, Void, DataMediatorResponse<Void>> {

    /**
     * If this reference is cleared, setLoggedOut does nothing and the preferences stay as they
     * were.
     */
    private final WeakReference<Context> context;
    private final WeakReference<CompletionHandler<DataMediatorResponse<Void>>> handler;

    public LogoutAsyncTask(
            final Context context,
            final CompletionHandler<DataMediatorResponse<Void>> handler) {
        this.context = new WeakReference<>(context);
        this.handler = new WeakReference<>(handler);
    }

    /**
     * Clears the SSO and PCII flags and marks the user logged out. It then starts
     * LocationUpdatesService with started_from_notification set to true.
     */
    private void setLoggedOut() {
        final Context context = this.context.get();
        if (context == null) {
            return;
        }
        PreferenceUtils.setSSOUser(context, false);
        PreferenceUtils.setPciiUser(context, false);
        PreferenceUtils.setIsLoggedOut(context, true);
        final Intent serviceIntent = new Intent(context, LocationUpdatesService.class);
        serviceIntent.putExtra("started_from_notification", true);
        context.startService(serviceIntent);
    }

    @Override
    protected DataMediatorResponse<Void> doInBackground(final Void... paramVoids) {
        try {
            final boolean ssoUser = PreferenceUtils.getSSOUser(this.context.get());

            if (!ssoUser) {
                final Call<Map<String, Object>> call = DataMediator.getInstance().getNetwork().getApi().logout();
                // Passes this task in so the call can be tied to it and stopped by cancel().
                final Response response = DataMediatorUtils.INSTANCE.processCall(call, this);

                if (this.isCancelled()) {
                    this.setLoggedOut();
                    return DataMediatorUtils.INSTANCE.getCancelledResponse();
                }
                else if (response.code() >= 400) {
                    this.setLoggedOut();
                    return DataMediatorUtils.INSTANCE.getBadStatusCodeResponse(response.code());
                }

                // The context can be collected while the request runs. The task then reports
                // cancelled, and setLoggedOut finds no context and does nothing.
                if (this.context.get() == null) {
                    this.setLoggedOut();
                    return DataMediatorUtils.INSTANCE.getCancelledResponse();
                }

            } else {
                final Intent intent = new Intent(this.context.get(), SSOActivity.class);
                intent.putExtra("sso_url", PreferenceUtils.getLogoutMethod(this.context.get()));
                // Needed because the context may not be an Activity, and Android requires this
                // flag to start an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.get().startActivity(intent);
            }

            this.setLoggedOut();
            return new DataMediatorSuccessResponse<>();

        } catch (final IOException exception) {
            this.setLoggedOut();
            return DataMediatorUtils.INSTANCE.getNetworkExceptionResponse(exception);
        }
    }

    @Override
    protected void onCancelled(final DataMediatorResponse<Void> voidDataMediatorResponse) {
        if (this.handler.get() != null) {
            this.handler.get().onCompletion(DataMediatorUtils.INSTANCE.getCancelledResponse());
        }
    }

    @Override
    protected void onPostExecute(final DataMediatorResponse<Void> voidDataMediatorResponse) {
        super.onPostExecute(voidDataMediatorResponse);
        // If the handler has been collected, the result is dropped silently.
        if (this.handler.get() != null) {
            this.handler.get().onCompletion(voidDataMediatorResponse);
        }
    }
}
