/*
 * Logs the user out on a loader's background thread, choosing the path from the stored SSO flag.
 * For a user without SSO, the task makes a server logout call, and cancellation or an error status
 * ends it early with the matching response. For an SSO user, the task instead starts SSOActivity,
 * passing the stored logout method as its URL. Only after one of these paths completes is the SSO
 * flag cleared and the logged-out flag set, followed by a success response. An I/O failure from
 * the call becomes a network exception response.
 */
package com.gallaza.constellation.services.data.loaders;

import android.content.Context;
import android.content.Intent;

import com.gallaza.constellation.services.data.DataMediatorUtils;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;
import com.gallaza.constellation.services.data.wrappers.CompositeAsyncTaskLoader;
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse;
import com.gallaza.constellation.services.network.NetworkService;
import com.gallaza.constellation.ui.onboarding.SSOActivity;
import com.gallaza.constellation.utils.PreferenceUtils;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Task to perform logout action in a background thread
 */
public final class LogoutTask extends CompositeAsyncTaskLoader<DataMediatorResponse<Void>> {
    private final NetworkService network;

    public LogoutTask(Context context, NetworkService network) {
        super(context);
        this.network = network;
    }

    @Override
    public DataMediatorResponse<Void> loadInBackground() {
        try {
            // Log out server side if not SSO user
            if (!PreferenceUtils.getSSOUser(getContext())) {
                Call<Map<String, Object>> call = network.getApi().logout();
                Response response = DataMediatorUtils.INSTANCE.processCall(call, this);
                // Cancellation takes precedence over the status, and any code of 400 or above
                // returns early without touching the stored preferences.
                if (isLoadInBackgroundCanceled()) {
                    return DataMediatorUtils.INSTANCE.getCancelledResponse();
                } else if (response.code() >= 400) {
                    return DataMediatorUtils.INSTANCE.getBadStatusCodeResponse(response.code());
                }
            }
            // Or start SSO method specified earlier
            else {
                Intent intent = new Intent(getContext(), SSOActivity.class);
                intent.putExtra("sso_url", PreferenceUtils.getLogoutMethod(getContext()));
                // NEW_TASK is needed because a loader holds the application context rather than an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

            // On the SSO path these flags are set right after the activity is launched, without
            // waiting for it to finish.
            PreferenceUtils.setSSOUser(getContext(), false);
            PreferenceUtils.setIsLoggedOut(getContext(), true);
            return new DataMediatorSuccessResponse<>();
        } catch (IOException e) {
            return DataMediatorUtils.INSTANCE.getNetworkExceptionResponse(e);
        }
    }
}
