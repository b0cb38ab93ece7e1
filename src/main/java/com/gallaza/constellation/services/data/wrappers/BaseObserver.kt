/*
 * Forwards each value from an RxJava stream to the subclass's onSuccess, and turns stream errors
 * into a loading status plus a log entry. Errors are sorted by type: HTTP failures map their
 * status code, timeouts map to a network status, and any other error maps to a general status.
 * Status updates and logs happen only when both a loading holder and a key were supplied.
 */
package com.gallaza.constellation.services.data.wrappers

import android.util.Log
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.utils.ifNotNull
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

abstract class BaseObserver<T : Any>(
    val loading: LoadingLiveData? = null,
    protected val loadingKey: String? = null
): DisposableObserver<T>() {

    open val tag: String? = BaseObserver::class.simpleName

    abstract fun onSuccess(value: T)

    /**
     * Parses the body as JSON and returns its "message" field; on any failure it returns that
     * exception's message, or an empty string if there is none.
     */
    private fun getErrorMessage(f: ResponseBody): String {
        return try {
            val jsonObject = JSONObject(f.string())
            jsonObject.getString("message")
        } catch (e: Exception) {
            e.message ?: ""
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val f = e.response()?.errorBody()
            // HTTP errors also need a non-null error body; without one, nothing is recorded or
            // logged.
            ifNotNull(loading, loadingKey, f) { loading, loadingKey, responseBody ->
                loading.updateLoadingStatus(loadingKey, LoadingStatus.Common.networkCode(e.code()))
                Log.e(tag,"HttpException: " + getErrorMessage(responseBody), e)
            }
        } else if (e is SocketTimeoutException) {
            ifNotNull(loading, loadingKey) { loading, loadingKey ->
                loading.updateLoadingStatus(loadingKey, LoadingStatus.Common.NETWORK)
                Log.e(tag,"SocketTimeoutException", e)
            }
        } else if (e is IOException) {
            ifNotNull(loading, loadingKey) { loading, loadingKey ->
                loading.updateLoadingStatus(loadingKey, LoadingStatus.Common.GENERAL)
                Log.e(tag,"IOException", e)
            }
        } else {
            ifNotNull(loading, loadingKey) { loading, loadingKey ->
                loading.updateLoadingStatus(loadingKey, LoadingStatus.Common.GENERAL)
                Log.e(tag,"Exception", e)
            }
        }
    }

    override fun onNext(value: T) {
        onSuccess(value)
    }

    override fun onComplete() {
        // Do nothing
    }

}
