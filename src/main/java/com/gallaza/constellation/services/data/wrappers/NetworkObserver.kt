/*
 * Splits each Retrofit response by isSuccessful, which is true for codes 200 to 299, into
 * onSuccess or onFailure.
 */
package com.gallaza.constellation.services.data.wrappers

import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.utils.ifNotNull
import retrofit2.Response

/**
 * A BaseObserver for Retrofit responses: 2xx responses go to onSuccess, the others to onFailure,
 * which reports the status code under loadingKey.
 */
abstract class NetworkObserver<T : Response<*>>(
    loading: LoadingLiveData? = null,
    loadingKey: String? = null
) : BaseObserver<T>(loading, loadingKey) {

    override fun onNext(value: T) {
        if (value.isSuccessful) onSuccess(value) else onFailure(value)
    }

    /**
     * An override that skips super loses the status report. Example: a 404 becomes
     * networkCode(404) under loadingKey, but only when both loading and loadingKey were given.
     */
    open fun onFailure(value: T) {
        ifNotNull(loading, loadingKey) { loading, loadingKey ->
            loading.updateLoadingStatus(loadingKey, LoadingStatus.Common.networkCode(value.code()))
        }
    }
}
