/*
 * Handles the register button. It returns early when the fragment's email check returns true;
 * otherwise it marks the "register" loading key active and posts the registration form through the
 * network API on an IO thread, observing on the main thread. On success it leaves the screen and
 * then broadcasts a message with an action to open email. On failure it logs the response and the
 * form, with the password masked, and then passes the response to the base observer.
 */
package com.gallaza.constellation.ui.onboarding

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.services.data.wrappers.NetworkObserver
import com.gallaza.constellation.ui.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class RegisterFormClickListener(
        private val fragment: RegisterFragment) : View.OnClickListener {
    override fun onClick(view: View?) {

        if (fragment.checkAndUpdateValidEmailErrorMessage()) return

        // The key must match the one given to NetworkObserver below, which receives the same
        // loading map.
        fragment.loadingStatusViewModel.loadingMap.updateLoadingStatus("register", LoadingStatus(true))

        fragment.dataMediator.network.api.register(fragment.makeRegistrationInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : NetworkObserver<Response<ResponseBody>>(fragment.loadingStatusViewModel.loadingMap, "register"){
                    override fun onSuccess(value: Response<ResponseBody>) {
                        GlobalScope.launch {
                            // The context is captured before navigating back, so the broadcast can
                            // still be sent after the fragment is gone; with no activity the
                            // coroutine ends and does nothing.
                            val appContext = fragment.appCompatActivity?.applicationContext ?: return@launch
                            withContext(Dispatchers.Main) {
                                fragment.appCompatActivity?.onBackPressed()
                            }
                            // A 200 ms pause separates the back navigation from the broadcast.
                            delay(200L)
                            withContext(Dispatchers.Main) {
                                sendLocalBroadcast(UserMessage(R.string.register_email_sent, duration = -2, actionKey = UserMessage.ACTION_OPEN_EMAIL, actionResId = R.string.action_open_email), appContext)
                            }
                        }
                    }

                    override fun onFailure(value: Response<ResponseBody>) {
                        val t = value.toString()
                        val registrationInfo = fragment.makeRegistrationInfo()
                        val password = registrationInfo["password"] as? String
                        // For "Ab12" this gives length 4, numbers 2, uppercase 1, lowercase 1; a
                        // missing or non-String password gives all zeros.
                        val passwordString = "{Password length: ${password?.length ?: 0}, " +
                                "Number chars: ${password?.filter { it.isDigit() }?.length ?: 0}, " +
                                "Uppercase chars: ${password?.filter { it.isUpperCase() }?.length ?: 0}, " +
                                "Lowercase chars: ${password?.filter { it.isLowerCase() }?.length ?: 0}}"
                        // The plain password is overwritten and the confirmation is removed, so
                        // neither reaches the logs.
                        registrationInfo["password"] = passwordString
                        registrationInfo.remove("password_confirm")
                        val text = "Error during registration \n " +
                                "Response: $t. \n" +
                                "Registration info: $registrationInfo"
                        timber.log.Timber.e(text)
                        // Crashlytics logging happens only when the application is App with the
                        // flag set; a null activity skips it.
                        if ((fragment.appCompatActivity?.application as? App)?.crashReportingEnabled == true) {
                            FirebaseCrashlytics.getInstance().log(text)
                        }
                        super.onFailure(value)
                    }
                })
    }
}
