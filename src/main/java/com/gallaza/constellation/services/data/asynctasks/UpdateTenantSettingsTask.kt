/*
 * Downloads the tenant settings and copies the enabled apps and the default app into the recent
 * user domain of the cached database meta object, then saves that whole meta object. In
 * doInBackground, the call runs, the body is built into a TenantSettings, and updateTenantSettings
 * is applied. A bad status, cancellation, a failed parse or a missing meta object each produce a
 * failure response. onPostExecute passes the result to the completion handler, which is held only
 * weakly.
 */
package com.gallaza.constellation.services.data.asynctasks

import com.gallaza.constellation.components.models.TenantSettings
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.callbacks.CompletionHandler
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.database.DatabaseMetaObject
import com.gallaza.constellation.utils.MapUtils

import dev.percula.ktx.replaceWith

import java.io.IOException
import java.lang.ref.WeakReference

class UpdateTenantSettingsTask(completionHandler: CompletionHandler<DataMediatorResponse<Void>>) : CompositeAsyncTask<Void, Void, DataMediatorResponse<Void>>() {
    /**
     * Because the reference is weak, the task does not keep the caller alive; if the handler has
     * been collected, the result is dropped without notice.
     */
    private val handler: WeakReference<CompletionHandler<DataMediatorResponse<Void>>> = WeakReference(completionHandler)

    override fun onPostExecute(response: DataMediatorResponse<Void>?) {
        if (response != null) {
            this.handler.get()?.onCompletion(response)
        }
    }

    private fun updateTenantSettings(settings: TenantSettings, metaObject: DatabaseMetaObject) {
        // With no recent user domain, nothing is changed or saved, yet doInBackground still
        // reports success.
        if (metaObject.recentUserDomain == null) {
            return
        }

        // The safe calls skip this update when authenticationSettings or enabledApps is null,
        // while defaultApp is set whenever authenticationSettings exists.
        metaObject.recentUserDomain?.authenticationSettings?.enabledApps?.replaceWith(settings.enabledApps)
        metaObject.recentUserDomain?.authenticationSettings?.defaultApp = settings.defaultApp

        // Save meta object
        val upsertRequest = DatabaseUpsertRequest.fromRawJson(metaObject.toJSON())
        if (upsertRequest != null) {
            DataMediator.instance.database.saveObject(upsertRequest)
        }
    }

    override fun doInBackground(vararg params: Void?): DataMediatorResponse<Void> {
        try {
            // Fetch tenant settings
            val call = DataMediator.instance.network.api.tenantSettings
            val response = DataMediatorUtils.processCall(call, this)
            if (response.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(response.code())
            } else if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            // Save settings locally
            val settings = MapUtils.constructObject(response.body(), null, TenantSettings())
            val dbMetaObject = DataMediator.instance.dbMetaObject
            // Either a settings object that failed to parse or no cached meta object leads to the
            // generic exception response below.
            if (settings != null && dbMetaObject != null) {
                updateTenantSettings(settings, dbMetaObject)
                return DataMediatorSuccessResponse()
            } else {
                return DataMediatorExceptionResponse("Failed to save tenant settings")
            }
        } catch (e: IOException) {
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        } catch (e: IllegalArgumentException) {
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        }
    }

}
