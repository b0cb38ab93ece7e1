/*
 * Sends a reset request for an email address on a loader's background thread and reports the
 * outcome as a response carrying no value. The email is sent as the single "email" entry of a map
 * passed to the API's reset call. Cancellation, a status of 400 or above, or an I/O failure each
 * produce the matching error response, and any other outcome is success.
 */
package com.gallaza.constellation.services.data.loaders;

import android.content.Context;

import com.gallaza.constellation.services.data.DataMediatorUtils;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;
import com.gallaza.constellation.services.data.wrappers.CompositeAsyncTaskLoader;
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse;
import com.gallaza.constellation.services.network.NetworkService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Task to perform reset action in a background thread.
 *
 */
public final class ResetTask extends CompositeAsyncTaskLoader<DataMediatorResponse<Void>> {
    private final NetworkService network;
    private final String email;

    public ResetTask(Context context, NetworkService network, String email) {

        super(context);
        this.network = network;
        this.email = email;
    }

    @Override
    public DataMediatorResponse<Void> loadInBackground() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("email", email);
            Call<Map<String, Object>> call = network.getApi().reset(map);
            Response response = DataMediatorUtils.INSTANCE.processCall(call, this);
            // Cancellation is checked first, so a cancelled load never reports a bad status code.
            if (isLoadInBackgroundCanceled()) {
                return DataMediatorUtils.INSTANCE.getCancelledResponse();
            } else if (response.code() >= 400) {
                return DataMediatorUtils.INSTANCE.getBadStatusCodeResponse(response.code());
            }
            return new DataMediatorSuccessResponse<>();
        } catch (IOException e) {
            return DataMediatorUtils.INSTANCE.getNetworkExceptionResponse(e);
        }
    }
}
