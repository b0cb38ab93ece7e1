/*
 * User-facing messages and how they travel. A UserMessage is parcelable, so sendLocalBroadcast can
 * carry it in an intent to listening screens. A screen turns it into a Snackbar with makeSnackbar,
 * whose button runs performAction. sendHandledLocalBroadcast then sends only the id, so other
 * screens can skip the same message.
 */
package com.gallaza.constellation.components.models

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gallaza.constellation.R
import com.google.android.material.snackbar.Snackbar
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import timber.log.Timber
import java.util.UUID

/**
 * A message for the user, shown as a snackbar: a string resource formatted with params, the
 * snackbar duration, an optional action button (actionResId) whose behaviour actionKey names, an
 * optional icon, and an id that tells copies of the same message apart.
 */
@PaperParcel
data class UserMessage(
        @StringRes val messageResId: Int,
        val params: Array<out Any>? = null,
        val duration: Int = Snackbar.LENGTH_LONG,
        @StringRes val actionResId: Int? = null,
        val actionKey: String? = null,
        @DrawableRes val icon: Int? = null,
        val id: String? = UUID.randomUUID().toString()
) : PaperParcelable {

    companion object {
        /**
         * The general error message.
         */
        @JvmField
        val DEFAULT = UserMessage(R.string.warning_error)

        /**
         * Android looks this CREATOR up by name to rebuild the message from a Parcel.
         */
        @JvmField
        val CREATOR = PaperParcelUserMessage.CREATOR

        /**
         * The action key of the "open email" action, offered after a registration email is sent.
         */
        const val ACTION_OPEN_EMAIL = "register_email"
    }
}

/**
 * Builds the snackbar for a message; null when there is no view to show it in. The caller shows
 * it.
 */
fun makeSnackbar(userMessage: UserMessage, view: View?): Snackbar? {
    // Without a view the message is not turned into a snackbar.
    view ?: return null
    val context = view.context
    // The params are spread as format arguments; with params arrayOf(404), the string's
    // placeholder receives 404.
    val text = userMessage.params?.let { context.getString(userMessage.messageResId, *it) }
            ?: context.getString(userMessage.messageResId)
    val snackbar = Snackbar.make(view, text, userMessage.duration)
    // The button exists only with actionResId; its click passes actionKey, which may be null.
    userMessage.actionResId?.let { actionResId ->
        snackbar.setAction(actionResId) { performAction(userMessage.actionKey, it.context) }
    }
    // The icon goes at the start of the snackbar's text view, found by the Material id; if that
    // view is missing, the icon is skipped.
    userMessage.icon?.let { icon ->
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                ?.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }
    // The snackbar is returned unshown, so the caller can adjust it before showing it.
    return snackbar
}

/**
 * Runs the action a message's button stands for; an unknown or missing key only dismisses the
 * snackbar.
 */
private fun performAction(actionKey: String?, context: Context) {
    // There is no else branch, so unknown or null keys run nothing.
    when (actionKey) {
        UserMessage.ACTION_OPEN_EMAIL -> try {
            // The flag is needed because the button's context need not be an activity.
            context.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // With no email app installed, the failure is only logged and the snackbar still
            // closes.
            Timber.e(e, "No email app to open")
        }
    }
}

/**
 * Hands the message to every screen listening (UserMessageViewModel), which shows it.
 */
fun sendLocalBroadcast(userMessage: UserMessage, context: Context) {
    // Receivers have to use the same action and extra name. The message rides as a Parcelable
    // extra.
    val intent = Intent("user_message").putExtra("user_message", userMessage)
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * Tells every screen that the message with this id has been shown, so none shows it again.
 */
fun sendHandledLocalBroadcast(userMessage: UserMessage, context: Context) {
    // Only the id is sent, so copies made with copy(), which keep the id, count as the same
    // message.
    val intent = Intent("user_message_handled").putExtra("user_message_id", userMessage.id)
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}
