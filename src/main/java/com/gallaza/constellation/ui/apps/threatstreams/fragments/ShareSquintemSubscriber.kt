/*
 * Reports the progress of one share request as NetworkObserver's callbacks run. onStart marks the
 * key as loading. onSuccess marks it finished with SUCCESS and then broadcasts the sent message.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.LoadingFragment
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.wrappers.NetworkObserver
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Follows the request that shares a threat-stream item by e-mail: the loading status under
 * [loadingKey] while it runs and how it ended, and a message to the user once it is sent.
 */
class ShareSquintemSubscriber(
        private val fragment: LoadingFragment,
        loading: LoadingLiveData?,
        loadingKey: String
) : NetworkObserver<Response<ResponseBody>>(loading, loadingKey) {

    override fun onStart() {
        // With no tracker, or no key, nothing is recorded.
        loading?.updateLoadingStatus(loadingKey ?: return, LoadingStatus(true))
    }

    override fun onSuccess(value: Response<ResponseBody>) {
        // If a tracker exists but loadingKey is null, this returns before the message is
        // broadcast. With no tracker the update is skipped and the message still goes out.
        loading?.updateLoadingStatus(loadingKey ?: return, LoadingStatus(false, SuccessCode.SUCCESS))
        // The message is sent only while the fragment has a context.
        fragment.context?.let { sendLocalBroadcast(UserMessage(R.string.squintem_share_sent), it) }
    }
}
