/*
 * Builds the edit screen for a ThreatStreamFilter as ordered recycler sections: name, phrases,
 * visibility and feed type, location, tags and, when it can be made, permissions. Each editable
 * item writes user input straight into obj and then calls setDKP with that field's key. Longitude
 * and latitude live in fragment fields apart from obj, so a half-entered pair survives section
 * rebuilds and instance-state restores. They are written to obj's location only when both are set.
 * A place picker can also supply coordinates; its result arrives in onActivityResult, which then
 * calls onLoadFinished.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.places.ui.PlacePicker
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.enumerations.Visibility
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.factories.makeTagSection
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.threatstreams.models.FeedType
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter
import com.gallaza.constellation.utils.makePlacePickerOnClickListener

class ThreatStreamEditFragment : MNObjectFragment<ThreatStreamFilter>() {

    /**
     * Pending coordinates, separate from obj. Null means not entered, not numeric or out of range.
     * They are seeded in onCreate or makeLocationSection and copied into obj only by
     * updateLocation.
     */
    var longitude: Double? = null
    var latitude: Double? = null

    // Created on first access; sections are refreshed once the user settings load
    var userSettingsVM: UserSettingsViewModel? = null
        get() {
            // While no activity is attached this returns null and leaves field null, so a later
            // access tries again. Once field is set the observer is never added a second time, and
            // every emission of userSettings calls onLoadFinished.
            if (field == null) {
                val application = appCompatActivity?.application ?: return null
                val factory = UserSettingsVMFactory(application, loadingStatusViewModel.loadingMap)
                field = ViewModelProviders.of(appCompatActivity!!, factory).get(UserSettingsViewModel::class.java)
                field?.userSettings?.observe(this, Observer<UserSettings> {
                    onLoadFinished(SuccessCode.SUCCESS)
                })
            }
            return field
        }

    /**
     * Keys for orderedRecyclerSections. The LinkedHashMap keeps insertion order, which is the
     * order the sections are shown in.
     */
    object SectionKey {
        const val BASIC = "basic"
        const val PHRASE = "phrase"
        const val ADVANCED = "advanced"
        const val LOCATION = "location"
        const val TAG = "tag"
        const val SET_SECURITY = "set_security"
    }

    /**
     * Bundle keys for the pending coordinates. A key is written only when its value is non-null.
     */
    object RestorationKey {
        const val LONGITUDE = "longitude"
        const val LATITUDE = "latitude"
    }

    override val isEditFragment: Boolean = true
    override val isSwipeRefreshable: Boolean = false

    override fun createObjectFromMap(map: Map<String, Any>): ThreatStreamFilter {
        return ThreatStreamFilter(map)
    }

    /**
     * Builds fresh sections on every access rather than caching them. SET_SECURITY is added only
     * when makePermissionSection returns non-null.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val map = LinkedHashMap<String, RecyclerSection>()
            map[SectionKey.BASIC] = makeBasicSection()
            map[SectionKey.PHRASE] = makePhrasesSection()
            map[SectionKey.ADVANCED] = makeAdvancedSection()
            map[SectionKey.LOCATION] = makeLocationSection()
            map[SectionKey.TAG] = makeTagsSection()
            makePermissionSection()?.let { map[SectionKey.SET_SECURITY] = it }
            return map
        }

    override fun onSaveInstanceState(outState: Bundle) {
        // A null coordinate writes no key, so onCreate can tell "unset" apart from 0.0.
        this.longitude?.let { outState.putDouble(RestorationKey.LONGITUDE, it) }
        this.latitude?.let { outState.putDouble(RestorationKey.LATITUDE, it) }
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getDouble returns 0.0 for a missing key, so containsKey is checked first to
        // restore null rather than 0.0.
        this.longitude = savedInstanceState?.takeIf { it.containsKey(RestorationKey.LONGITUDE) }
                ?.getDouble(RestorationKey.LONGITUDE)
        this.latitude = savedInstanceState?.takeIf { it.containsKey(RestorationKey.LATITUDE) }
                ?.getDouble(RestorationKey.LATITUDE)
    }

    override fun shouldCancelEdit(): Boolean {
        // An empty name also cancels the edit. A null name does not, because null == true is
        // false.
        return super.shouldCancelEdit() || obj?.name?.isEmpty() == true
    }

    /**
     * Falls back to the "new" title when the name is null or blank, for example "   ".
     */
    override val toolbarTitle: LiveData<String> by lazy {
        Transformations.map(mnObjectVM.obj) { obj ->
            obj.name?.takeUnless { it.isBlank() } ?: getString(R.string.threat_streams_edit_new_title)
        }
    }

    private fun makeAdvancedSection(): RecyclerSection {
        return RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem(getString(R.string.threat_streams_edit_advanced)), R.layout.list_section_header_cardview)
                .empty(context!!, R.string.state_default_plural_item_name)
                .list(listOf(makeVisibilityItem(), makeTypeItem()))
                .footer()
                .build()
    }

    private fun makeBasicSection(): RecyclerSection {
        return RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem(getString(R.string.threat_streams_edit_basic)), R.layout.list_section_header_cardview)
                .empty(context!!, R.string.state_default_plural_item_name)
                .list(listOf(makeNameItem()))
                .footer()
                .build()
    }

    // Note: Location coords have listeners to be updated
    private fun makeLocationSection(): RecyclerSection {
        // Seeds from obj only when both fields are null, so typed or restored values survive a
        // rebuild. Index 0 is longitude: longlat [12.5, 41.9] gives longitude 12.5 and latitude
        // 41.9. With a one-element list, latitude stays null.
        if (longitude == null && latitude == null) {
            val longlat = obj?.location?.longlat
            longitude = longlat?.getOrNull(0)?.toDouble()
            latitude = longlat?.getOrNull(1)?.toDouble()
        }
        return RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(makeLocationSectionHeader(), R.layout.list_section_header_cardview)
                .empty(context!!, R.string.state_default_plural_item_name)
                .list(listOf(makeLongitudeItem(), makeLatitudeItem(), makeRadiusItem()))
                .footer()
                .build()
    }

    /**
     * Returns null when obj has no location, because let on null yields null. In the picker
     * callback a non-null pick is applied to the existing location object and marked with
     * "location". The second lambda calls saveObject.
     */
    private fun makeLocationSectionHeader(): HeaderItem? {
        val builder = HeaderItem.Builder()
                .title(getString(R.string.app_common_location))
                .icon(R.drawable.ic_my_location_black_24dp)
        return this.obj?.location?.let { location ->
            builder.iconOnClickListener(makePlacePickerOnClickListener(this, null, location,
                    { pickedLocation, _ ->
                        if (pickedLocation != null) {
                            obj?.location?.apply(pickedLocation)
                            obj?.setDKP("location")
                        }
                    },
                    { saveObject() }))
                    .build()
        }
    }

    private fun makeLatitudeItem(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Gone)
                .primary(getString(R.string.threat_streams_edit_latitude))
                .secondary(latitude?.toString())
                .inputType(InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .requestFocus()
                .updateCallback(object : UpdateCallback<String> {
                    override fun set(input: String) {
                        // Non-numeric or out-of-range input clears latitude. For example, "95"
                        // gives null, and updateLocation then clears the stored pair.
                        latitude = input.toDoubleOrNull()?.takeIf { validateLatitude(it) }
                        updateLocation()
                    }
                })
                .build()
    }

    private fun makeLongitudeItem(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Gone)
                .primary(getString(R.string.threat_streams_edit_longitude))
                .secondary(longitude?.toString())
                .inputType(InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .requestFocus()
                .updateCallback(object : UpdateCallback<String> {
                    override fun set(input: String) {
                        // Same as latitude but with the ±180 bound. "-181" gives null and clears
                        // the stored pair.
                        longitude = input.toDoubleOrNull()?.takeIf { validateLongitude(it) }
                        updateLocation()
                    }
                })
                .build()
    }

    /**
     * Makes sure the visibility-group reset below runs only on this fragment's first build of the
     * permission section.
     */
    private var visibilityGroupsCleared = false

    private fun makePermissionSection(): RecyclerSection? {

        // A new object starts with an empty visibility group list, and its default permissions,
        // once: a rebuild of the sections keeps what the user chose.
        val firstBuild = newObject && !visibilityGroupsCleared
        if (firstBuild) {
            mnObjectVM.setSecurity.visibilityGroups.value = ObservableArrayList()
            visibilityGroupsCleared = true
        }

        // The `?: return null` exits makePermissionSection itself, so the section is left out of
        // the map until userSettingsVM can be created. The section also returns null when there is
        // no context or resources.
        return context?.let { ctx ->
            this.context?.resources?.let { res ->
                makePermissionsSection(
                        context = ctx,
                        resources = res,
                        dataMediator = dataMediator,
                        lifecycleOwner = this,
                        userSettingsVM = userSettingsVM ?: return null,
                        adapter = adapter,
                        ld = mnObjectVM.setSecurity,
                        addLastUsedPermission = false,
                        setDefaultPermission = firstBuild)
            }
        }
    }

    private fun makePhrasesSection(): RecyclerSection {
        // Edits the phrase list from obj, or an empty list when obj has none. The callback only
        // marks the "phrase" key.
        return makeTagSection(context!!,
                adapter,
                this.obj?.phrase ?: mutableListOf(),
                null,
                object : UpdateCallback<Void> {
                    override fun set() {
                        obj?.setDKP("phrase")
                    }
                },
                R.string.threat_streams_edit_phrases)
    }

    private fun makeRadiusItem(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Gone)
                .primary(getString(R.string.threat_streams_edit_radius))
                .secondary(obj?.location?.radius?.toString())
                .inputType(InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .requestFocus()
                .updateCallback(object : UpdateCallback<String> {
                    override fun set(input: String) {
                        // Unlike the coordinates, radius has no range check. Non-numeric input,
                        // such as an empty string, sets it to null, and it is marked as the nested
                        // "location", "radius" key.
                        obj?.location?.radius = input.toDoubleOrNull()
                        obj?.setDKP("location", "radius")
                    }
                })
                .build()
    }

    private fun makeTagsSection(): RecyclerSection {
        // Same pattern as the phrases section, using obj.tags and the "tag" key.
        return makeTagSection(context!!,
                adapter,
                this.obj?.tags ?: mutableListOf(),
                null,
                object : UpdateCallback<Void> {
                    override fun set() {
                        obj?.setDKP("tag")
                    }
                },
                R.string.threat_streams_edit_tag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes skip the when block and still reach onLoadFinished.
        when (requestCode) {
            RequestCode.LOCATION_SELECTION -> {
                // A picker result with no data returns early, so onLoadFinished is not called.
                data?.let { updateLocation(it) } ?: return
            }
        }

        onLoadFinished(SuccessCode.SUCCESS)
    }

    private fun updateLocation(intent: Intent) {
        // If the picked place has no latLng, nothing changes. Otherwise both coordinates are set
        // together, so updateLocation always writes a full pair.
        PlacePicker.getPlace(this.context, intent).latLng?.let { latLng ->
            longitude = latLng.longitude
            latitude = latLng.latitude

            updateLocation()
        }
    }

    private fun updateLocation() {
        // If either coordinate is missing, the whole stored pair is cleared and its key removed.
        // For example, longitude 12.5 with latitude null clears longlat. The non-null assertions
        // below are safe only because of this check.
        if (longitude == null || latitude == null) {
            obj?.location?.longlat?.clear()
            obj?.removeDKP("location.longlat")
        }
        else {
            // Passes longitude first, matching index 0 as read in makeLocationSection.
            obj?.location?.setLonglat(longitude!!, latitude!!)
            obj?.setDKP("location.longlat")
        }
    }

    /**
     * Both bounds are inclusive, so -90.0 and 90.0 are accepted.
     */
    private fun validateLatitude(lat: Double): Boolean = -90.0 <= lat && lat <= 90.0

    /**
     * Both bounds are inclusive, so -180.0 and 180.0 are accepted.
     */
    private fun validateLongitude(long: Double): Boolean = -180.0 <= long && long <= 180.0

    /**
     * The name is required and limited to 255 characters. Every keystroke result is written to
     * obj.name and marked with "name".
     */
    fun makeNameItem(): RecyclerItem = EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder()
                    .resource(R.drawable.ic_person_black_24dp).build())
            .primary(getString(R.string.threat_streams_edit_name))
            .secondary(obj?.name)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            .errorMessage(getString(R.string.warning_required))
            .required(true)
            .requestFocus()
            .maxLength(255)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(input: String) {

                    obj?.name = input

                    obj?.setDKP("name")
                }
            })
            .build()

    fun makeTypeItem(): RecyclerItem {

        // The spinner shows capitalized feed names, and the callback stores the lower-cased form
        // of the chosen entry.
        val values: List<String> = arrayListOf(
                FeedType.RSS_ATOM.feedName,
                FeedType.TWITTER.feedName).map { it.capitalize() }

        // Gives -1, meaning no selection, when the type is null or does not match either
        // capitalized feed name.
        val selection = values.indexOf(obj?.type?.capitalize() ?: "")

        return SpinnerRI.Builder(ViewTypes.SPINNER_ITEM)
                .primary(getString(R.string.threat_streams_edit_type))
                .autoComplete(values.toTypedArray())
                .icon(Icon.Builder()
                        .resource(R.drawable.ic_rss_feed_black_24dp).build())
                .selectedItem(selection)
                .updateCallback(object : UpdateCallback<Int> {
                    override fun set(input: Int) {

                        // An index of -1 clears the type. Index 1 stores the lower-cased
                        // capitalized TWITTER feed name.
                        obj?.type = if (input > -1) values[input].toLowerCase() else null

                        obj?.setDKP("type")
                    }
                })
                .build()
    }

    fun makeVisibilityItem(): RecyclerItem {

        val visibility = obj?.displayHint?.scope

        // Matching is done on the capitalized strings, so the current scope is compared with
        // toString().capitalize().
        val values: List<String> = Visibility.list().map { it.capitalize() }

        // A null displayHint or scope gives -1, and so does a scope whose capitalized string is
        // not in the list.
        val selection = visibility?.let { values.indexOf(it.toString().capitalize()) } ?: -1

        return SpinnerRI.Builder(ViewTypes.SPINNER_ITEM)
                .divider(DividerMode.MARGIN)
                .primary(getString(R.string.threat_streams_edit_visibility))
                .autoComplete(values.toTypedArray())
                .icon(Icon.Builder()
                        .resource(R.drawable.design_ic_visibility).build())
                .selectedItem(selection)
                .updateCallback(object : UpdateCallback<Int> {
                    override fun set(input: Int) {
                        // Converts the chosen entry back with Visibility.from on its lower-cased
                        // text. An index of -1 clears the scope.
                        obj?.displayHint?.scope = if (input > -1) Visibility.from(values[input].toLowerCase()) else null

                        obj?.setDKP("displayhint", "visibility")
                    }
                })
                .build()
    }

    /**
     * Request code that onActivityResult matches to handle a place-picker result.
     */
    private object RequestCode {
        const val LOCATION_SELECTION = 87
    }
}
