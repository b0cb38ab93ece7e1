/*
 * Shows one field interview record: it builds the record from a map, puts a static map image of
 * its location in the collapsible app bar, and lists sections for time and location, overview
 * details, and the embedded persons, items and vehicles. After onObjectLoaded runs, loadMap fills
 * the header image, and orderedRecyclerSections builds the list. Sections already held by the
 * adapter are reused, so a rebuild updates them instead of creating new ones. Both header edit
 * icons open the edit screen with this fragment's own arguments. The user settings view model is
 * made on first read, and each settings update calls onLoadFinished.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.StateEmptyItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeAddressRI
import com.gallaza.constellation.factories.makeDateRI
import com.gallaza.constellation.factories.makeDynamicRecyclerItems
import com.gallaza.constellation.factories.makeEmbeddedObjectsList
import com.gallaza.constellation.factories.makeItemRI
import com.gallaza.constellation.factories.makePersonRI
import com.gallaza.constellation.factories.makeVehicleRI
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.ui.apps.fieldinterview.models.Item
import com.gallaza.constellation.ui.apps.fieldinterview.models.Person
import com.gallaza.constellation.ui.apps.fieldinterview.models.Vehicle
import com.gallaza.constellation.utils.CommonIntents
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.StyleUtils
import com.gallaza.constellation.utils.getMapboxStaticImage
import org.joda.time.DateTime

open class FieldInterviewFragment : MNObjectFragment<FieldInterview>() {

    /**
     * These keys name the sections in the ordered map and are also used to find existing sections
     * through adapter.getSection, so each key must stay the same between rebuilds.
     */
    object SectionKey {
        const val FI_INFO = "person"
        const val FI_TIME_LOCATION = "time_location"
    }

    override val appBarLayoutRes = R.layout.component_app_bar_layout_collapsible

    override val collapsibleAppBar: Boolean
        get() = true

    override val toolbarTitle: LiveData<String> by lazy { createToolbarTitle(this) }


    /**
     * The view model is made on the first read only. Because it is scoped to the activity,
     * fragments of the same activity that ask for this class can get the same instance. If the
     * activity or its application is not yet there, the getter returns null and tries again on the
     * next read. Since field is set before observe is called, the observer is added only once.
     */
    var userSettingsVM : UserSettingsViewModel? = null
        get() {
            if (field == null) {
                appCompatActivity?.application?.let { app ->
                    val factory = UserSettingsVMFactory(app, loadingStatusViewModel.loadingMap)
                    field = ViewModelProviders.of(appCompatActivity!!, factory).get(UserSettingsViewModel::class.java)
                    // Every emission reports SUCCESS, whatever settings value arrives. The
                    // fragment is the lifecycle owner, so observation stops when the fragment is
                    // destroyed.
                    val userSettingsObserver = Observer<UserSettings> { onLoadFinished(SuccessCode.SUCCESS) }
                    field?.userSettings?.observe(this@FieldInterviewFragment, userSettingsObserver)
                }
            }
            return field
        }


    companion object {

        private val TAG = FieldInterviewFragment::class.simpleName

        /**
         * The id goes under "id" and the flags under "flag_key". Calling with no flags stores an
         * empty array. The title is stored only when it is not null. The edit icons pass this same
         * bundle on to the edit destination.
         */
        fun newInstance(id: String, title: String? = null, vararg flags: Int): FieldInterviewFragment {

            val fragment = FieldInterviewFragment()
            val args = Bundle().apply {
                putString("id", id)
                putIntArray("flag_key", flags)
                title?.let { putString("title", it) }
            }
            fragment.arguments = args
            return fragment
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only flag values equal to 0 are collected; for example, flags [0, 3, 0] give [0, 0]. A
        // missing key or a null array skips this step.
        arguments?.let { args ->
            if (args.containsKey("flag_key")) {
                args.getIntArray("flag_key")?.let {
                    val flagsList = ArrayList<Int>()
                    for (flag in it) {
                        when (flag){
                            0 -> flagsList.add(flag)
                        }
                    }
                    // Collected flags currently trigger no action
                    for (flag in flagsList) {
                        when (flag) {

                        }
                    }
                }
            }
        }



    }

    /**
     * A screen_view event is logged on every resume, not only on the first. Both the screen name
     * and the screen class are the simple class name.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", FieldInterviewFragment::class.java.simpleName)
        bundle.putString("screen_class", FieldInterviewFragment::class.java.simpleName)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("screen_view", bundle)
    }

    override fun createObjectFromMap(map: Map<String, Any>): FieldInterview {
        return FieldInterview(map)
    }

    /**
     * super runs first, and then loadMap reads obj to set the header image.
     */
    override fun onObjectLoaded(obj: FieldInterview?) {
        super.onObjectLoaded(obj)
        loadMap()


    }

    /**
     * Nothing happens unless the location has a non-empty longlat. The width comes from the app
     * bar image. If it has not been laid out yet, so its width is 0, the code uses 480 px instead.
     * The dp value is used for both sides, so the request is square; for example, a 1080 px view
     * at a density that converts it to 360 dp asks for 360 by 360.
     */
    open fun loadMap() {
        if (obj?.location?.longlat?.isNotEmpty() == true) {
            val mapWidth = if (requireActivity().findViewById<ImageView>(R.id.app_bar_image).width > 0)
                requireActivity().findViewById<ImageView>(R.id.app_bar_image).width else 480
            val mapWidthInDP = StyleUtils.convertPixelsToDp(mapWidth.toFloat(), context).toInt()

            // The URL exists only when the location, the context, the static image result and its
            // url are all non-null; any null among them skips both the image load and the click
            // listener. Clicking the image passes the full address and the location to the address
            // handler.
            obj?.location?.let { location -> context?.let { getMapboxStaticImage(it, location, mapWidthInDP, mapWidthInDP, null) } }?.url?.toString()?.let { url ->
                Log.v("Map URL", url)
                context?.let {
                    Glide.with(it).load(url).into(requireActivity().findViewById<ImageView>(R.id.app_bar_image))

                    requireActivity().findViewById<ImageView>(R.id.app_bar_image).setOnClickListener(CommonIntents.AddressClickListener(obj?.address?.fullAddress, obj?.location))
                }
            }
        }
    }

    /**
     * Whole result is empty when any embedded list yields null; a null info or time/location
     * section is left out. The order of puts fixes display order: time/location, info, persons,
     * items, vehicles.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {

            // Values are nullable so that sections which could not be built can be removed by the
            // filter at the end.
            val list = linkedMapOf<String, RecyclerSection?>().apply {
                put(SectionKey.FI_TIME_LOCATION, makeFITimeAndLocation())
                put(SectionKey.FI_INFO, makeFIInfo())
            }

            // The lambda reads obj each time it is called, and uses an empty list when obj or its
            // persons are null. If this call returns null, none of the sections is shown.
            makeEmbeddedObjectsList(
                currentFragment = this,
                getEmbeddedObjects = { obj?.persons ?: ArrayList() },
                template = Person(),
                keyPath = "persons",
                embeddedObjectFragment = PersonFragment(),
                pluralRes = R.string.field_interviews_person_persons,
                titleRes = R.string.field_interviews_person_new,
                makeRI = ::makePersonRI
            )?.apply { list["persons"] = this } ?: return LinkedHashMap()

            makeEmbeddedObjectsList(
                currentFragment = this,
                getEmbeddedObjects = { obj?.items ?: ArrayList() },
                template = Item(),
                keyPath = "items",
                embeddedObjectFragment = ItemFragment(),
                pluralRes = R.string.field_interviews_item_items,
                titleRes = R.string.field_interviews_item_new,
                makeRI = ::makeItemRI
            )?.apply { list["items"] = this } ?: return LinkedHashMap()

            makeEmbeddedObjectsList(
                currentFragment = this,
                getEmbeddedObjects = { obj?.vehicles ?: ArrayList() },
                template = Vehicle(),
                keyPath = "vehicles",
                embeddedObjectFragment = VehicleFragment(),
                pluralRes = R.string.field_interviews_vehicle_vehicles,
                titleRes = R.string.field_interviews_vehicle_new,
                makeRI = ::makeVehicleRI
            )?.apply { list["vehicles"] = this } ?: return LinkedHashMap()

            // filterValues keeps insertion order, so the wrapped map keeps the put order. The cast
            // holds because null values were removed just before.
            return LinkedHashMap(list.filterValues { it != null }) as LinkedHashMap<String, RecyclerSection>
        }


    /**
     * This reuses the adapter's FI_INFO section if one exists. Otherwise it builds one with an
     * edit icon and an empty state. The three fixed rows are always added, even when their values
     * are null, so the secondary text is null. The function never returns null, though its type
     * allows it.
     */
    private fun makeFIInfo(): RecyclerSection? {
        val section = (adapter.getSection(SectionKey.FI_INFO) as? RecyclerSection)
            ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(
                    headerItem = HeaderItem.Builder()
                        .title(getString(R.string.field_interviews_overview))
                        .icon(R.drawable.ic_edit_black_24dp)
                        .iconOnClickListener(View.OnClickListener { findNavController().navigate(R.id.action_fieldInterviewFragment_to_fieldInterviewEditFragment, arguments) })
                        .build(),
                    headerViewType = R.layout.list_section_header_no_cardview)
                .empty(StateEmptyItem(getString(R.string.field_interviews_person_details)), R.layout.nothing)
                .footer()
                .build()

        val items = arrayListOf<RecyclerItem>()

        items.add(
            (TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .primary(R.string.field_interviews_reason)
                as TextRI.Builder)
                .secondary(obj?.reasonForStop?.value)
                .icon(Icon(R.drawable.ic_question_black_24dp))
                .build())

        items.add(
            (TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .primary(R.string.field_interviews_description)
                as TextRI.Builder)
                .secondary(obj?.description?.value)
                .icon(Icon(R.drawable.ic_discussion_black_24dp))
                .build())

        items.add(
            (TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .primary(R.string.field_interviews_related_case)
                as TextRI.Builder)
                .secondary(obj?.relatedCase?.value)
                .icon(Icon(R.drawable.ic_folder_multiple_black_24dp))
                .build())

        // Dynamic fields are appended only when both dynamicData and dynamicMetaData exist. If
        // either is missing, no dynamic fields are added and the rest of the section is kept.
        obj?.details?.dynamicData?.let { dynamicData -> obj?.details?.dynamicMetaData?.let { dynamicMetaData ->
            items.addAll(
                makeDynamicRecyclerItems(dynamicData, dynamicMetaData)
            )} }


        // update gets the full list of rows every time, built from the current obj.
        section.update(items)
        return section
    }

    /**
     * This reuses the FI_TIME_LOCATION section if one exists, as makeFIInfo does. It returns null
     * when the address or the context is missing. The date row is built first, but it is then
     * thrown away and the filter in orderedRecyclerSections drops the whole section.
     */
    private fun makeFITimeAndLocation(): RecyclerSection? {
        val section = (adapter.getSection(SectionKey.FI_TIME_LOCATION) as? RecyclerSection)
                ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                    .header(
                        headerItem = HeaderItem.Builder()
                            .title(getString(R.string.field_interviews_time_location))
                            .icon(R.drawable.ic_edit_black_24dp)
                            .iconOnClickListener(View.OnClickListener { findNavController().navigate(R.id.action_fieldInterviewFragment_to_fieldInterviewEditFragment, arguments) })
                            .build(),
                        headerViewType = R.layout.list_section_header_no_cardview)
                    .empty(StateEmptyItem(getString(R.string.field_interviews_person_details)), R.layout.nothing)
                    .footer()
                    .build()

        val items = arrayListOf<RecyclerItem>()

        items.add(
            makeDateRI(
                primary = getString(R.string.field_interviews_interview_date),
                dateTime = (obj?.interviewDateTime ?: DateTime.now()),
                dateFormat = DateFormat.DateTimeUserFriendly)
        )

        // The address row gets obj's location, which may be null, along with the address.
        obj?.address?.let { address -> context?.let { makeAddressRI(it, address = address, location = obj?.location) } }?.let {
            items.add(it)
        } ?: return null

        section.update(items)
        return section
    }

}
