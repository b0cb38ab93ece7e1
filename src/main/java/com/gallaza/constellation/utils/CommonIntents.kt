/*
 * Turns phone numbers, email addresses, map locations and links into implicit intents started from
 * view clicks, and runs attachment capture flows driven by LiveData. Each click listener builds
 * its intent from constructor values and checks resolveActivity before starting it, showing a
 * toast when no app can handle it, except the custom tab path. The observers receive an Intent,
 * Bundle or mime type, request runtime permissions through RxPermissions where needed, and start
 * the activity through RxActivityResult bound to the fragment. On RESULT_OK they report to
 * AddAttachmentVM under the id in the "attachment" extra.
 */
package com.gallaza.constellation.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import cafe.adriel.androidaudiorecorder.AudioRecorderActivity
import com.gallaza.constellation.R
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.ui.BottomSheetAttachment
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import rx_activity_result2.RxActivityResult
import timber.log.Timber

/**
 * Holds no state and serves only as a namespace for the nested listener and observer classes.
 */
class CommonIntents {

    //used to open the phone app when phone numbers are clicked throughout the app
    class PhoneClickListener(private val phoneNumber: String?) : View.OnClickListener{
        override fun onClick(view: View) {
            // A null number makes the click do nothing, with no toast.
            phoneNumber?.let {
                val callIntent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call, so no call permission is needed.
                callIntent.data = Uri.parse("tel:$it")
                // resolveActivity returns null when no installed app handles the intent; calling
                // startActivity in that case would throw ActivityNotFoundException.
                if (callIntent.resolveActivity(view.context.packageManager) != null) {
                    view.context.startActivity(callIntent)
                } else {
                    Toast.makeText(view.context, "No phone app available", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //used to open an email when an email address is tapped
    class EmailClickListener(private val email: String?) : View.OnClickListener {
        override fun onClick(view: View) {
            email?.let{
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                // The mailto: URI carries no address, which limits SENDTO to email apps; the
                // recipient goes in EXTRA_EMAIL, which takes an array.
                emailIntent.data = Uri.parse("mailto:")
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
                if (emailIntent.resolveActivity(view.context.packageManager) != null) {
                    view.context.startActivity(emailIntent)
                } else {
                    Toast.makeText(view.context, "No url app available", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    //used to open a map when a location is tapped
    class AddressClickListener(private val address: String?, private val location: Location?=null) : View.OnClickListener{

        override fun onClick(view: View) {

            // Coordinates are used only when latitude is set, e.g. latitude 40.1 and longitude
            // -3.2 give "40.1,-3.2".
            val geo = if(location  != null && location.latitude != null)
                "${location.latitude},${location.longitude}"
             else null

            // A null or blank address falls back to the coordinate string as the search text.
            val search = address.let {
                if (!it.isNullOrBlank()) it else geo
            }

            // Address "10 Main St" with no location gives "geo:0,0?q=10 Main St"; location only
            // gives "geo:40.1,-3.2?q=40.1,-3.2"; neither gives "geo:0,0?q=".
            val uri = "geo:${geo ?: "0,0"}?q=${search ?: ""}"
            Timber.d("Map intent url: %s", uri)

            val addressIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

            if (addressIntent.resolveActivity(view.context.packageManager) != null) {
                view.context.startActivity(addressIntent)
            } else {
                Toast.makeText(view.context, "No map app available", Toast.LENGTH_SHORT).show()
            }
        }

    }

    //used to open a map when a location is tapped
    class AddressLiveClickListener(private val address: AddressLiveData<*>?, private val location: LocationLD<*>?=null) : View.OnClickListener{

        override fun onClick(view: View) {

            // Reads the LiveData's current value at click time, so a location posted later is
            // still picked up; no LiveData or no value yet gives null.
            val location = this.location?.value as Location?

            val geo = if(location  != null && location.latitude != null)
                "${location.latitude},${location.longitude}"
            else null

            // Takes the current full address from the LiveData and applies the same
            // blank-to-coordinates fallback as AddressClickListener, producing the same URI
            // shapes.
            val search = address?.fullAddress?.value.let {
                if (!it.isNullOrBlank()) it else geo
            }

            val uri = "geo:${geo ?: "0,0"}?q=${search ?: ""}"
            Timber.d("Map intent url: %s", uri)

            val addressIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

            if (addressIntent.resolveActivity(view.context.packageManager) != null) {
                view.context.startActivity(addressIntent)
            } else {
                Toast.makeText(view.context, "No map app available", Toast.LENGTH_SHORT).show()
            }
        }

    }



    //used to open a url in the default url opener when a link is tapped
    class UrlClickListener(private var url: String?, private val customTab: Boolean = false): View.OnClickListener{
        override fun onClick(view: View) {

            url?.let {
                var fixedUrl = it
                if(!fixedUrl.startsWith("http://", ignoreCase = true) && !fixedUrl.startsWith("https://", ignoreCase = true)) fixedUrl = "http://$fixedUrl"
                // Stores the prefixed value back into the field, so later clicks see a URL that
                // already has a scheme.
                url = fixedUrl
                if(customTab){
                    // The custom tab path tints the toolbar with colorPrimary and launches without
                    // a resolveActivity check.
                    val customTabsIntent = CustomTabsIntent.Builder().apply {
                        setToolbarColor(ContextCompat.getColor(view.context, R.color.colorPrimary))
                    }.build()

                    customTabsIntent.launchUrl(view.context, Uri.parse(fixedUrl).normalizeScheme())
                } else {
                    val defaultBrowserIntent = Intent(Intent.ACTION_VIEW,Uri.parse(fixedUrl).normalizeScheme())
                    if (defaultBrowserIntent.resolveActivity(view.context.packageManager) != null) {
                        view.context.startActivity(defaultBrowserIntent)
                    } else {
                        Toast.makeText(view.context, R.string.warning_invalid_url, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Subject and body are non-null, and no recipient is set, so the user picks one in the email
     * app.
     */
    class SendEmailClickListener(private val subject: String, private val text: String) : View.OnClickListener {
        override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // The mailto: data set after the type clears the type and limits SENDTO to email apps.
            intent.type = "*/*"
            intent.data = Uri.parse("mailto:")

            if (intent.resolveActivity(view.context.packageManager) != null) {
                view.context.startActivity(intent)
            } else {
                Toast.makeText(view.context, R.string.warning_invalid_url, Toast.LENGTH_SHORT).show()
            }
        }

    }



    /**
     * The emitted Intent is the camera intent itself and must carry the attachment id in its
     * "attachment" extra.
     */
    class TakePhotoObserver(val fragment: Fragment, val viewModel: AddAttachmentVM?) : Observer<Intent>{
        override fun onChanged(intent: Intent?) {
            // Null emissions are ignored, and nothing happens while the fragment is detached and
            // has no activity.
            intent?.let { takePhotoIntent: Intent ->
                fragment.activity?.let {activity->
                    RxPermissions(activity).requestEach(Manifest.permission.CAMERA)?.subscribe { permission ->
                        if(permission.granted){
                            // Without an "attachment" extra the camera intent is never started.
                            takePhotoIntent.getStringExtra("attachment")?.let{attachmentId ->
                                RxActivityResult.on(fragment).apply {
                                    // RxActivityResult delivers the result back to this subscriber
                                    // through the fragment; only RESULT_OK creates the attachment,
                                    // and a cancel is ignored.
                                    startIntent(takePhotoIntent)
                                            .subscribe { result ->
                                                if(result.resultCode() == Activity.RESULT_OK){
                                                    viewModel?.newAttachmentCreated(attachmentId)
                                                }

                                            }
                                }
                            }

                        }
                    }
                }
            }

        }


    }

    /**
     * Receives a Bundle of extras rather than an intent and builds the explicit
     * AudioRecorderActivity intent from it.
     */
    class RecordAudioObserver(val fragment: Fragment, val viewModel: AddAttachmentVM?): Observer<Bundle>{
        override fun onChanged(audioIntent: Bundle?) {
            audioIntent?.let { bundle: Bundle ->
                fragment.activity?.let {activity ->
                    RxPermissions(activity).requestEach(Manifest.permission.RECORD_AUDIO)?.subscribe {permission ->
                        if(permission.granted){
                            // The bundle's extras, including the "attachment" id, are copied onto
                            // the explicit recorder intent.
                            val intent = Intent(fragment.context, AudioRecorderActivity::class.java).apply {
                                putExtras(bundle)
                            }
                            // The attachment id must come from the bundle; without it the recorder
                            // is not started.
                            intent.getStringExtra("attachment")?.let { attachmentId: String ->
                                RxActivityResult.on(fragment).apply {
                                    startIntent(intent)
                                            .subscribe { result ->
                                                if(result.resultCode() == Activity.RESULT_OK){
                                                    viewModel?.newAttachmentCreated(attachmentId)
                                                }

                                            }
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * The emitted intent supplies the extras and attachment id, while its target is replaced with
     * the video capture screen.
     */
    class RecordVideoObserver(val fragment: Fragment, val viewModel: AddAttachmentVM?) : Observer<Intent>{
        override fun onChanged(intent: Intent?) {
            intent?.let { videoIntent: Intent ->
                fragment.activity?.let {activity ->
                    // One answer for all four permissions (one per permission started the capture screen once for each)
                    RxPermissions(activity).request(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)?.subscribe { granted ->

                        if(granted){
                            videoIntent.getStringExtra("attachment")?.let { attachmentID ->
                                RxActivityResult.on(fragment).apply {
                                    // setClass keeps all extras but redirects the intent to
                                    // VideoCaptureActivity; with no context the intent is started
                                    // as emitted.
                                    fragment.context?.let{ context: Context ->
                                        videoIntent.setClass(context, VideoCaptureActivity::class.java)

                                    }
                                    startIntent(videoIntent)
                                            .subscribe { result ->
                                                if(result.resultCode() == Activity.RESULT_OK){
                                                    // The recorded file name comes back in a result
                                                    // extra and may be null when the result has no data;
                                                    // it is passed on as is.
                                                    val outputFileName = result.data()?.getStringExtra("com.jmolsmobile.extraoutputfilename")
                                                    viewModel?.newAttachmentCreated(attachmentID, outputFileName)
                                                }

                                            }

                                }
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * Starts the file picker intent directly, with no permission request.
     */
    class LoadFileObserver(private val fragment: Fragment,  val viewModel: AddAttachmentVM?) : Observer<Intent>{
        override fun onChanged(it: Intent?) {
            it?.let {loadFileIntent ->
                loadFileIntent.getStringExtra("attachment")?.let { attachmentID ->
                    RxActivityResult.on(fragment).apply {
                        startIntent(loadFileIntent)
                                .subscribe { result ->
                                    if(result.resultCode() == Activity.RESULT_OK){
                                        // The picked content is the result's data Uri; a RESULT_OK
                                        // with no data or no Uri reports nothing.
                                        result.data()?.data?.let {uri ->
                                            viewModel?.fileLoaded(attachmentID, uri)
                                        }
                                    }

                                }
                    }
                }

            }
        }
    }

    /**
     * Each emitted mime type opens a new attachment sheet for objectId.
     */
    class AttachmentDialogObserver(private val fragmentManager: FragmentManager?, private val objectId: String?, private val viewModel: AddAttachmentVM?) : Observer<String>{
        override fun onChanged(it: String?) {
            // A null mime type, objectId or fragment manager means no sheet is shown.
            it?.let { mimeType: String ->
                objectId?.let {newObjectId: String ->
                    BottomSheetAttachment.instantiate(newObjectId, mimeType).apply {
                        // The observer's fragment manager: the sheet's own is null until it is shown
                        this@AttachmentDialogObserver.fragmentManager?.let { fragMgr ->
                            show(fragMgr, this.tag)
                        }
                    }

                }
            }
        }

    }
}
