/*
 * Looks up the tenant name for a username and builds an SSO URL from it, working on a loader's
 * background thread. The API call goes through processCall, and cancellation or a status of 400 or
 * above returns the matching error response. Otherwise, the body's "tenant" value becomes the last
 * path segment of an https URL on the network service's host.
 */
package com.gallaza.constellation.services.data.loaders;

import android.content.Context;
import android.net.Uri;

import com.gallaza.constellation.services.data.DataMediatorUtils;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;
import com.gallaza.constellation.services.data.wrappers.CompositeAsyncTaskLoader;
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse;
import com.gallaza.constellation.services.network.NetworkService;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Task to get the tenant name given a SSO user's username to create SSO connection
 */
public final class SSOUrlTask extends CompositeAsyncTaskLoader<DataMediatorResponse<String>> {
    private final NetworkService network;
    private final String username;
    private static final String TENANT_NAME_KEY = "name";

    public SSOUrlTask(Context context, NetworkService network, String username) {
        super(context);
        this.network = network;
        this.username = username;
    }

    @Override
    public DataMediatorResponse<String> loadInBackground() {
        try {
            Call<Map<String, Object>> call = network.getApi().getTenantName(username);
            Response response = DataMediatorUtils.INSTANCE.processCall(call, this);

            if (isLoadInBackgroundCanceled()) {
                return DataMediatorUtils.INSTANCE.getCancelledResponse();
            } else if (response.code() >= 400) {
                return DataMediatorUtils.INSTANCE.getBadStatusCodeResponse(response.code());
            }
            // For a tenant of acme, the built URL ends in /server/saml/sso/acme.
            String tenantName = (String) ((Map) response.body()).get("tenant");
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority(network.getHostName(getContext()))
                    .appendPath("server")
                    .appendPath("saml")
                    .appendPath("sso")
                    .appendPath(tenantName);
            String url = builder.build().toString();
            return new DataMediatorSuccessResponse<>(url);

        } catch (IOException | NullPointerException e) {
            // A null body makes the cast-and-get throw NullPointerException, which is reported
            // like an I/O failure.
            return DataMediatorUtils.INSTANCE.getNetworkExceptionResponse(e);
        }
    }
}
