package com.gallaza.constellation.services.data.asynctasks;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.MongoCollectable;
import com.gallaza.constellation.components.interfaces.ServerObject;
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.services.data.DataMediator;
import com.gallaza.constellation.services.data.DataMediatorUtils;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;
import com.gallaza.constellation.services.data.wrappers.CancellableCallWrapper;
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse;
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse;
import com.gallaza.constellation.utils.MapUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends a server object either as a full create or as a partial update of the changed key paths.
 * Subclasses handle the result in onPostExecute.
 */
public abstract class SaveServerObjectAsyncTask<T extends ServerObject & JSONEncodable & MongoCollectable>
        extends CompositeAsyncTask<Void, Void, DataMediatorResponse<Void>>{

    private final BaseMetaModel metaModel;
    private final T object;

    public SaveServerObjectAsyncTask(final BaseMetaModel metaModel,
                                     final T object) {
        this.metaModel = metaModel;
        this.object = object;
    }

    /**
     * Removes the fields that must not be sent. Any key beginning with "_", "$" or "mn_" is
     * dropped, along with security and id. For example, {_id:5, _rev:1, mn_x:2, name:"a", id:7}
     * becomes {name:"a", _id:5}.
     */
    private void sanitizeOutbound(final Map<String, Object> dictionary) {
        final Object databaseId = dictionary.get("_id");
        // Create a copy of the keys of the dictionary so we can avoid ConcurrentModificationException
        // by removing objects from the keySet copy while iterating over the copy
        final Set<String> keys = new HashSet<>(dictionary.keySet());
        for (final String key : keys) {
            if (key.startsWith("_") || key.startsWith("$") || key.startsWith("mn_")) {
                dictionary.remove(key);
            }
        }
        // Do not save security or id; _id is put back if it was present
        dictionary.remove("security");
        dictionary.remove("id");
        if (databaseId != null) {
            dictionary.put("_id", databaseId);
        }
    }

    @Override
    protected DataMediatorResponse<Void> doInBackground(final Void... paramVoids) {
        // Take the result and make a dictionary
        final Map<String, Object> dictionary = this.object.toJSON();

        // Remove all objects from the dictionary that should not be updated
        this.sanitizeOutbound(dictionary);

        final Call<Map<String, Object>> call;

        // If the changed key paths include _id, create the full object, otherwise update only the changed paths
        if (this.object.getServerDKP().contains("_id")) {
            call = DataMediator.getInstance().getNetwork().getApi().createObject(this.object.getCollection().toString(), dictionary);
        } else {
            // The update branch serializes the object again through toJSON and does not use the
            // sanitized dictionary. The set dictionary is built only from the changed key paths.
            final Map<String, Object> setDict = MapUtils.makeSetDictionary(this.object.toJSON(), this.object.getServerDKP());
            call = DataMediator.getInstance().getNetwork().getApi().update(this.object.getCollection().toString(), this.object.getId(), setDict);
        }

        // Registering the wrapper lets cancel() abort the request while execute blocks.
        final CancellableCallWrapper task = new CancellableCallWrapper(call);
        this.addTask(task);

        final Response<Map<String, Object>> response;
        try {
            response = call.execute();
            this.removeTask(task);
        } catch (final IOException e) {
            // The task was not removed on failure. It remains registered until the task itself is
            // discarded.
            return new DataMediatorExceptionResponse<>("Network request failed");
        }

        // A status of 400 or above is reported before cancellation is checked, so a cancelled task
        // can still return a status-code error.
        if (response.code() >= 400) {
            return new DataMediatorExceptionResponse<>("Unsafe status code", Integer.valueOf(response.code()));
        }

        if (this.isCancelled()) {
            return DataMediatorUtils.INSTANCE.getCancelledResponse();
        }

        return new DataMediatorSuccessResponse<>();
    }

    @Override
    protected abstract void onPostExecute(DataMediatorResponse<Void> response);

}
