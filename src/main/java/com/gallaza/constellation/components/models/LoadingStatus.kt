/*
 * Parcelable record of a load's state, which LoadingFragment reads to choose its progress and
 * error UI. Common holds ready-made finished failures. networkCode builds a failure that formats
 * the server's status code into its message.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The state of one load: whether it is running and, once it has finished, how it ended and what
 * to tell the user.
 */
@PaperParcel
data class LoadingStatus(
        val loading: Boolean,
        val successCode: SuccessCode? = null,
        val userMessage: UserMessage? = null
) : PaperParcelable {

    /**
     * The finished states of common failures.
     */
    object Common {
        /**
         * These are created once, so every use carries the same UserMessage id, and marking one
         * handled marks them all.
         */
        val NETWORK = LoadingStatus(false, SuccessCode.ERROR_NETWORK, UserMessage(R.string.warning_network))
        val GENERAL = LoadingStatus(false, SuccessCode.ERROR_GENERAL, UserMessage(R.string.warning_error))

        /**
         * A request the server answered with an error status code.
         */
        fun networkCode(code: Int) =
                LoadingStatus(false, SuccessCode.ERROR_CUSTOM_MESSAGE, UserMessage(R.string.warning_network_code, arrayOf(code)))
    }

    /**
     * Android looks this CREATOR up by name to rebuild the object from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = PaperParcelLoadingStatus.CREATOR
    }
}
