/*
 * Base fragment that binds one persisted object, looked up by the "id" argument, to a shared view
 * model and keeps the toolbar title, a sync-status menu icon and item edit permissions in step
 * with it. Loading flows from onLoadStarted or swipe-refresh into mnObjectVM.obj, whose observer
 * calls onObjectLoaded and then onLoadFinished, which redraws the icon and editable flags. The
 * serverDKP collection on the object acts as the pending-change set: empty means synchronized, and
 * saves are skipped while it is empty. Edit cancel either deletes a never-saved object or reverts
 * through the view model.
 */
package com.gallaza.constellation.components.fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.firebase.perf.FirebasePerformance
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.MNObjectVMFactory
import com.gallaza.constellation.factories.makeLinkedObjectsList
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVMFactory
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.utils.CommonIntents
import kotlinx.coroutines.launch

abstract class MNObjectFragment<T> : ObjectFragment<T>() where T: MNObject, T: CBLObject, T: Recyclable<T>{
    object RequestCodes {
        const val ADD_LINKS = 99
    }

    companion object {
        private val TAG = MNObjectFragment::class.java.simpleName
    }


    /** This will be the MNObject of subtype T that this fragment is associated with */
    open override var obj: T?
        get() = mnObjectVM.obj.value
        set(value) {
            // A null assignment is ignored, and the getter keeps reading mnObjectVM.obj.value, so
            // the new value is seen only once saveLocal updates that LiveData.
            if(value != null){
                scope.launch {
                    mnObjectVM.obj.saveLocal(value).await()
                }
            }
        }


    /**
     * Skipped in edit fragments and before the object loads; a null serverDKP fails the isEmpty
     * check and so shows the "Not synchronized" icon.
     */
    protected fun updateSyncIcon(){
        if(obj != null && !isEditFragment) {
            if (obj?.serverDKP?.isEmpty() == true) {
                // Clearing first keeps exactly one status icon in the menu when this runs
                // repeatedly.
                removeAllAddedMenuItems()
                addMenuItem(R.drawable.ic_cloud_done_white_24dp, "Synchronized with server")
            } else {
                removeAllAddedMenuItems()
                addMenuItem(R.drawable.ic_cloud_off_white_24dp, "Not synchronized with server")
            }
        }
    }


    override val toolbarTitle: LiveData<String>? by lazy {
        // The title is the primary text of the object's compact form, or "" when that form is not
        // Listable.
        Transformations.map(mnObjectVM.obj){ mnObject ->
            val compactObj = mnObject.metaModel.makeCompactObject(mnObject.toJSON())
            (compactObj as? Listable)?.listItemPrimaryText ?: ""
        }
    }



    ////////// Dependencies //////////
    protected val mnObjectID: String by lazy { arguments?.getString("id") ?: "" }

    /**
     * Scoped to the activity and keyed by mnObjectID, so fragments in one activity showing the
     * same id share the view model; the blank object from createObjectFromMap serves only as a
     * type template, and the activity!! calls throw if first accessed before the fragment is
     * attached.
     */
    open val mnObjectVM: MNObjectVM<T> by lazy {
        val application = activity!!.application
        val factory = MNObjectVMFactory(application, createObjectFromMap(hashMapOf()), mnObjectID, loadingStatusViewModel.loadingMap)
        ViewModelProviders.of(activity!!, factory).get("$mnObjectID", MNObjectVM.getReifiedClass(application, createObjectFromMap(hashMapOf())))
    }

    protected val addAttachmentVM: AddAttachmentVM by lazy {
        val factory = AddAttachmentVMFactory(appCompatActivity!!.application, loadingStatusViewModel.loadingMap, userMessageViewModel.userMessage, legacyAttachmentMode)

        // Scoped to this fragment; because the property is lazy, the five intent observers are
        // attached only once, on first access.
        ViewModelProviders
            .of(this, factory)
            .get(AddAttachmentVM::class.java)
            .apply {
                attachmentDialogMimeType.observe(this@MNObjectFragment, CommonIntents.AttachmentDialogObserver(fragmentManager, mnObjectID, this))
                takePhotoIntent.observe(this@MNObjectFragment, CommonIntents.TakePhotoObserver(this@MNObjectFragment, this))
                recordAudioBundle.observe(this@MNObjectFragment, CommonIntents.RecordAudioObserver(this@MNObjectFragment, this))
                recordVideoIntent.observe(this@MNObjectFragment, CommonIntents.RecordVideoObserver(this@MNObjectFragment, this))
                loadFileIntent.observe(this@MNObjectFragment, CommonIntents.LoadFileObserver(this@MNObjectFragment, this))
            }
    }

    private val mnObjectObserver: Observer<T?> by lazy {
        Observer<T?> {
            // Null emissions are dropped, so LOAD_OBJECT is marked finished only after a real
            // object arrives.
            if(it != null){
                onObjectLoaded(it)
                loadingStatusViewModel.loadingMap.updateLoadingStatus(LoadingFragment.LOAD_OBJECT, LoadingStatus(false, SuccessCode.SUCCESS, null))
            }
        }
    }

    /////////// Configuration ///////////
    protected open val isPermittedToEdit: Boolean by lazy {
        // Resolved once from the object type's permission group; with no matching entry or no put
        // permission the result is false.
        dataMediator.currentRoles.permissions[createObjectFromMap(emptyMap()).metaModel.permissionGroup ?: false]?.isPut ?: false
    }

    open val navigateUpOnNewObjectCancel: Boolean
        get() = true

    open val legacyAttachmentMode: Boolean
        get() = (activity?.application as? App)?.useLegacyDocuments ?: false

    ////////// Lifecycle //////////
    /** Called when the MNObject is first loaded or if the mnObjectVM object ever changes */
    open protected fun onObjectLoaded(obj: T?) {
        // Routes through onLoadFinished so the sync icon and editable flags are refreshed for the
        // new object.
        onLoadFinished(SuccessCode.SUCCESS)
    }

    protected fun onObjectSaved(successCode: SuccessCode) {
        when (successCode) {
            SuccessCode.SUCCESS -> {
                // Emptying the pending-change set makes the following updateSyncIcon show the
                // synchronized icon; other codes leave it untouched.
                obj?.serverDKP?.clear()
                updateSyncIcon()
            }
            else -> {}
        }
    }

    ////////// ObjectFragment/BaseFragment function overrides //////////
    override fun onCreate(savedInstanceState: Bundle?) {
        val mnObjectVMAnnotation = FirebasePerformance.getInstance().newTrace("MNObjectFragment_onCreate")
        mnObjectVMAnnotation.start()
        super.onCreate(savedInstanceState)

        // Registered after super.onCreate with this fragment as lifecycle owner, so updates stop
        // when the fragment is destroyed.
        mnObjectVM.obj.observe(this, mnObjectObserver)
        mnObjectVMAnnotation.stop()
    }


    override fun onLoadStarted(dataChannel: DataChannel) {
        super.onLoadStarted(dataChannel)
        when {
            // With no object yet, reading mnObjectVM only forces its lazy creation, whose factory
            // starts the load; otherwise the object is refreshed, forcing the network only for
            // NetworkForceThenDB.
            obj == null -> mnObjectVM
            else -> mnObjectVM.obj.update(dataChannel == DataChannel.NetworkForceThenDB)
        }
    }


    override fun onSwipeRefreshAction(){
        // Always passes true, so a pull-to-refresh behaves like NetworkForceThenDB.
        mnObjectVM.obj.update(true)
    }

    override fun onLoadFinished(successCode: SuccessCode){
        val mnObjectVMAnnotation2 = FirebasePerformance.getInstance().newTrace("MNObjectFragment_onLoadFinished")
        mnObjectVMAnnotation2.start()
        super.onLoadFinished(successCode)
        updateSyncIcon()

        val section = adapter.sectionsMap?.values

        // Every item in every RecyclerSection gets the same editable flag; sections of other types
        // are left as they are.
        section?.forEach{
            (it as? RecyclerSection)?.list?.forEach {
                item -> item.editable.value = isPermittedToEdit
            }
        }
        mnObjectVMAnnotation2.stop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val mnObjectVMAnnotation3 = FirebasePerformance.getInstance().newTrace("MNObjectFragment_onCreateOptionsMenu")
        mnObjectVMAnnotation3.start()
        super.onCreateOptionsMenu(menu, inflater)
        updateSyncIcon()
        mnObjectVMAnnotation3.stop()
    }

    override fun shouldCancelEdit(): Boolean {
        // Cancel when the object is invalid or has no pending changes; with a null object both
        // checks are false and the superclass decides.
        return (obj?.isValid == false || obj?.serverDKP?.isEmpty() == true) || super.shouldCancelEdit()
    }

    override fun cancelEdit() {
        val mnObjectVMAnnotation4 = FirebasePerformance.getInstance().newTrace("MNObjectFragment_cancelEdit")
        mnObjectVMAnnotation4.start()
        // A new object is deleted from the database rather than reverted, since there is no saved
        // state to go back to; once saved to the server (its "_id" key path cleared) it is kept.
        if (newObject && obj?.serverDKP?.contains("_id") != false) {
            // This branch is also taken when obj or its serverDKP is null, since the != false test
            // passes for null.
            cancelNewObject()
        } else {
            mnObjectVM.obj.cancelEdit()
        }

        super.cancelEdit()
        mnObjectVMAnnotation4.stop()
    }

    open fun cancelNewObject(){
        dataMediator.database.delete(mnObjectID)
        // Deletion happens even when navigation is turned off, so an overriding subclass still has
        // the object removed.
        if(navigateUpOnNewObjectCancel) findNavController().navigateUp()
    }

    override fun saveEdit() {
        super.saveEdit()
        // Returns before saving when no object is loaded; super.saveEdit runs first either way.
        mnObjectVM.obj.save(obj ?: return, "load_local_force")
    }

    private fun updatePhone(data: Intent?) {
        if(data != null) {
            val place: Place = PlacePicker.getPlace(context, data)

            // Writes the phone only for an Asset whose overview template already has a "phone"
            // key, then marks that path as changed so a later save sends it.
            if(place.phoneNumber != null && place.phoneNumber.isNotEmpty() && obj is Asset) {
                if ((obj as Asset).overview.templateData.containsKey("phone")) {
                    (obj as Asset).overview.templateData["phone"] = place.phoneNumber
                    obj?.setDKP("overview", "phone")
                }
            }
        }
    }

    private fun updateWebsite(data: Intent?) {
        if(data != null) {
            val place: Place = PlacePicker.getPlace(context, data)

            if(place.websiteUri?.toString() != null && place.websiteUri.toString().isNotEmpty() && obj is Asset) {
                val urlKeys = listOf("website", "url")
                // Keys are tried in order: with both "website" and "url" present only "website" is
                // written, and the early return stops the loop.
                urlKeys.forEach {
                    if ((obj as Asset).details.templateData.containsKey(it)) {
                        (obj as Asset).details.templateData[it] = place.websiteUri.toString()
                        obj?.setDKP("details", it)
                        return
                    }
                }
            }
        }
    }

    private fun updateName(data: Intent?) {
        if(data != null) {
            val place: Place = PlacePicker.getPlace(context, data)
            // Empty or missing place names leave the current name unchanged.
            if(place.name != null && place.name.isNotEmpty() && obj is Asset) {

                (obj as Asset).overview.name = place.name.toString()
                obj?.setDKP("overview", "name")
            }
        }
    }


    open fun saveObject(action: String? = null) {
        val mnObjectVMAnnotation7 = FirebasePerformance.getInstance().newTrace("MNObjectFragment_saveObject")
        mnObjectVMAnnotation7.start()
        // Saves only when there are pending changes; for example, right after a successful save
        // cleared serverDKP, this call does nothing.
        if(obj?.serverDKP?.isNotEmpty() == true) obj?.let { mnObjectVM.obj.save(it, action) }
        mnObjectVMAnnotation7.stop()
    }

    ////////// Subclass hooks //////////
    abstract fun createObjectFromMap(map: Map<String, Any>): T

    /** Sets up a LinkedObjectsList for this fragment's object */
    protected fun makeLinkedObjectsSection(): RecyclerSection? = makeLinkedObjectsList(mnObjectID, LinkDetails(mnObjectID, obj?.collection, toolbarTitle?.value), adapter, this, "linked_objects", this)

}
