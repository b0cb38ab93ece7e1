/*
 * Builds the edit screen for a field interview as ordered recycler sections for time and location,
 * person details and permissions. Each section reuses the adapter's existing section when there is
 * one. Edits flow back into the loaded interview object through callbacks that set a field and
 * call setDKP with the changed key. Once the object loads, the map step checks for empty
 * coordinates, asks for fine location permission through RxPermissions if needed, fills the
 * coordinates from the fused client's last location, and then loads the map.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.databinding.ObservableArrayList
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.StateEmptyItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeDynamicEditRecyclerItems
import com.gallaza.constellation.factories.makeEditDateRI
import com.gallaza.constellation.factories.makeExpandableAddressRI
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.ifNotNull
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import org.joda.time.DateTime

class FieldInterviewEditFragment : FieldInterviewFragment() {

    companion object {
        val TAG: String = this::class.java.simpleName

        /**
         * Stores id and title as string arguments; a null id is put into the bundle as a null
         * value.
         */
        fun newInstance(id: String?, title: String): FieldInterviewEditFragment {
            return FieldInterviewEditFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putString("title", title)
                }
            }
        }
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Set in onCreate only when an AppCompat activity is available; while it is null,
     * requestPermission does nothing.
     */
    private var locationObservable: Observable<Permission>? = null

    override val isSwipeRefreshable: Boolean = false

    override val appBarLayoutRes = R.layout.component_app_bar_layout_collapsible

    /**
     * Follows the view model's object: a non-empty name becomes the title, while a null or empty
     * name falls back to the "new" string resource.
     */
    override val toolbarTitle: LiveData<String> by lazy {
        Transformations.map(mnObjectVM.obj) {
            val title = it.name?.takeIf(String::isNotEmpty)
            if (title != null) title
            else getString(R.string.field_interviews_new)
        }
    }

    override val isEditFragment: Boolean = true

    /**
     * Insertion order decides display order: time and location come before person details, then
     * the permissions; a section that can't be built yet is left out.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = LinkedHashMap(linkedMapOf(
            "time_location" to makeFITimeAndLocation(),
            "person" to makeFIInfo(),
            "set_security" to makePermissionSection(),
        ).filterValues { it != null }) as LinkedHashMap<String, RecyclerSection>

    /**
     * Takes the adapter's "person" section or builds one, then fills it with three fixed text
     * items from reason, description and related case, plus any dynamic items.
     */
    private fun makeFIInfo(): RecyclerSection? {
        val fiInfoSection =
            adapter.getSection("person") as? RecyclerSection
                    ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                        .header(HeaderItem.Builder().title(getString(R.string.field_interviews_overview)).build(), R.layout.list_section_header_no_cardview)
                        .empty(StateEmptyItem(getString(R.string.field_interviews_person_details)), R.layout.nothing)
                        .footer()
                        .build()

        val recyclerItems =
            mutableListOf<RecyclerItem>(
                EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .primary(R.string.field_interviews_reason)
                    .secondary(obj?.reasonForStop)
                    .icon(Icon(R.drawable.ic_question_black_24dp))
                    .build(),
                EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .primary(R.string.field_interviews_description)
                    .secondary(obj?.description)
                    .icon(Icon(R.drawable.ic_discussion_black_24dp))
                    .build(),
                EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .primary(R.string.field_interviews_related_case)
                    .secondary(obj?.relatedCase)
                    .icon(Icon(R.drawable.ic_folder_multiple_black_24dp))
                    .build()
            )
        // Missing dynamic data or metadata adds no dynamic items; the three fixed text items above
        // stay.
        val dd = obj?.details?.dynamicData
        val dm = obj?.details?.dynamicMetaData
        // Checked only after the items above are built with safe calls, so a missing object
        // returns null and the section is dropped from orderedRecyclerSections.
        val fieldInterview = obj ?: return null
        // Dynamic items here are keyed "details" and get an empty map as their last argument.
        if (dd != null && dm != null) recyclerItems.addAll(makeDynamicEditRecyclerItems(dd, dm, fieldInterview, "details", fiInfoSection, emptyMap()))
        // Hands the section the whole item list on every build.
        fiInfoSection.update(recyclerItems)
        return fiInfoSection
    }

    /**
     * Same reuse-or-build pattern as makeFIInfo, keyed "time_location"; the date item falls back
     * to the current time when the object has none.
     */
    private fun makeFITimeAndLocation(): RecyclerSection? {
        val fiTimeLocSection =
            adapter.getSection("time_location") as? RecyclerSection
                    ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                        .header(HeaderItem.Builder().title(getString(R.string.field_interviews_time_location)).build(), R.layout.list_section_header_no_cardview)
                        .empty(StateEmptyItem(getString(R.string.field_interviews_person_details)), R.layout.nothing)
                        .footer()
                        .build()

        val recyclerItems =
            mutableListOf<RecyclerItem>(
                makeEditDateRI(
                    getString(R.string.field_interviews_interview_date), null, obj?.interviewDateTime
                            ?: DateTime.now(), DateFormat.DateTimeUserFriendly, object : UpdateCallback<DateTime> {
                        // Writes the picked date straight to the object and marks
                        // "interview_date_time" through setDKP.
                        override fun set(value: DateTime) {
                            obj?.interviewDateTime = value
                            obj?.setDKP("interview_date_time")
                        }
                    }, section = fiTimeLocSection, showTimeDialog = true
                ),
            )
        // An object without an address returns null, so the whole time and location section is
        // left out even though the date item was made.
        val address = obj?.address ?: return null
        recyclerItems.addAll(
            makeExpandableAddressRI(
                this@FieldInterviewEditFragment,
                fiTimeLocSection,
                address,
                obj?.location,
                { l, a ->
                    l?.let {
                        // Only non-null parts are applied, so a callback carrying just an address
                        // leaves the location alone; each applied part marks its own key.
                        obj?.location?.apply(l)
                        obj?.setDKP("location")
                    }
                    a?.let {
                        obj?.address?.apply(a)
                        obj?.setDKP("address")
                    }
                },
                { saveObject() }
            )
        )
        val dd = obj?.details?.dynamicData
        val dm = obj?.details?.dynamicMetaData
        val fieldInterview = obj ?: return null
        // Dynamic items in this section are keyed "vehicles" and pass no extra map.
        if (dd != null && dm != null) recyclerItems.addAll(makeDynamicEditRecyclerItems(dd, dm, fieldInterview, "vehicles", fiTimeLocSection))
        fiTimeLocSection.update(recyclerItems)

        return fiTimeLocSection
    }

    // Fills in the device's last known location when the interview has none, then shows the map
    private fun makeMap() {
        // The lookup runs only when longlat exists and is empty; a null location or longlat makes
        // the `== true` test false, so it goes straight to loadMap.
        if (obj?.location?.longlat?.isEmpty() == true) {
            val currentActivity = activity ?: return
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Without fine location permission, the request goes through RxPermissions, and a
                // grant comes back into makeMap.
                requestPermission()
            } else {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity ?: return)
                // Needs both coordinates: if the last location or either value is null, nothing
                // more happens here and the map is not loaded.
                fusedLocationClient.lastLocation.addOnSuccessListener {
                    ifNotNull(it?.longitude, it?.latitude) { long, lat ->
                        obj?.location?.setLonglat(long, lat)
                        obj?.setDKP("location")
                        // Runs again after the coordinates are set, so it can reach the loadMap
                        // branch.
                        makeMap()
                    }
                }
            }
        } else {
            loadMap()
        }
    }

    /**
     * Makes sure the visibility groups are cleared at most once per fragment instance.
     */
    private var visibilityGroupsCleared = false

    private fun makePermissionSection(): RecyclerSection? {
        // For a new object, the first build gives true, clears the groups and passes true along;
        // every later rebuild passes false and keeps what the user chose.
        val firstBuild = newObject && !visibilityGroupsCleared
        if (firstBuild) {
            // A new object starts with no visibility groups so none carry over into the permission
            // section; a rebuild keeps what the user chose.
            mnObjectVM.setSecurity.visibilityGroups.value = ObservableArrayList()
            visibilityGroupsCleared = true
        }
        // Returns null if the context, its resources or userSettingsVM is missing, which leaves
        // the permission section out of the ordered map.
        return context?.let { ctx ->
            context?.resources?.let { res ->
                userSettingsVM?.let { settingsVM ->
                    makePermissionsSection(
                        ctx, res,
                        dataMediator, this, settingsVM, adapter, "set_security", mnObjectVM.setSecurity, false, firstBuild
                    )
                }
            }
        }
    }

    /**
     * Builds the model from the raw map.
     */
    override fun createObjectFromMap(map: Map<String, Any>) = FieldInterview(map)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appCompatActivity?.let {
            // Building the observable does not ask yet; each subscribe in requestPermission starts
            // the request and emits one Permission result.
            locationObservable = RxPermissions(it).requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun requestPermission() {
        // A grant rebuilds the map. A denial with a rationale shows a dialog that asks again. A
        // denial without a rationale does nothing further, so the map stays unloaded.
        locationObservable?.subscribe {
            if (it.granted) makeMap()
            else if (it.shouldShowRequestPermissionRationale) {
                showPermissionReason()
            }
        }
    }

    private fun showPermissionReason() {
        // The dialog has only a continue button, which asks for the permission again.
        AlertDialog.Builder(activity)
            .setTitle(R.string.field_interviews_location_permission)
            .setMessage(R.string.field_interviews_location_requested)
            .setPositiveButton(R.string.action_continue) { _, _ ->
                requestPermission()
            }
            .create()
            .show()
    }

    /**
     * Also cancels when the name is an empty string; a null name makes the elvis give false.
     */
    override fun shouldCancelEdit() = super.shouldCancelEdit() || obj?.name?.isEmpty() ?: false

    override fun onObjectLoaded(obj: FieldInterview?) {
        super.onObjectLoaded(obj)
        // Map setup runs on every load, after the base class has handled the object.
        makeMap()
    }
}
