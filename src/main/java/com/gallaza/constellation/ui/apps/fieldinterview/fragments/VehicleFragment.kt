/*
 * Builds the edit screen for one vehicle inside a field interview, as an embedded-object fragment
 * over FieldInterview. When the interview loads, onObjectLoaded fills the collapsible app bar with
 * the vehicle's first document image or a tinted placeholder. orderedRecyclerSections then
 * supplies a single section of edit rows built by makeVehicleSection. Each row's callback writes
 * the typed value straight into the Vehicle and then calls setDKP("vehicles") on the loaded
 * interview, the same key path the fragment reports as embeddedObjectsKeyPath.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.graphics.drawable.InsetDrawable
import android.text.InputType
import android.util.Base64
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.MultiRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.StandaloneIconRI
import com.gallaza.constellation.components.recyclerview.models.MultiLayoutParams
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeDynamicEditRecyclerItems
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.ui.apps.fieldinterview.models.Vehicle
import com.gallaza.constellation.utils.StyleUtils
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Provides the ability to view and add vehicles to field interviews
 */
open class VehicleFragment : EmbeddedObjectFragment<FieldInterview, Vehicle>() {

    companion object {
        val TAG: String = this::class.java.simpleName
    }

    /**
     * The same key names the entry in orderedRecyclerSections and is used to look up an existing
     * section in the adapter, so both uses must stay identical for the section to be reused.
     */
    object SectionKey {
        const val VEHICLE = "vehicle"
    }

    override val isSwipeRefreshable = false

    override val isEditFragment: Boolean
        get() = true

    override val embeddedObjectsKeyPath: String
        get() = "vehicles"

    /**
     * Null while no interview is loaded, since it reads through obj.
     */
    override val embeddedObjects: MutableList<Vehicle>?
        get() = obj?.vehicles

    override val embeddedObjectTemplate: Vehicle = Vehicle()

    override val appBarLayoutRes: Int?
        get() = R.layout.component_app_bar_layout_collapsible

    override val collapsibleAppBar: Boolean
        get() = true

    /**
     * Lazily maps the view model's interview LiveData to a title, so the title is worked out again
     * each time the interview emits: the vehicle summary when one is produced, otherwise the
     * new-vehicle string.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        Transformations.map(mnObjectVM.obj) {
            (if (embeddedObject != null || embeddedObject != Vehicle()) embeddedObject?.getSummary(resources) else null)
                ?: getString(R.string.field_interviews_vehicle_new)
        }
    }

    /**
     * The image is set after the parent has handled the load, so that embeddedObject reflects the
     * loaded interview.
     */
    override fun onObjectLoaded(obj: FieldInterview?) {
        super.onObjectLoaded(obj)
        makeToolbarImage()
    }

    private fun makeToolbarImage() {
        // Stays false unless a document image was handed to Glide; every other path falls through
        // to the placeholder branch.
        var set = false
        val vehicle = embeddedObject
        if (vehicle != null) {
            // Only the first document is used; a vehicle with no documents, or whose first
            // document has no base64 data, gets the placeholder.
            val doc = vehicle.documents?.firstOrNull()
            if (doc != null) {
                set = doc.base64Data?.let { base64Data ->
                    val context = context ?: return
                    // The base64 text is decoded to bytes here and loaded by Glide into the app
                    // bar image view; a non-null target from into marks success.
                    Glide.with(context).load(Base64.decode(base64Data, Base64.DEFAULT))
                        .into(requireActivity().findViewById<ImageView>(R.id.app_bar_image)) != null
                } == true
            }
        }
        if (!set) {
            // Without an image the app bar is collapsed, with animation.
            requireActivity().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(false, true)
            // Width is 0 before the image view has been laid out, so 480 pixels is used instead.
            val drawableWidth = requireActivity().findViewById<ImageView>(R.id.app_bar_image).run {
                if (width > 0)
                    width
                else
                    480
            }
            // Example: if the conversion yields 240, the placeholder icon gets an inset of 240 / 6
            // = 40 on every side.
            val drawableWidthDp = StyleUtils.convertPixelsToDp(drawableWidth, context).toInt()
            requireActivity().findViewById<ImageView>(R.id.app_bar_image).let { imageView ->
                context?.let { context ->
                    imageView.setImageDrawable(
                        InsetDrawable(
                            StyleUtils.getTintedDrawable(
                                context,
                                R.drawable.ic_image_black_24dp,
                                R.color.colorWhite54
                            ),
                            drawableWidthDp / 6
                        )
                    )
                    imageView.setFitsSystemWindows(false)
                }
            }
        }
    }

    // The vehicle section is null while no interview is loaded; it is stored as is
    @Suppress("UNCHECKED_CAST")
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = LinkedHashMap<String, RecyclerSection?>().apply {
            // With no embedded vehicle the map is empty; with a vehicle but no loaded interview,
            // the stored value is null.
            embeddedObject?.let { vehicle ->
                put(SectionKey.VEHICLE, makeVehicleSection(vehicle))
            }
        } as LinkedHashMap<String, RecyclerSection>

    private fun makeVehicleSection(vehicle: Vehicle): RecyclerSection? {
        // Reusing the adapter's existing section means a rebuild refreshes its items instead of
        // adding a second section; only the first build creates it, with a header and a footer.
        val section = ((adapter.getSection(SectionKey.VEHICLE) as? RecyclerSection)
            ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(
                    HeaderItem.Builder().title(getString(R.string.field_interviews_vehicle_details)).build(),
                    R.layout.list_section_header_no_cardview
                )
                .footer()
                .build())
        // Fixed row order: year, make, model, colour, the licence row, notes, and then any dynamic
        // fields.
        val recyclerItems: MutableList<RecyclerItem> = ArrayList()
        recyclerItems.addAll(
            arrayOf(
                makeYear(vehicle),
                makeMake(vehicle),
                makeModel(vehicle),
                makeColor(vehicle),
                makeLicenseRI(vehicle),
                makeNotes(vehicle)
            )
        )
        // Dynamic rows are built from the vehicle's own dynamic data and metadata, under the same
        // "vehicles" path the fixed rows use, and are given the section itself.
        val dynamicData = vehicle.dynamicData
        val metaData = vehicle.dynamicMetaData
        val interview = obj
        // The dynamic rows need the interview, so without one the section's items are left
        // unchanged and null is returned.
        if (interview != null) {
            recyclerItems.addAll(makeDynamicEditRecyclerItems(dynamicData, metaData, interview, "vehicles", section))
            section.update(recyclerItems)
            return section
        }
        return null
    }

    private fun makeYear(vehicle: Vehicle): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_date_24dp))
            .primary(R.string.field_interviews_vehicle_year)
            .secondary(vehicle.year?.toString())
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    // Empty or non-numeric input stores null rather than failing; "2019" stores
                    // 2019 and "19a" stores null.
                    vehicle.year = value.toIntOrNull()
                    obj?.setDKP("vehicles")
                }
            })
            .build()
    }

    private fun makeMake(vehicle: Vehicle): RecyclerItem {
        // Make and colour offer suggestions from string-array resources but still accept free
        // text, which is stored exactly as typed.
        return AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .icon(Icon(text = getString(R.string.field_interviews_vehicle_make).toUpperCase(), make = true))
            .primary(R.string.field_interviews_vehicle_make)
            .secondary(vehicle.make)
            .autoComplete(resources.getStringArray(R.array.car_manufacturers))
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    vehicle.make = value
                    obj?.setDKP("vehicles")
                }
            })
            .build()
    }

    private fun makeModel(vehicle: Vehicle): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(text = getString(R.string.field_interviews_vehicle_model).toUpperCase(), make = true))
            .primary(R.string.field_interviews_vehicle_model)
            .secondary(vehicle.model)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    vehicle.model = value
                    obj?.setDKP("vehicles")
                }
            })
            .build()
    }

    private fun makeColor(vehicle: Vehicle): RecyclerItem {
        return AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .icon(Icon(R.drawable.ic_color_lens_black_24dp))
            .primary(R.string.field_interviews_vehicle_color)
            .secondary(vehicle.color)
            .autoComplete(resources.getStringArray(R.array.car_colors))
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    vehicle.color = value
                    obj?.setDKP("vehicles")
                }
            })
            .build()
    }

    /**
     * Builds one composite row, tagged "license", that holds a plate icon, a state field and a
     * plate number field side by side.
     */
    private fun makeLicenseRI(vehicle: Vehicle): RecyclerItem {
        val drivingLicenseIcon = StandaloneIconRI.Builder(ViewTypes.ICON_ITEM)
            .tag("dl_icon")
            .icon(Icon(R.drawable.ic_license_plate_black_24dp))
            .build()

        // The state field hides its own icon because the row's standalone icon stands for it.
        // Input is capped at two characters, and there are no suggestions when the fragment has no
        // context.
        val stateField = AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .primary(R.string.field_interviews_vehicle_license_state)
            .icon(Icon.Gone)
            .secondary(vehicle.licenseState)
            .maxLength(2)
            .autoComplete(context?.resources?.getStringArray(R.array.us_state_codes) ?: arrayOf())
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    vehicle.licenseState = value
                    obj?.setDKP("vehicles")
                }
            })
            .layoutParams(MultiLayoutParams(1))
            .build()

        // The number field gets MultiLayoutParams(3) against the state field's 1, and like the
        // state field it uses a text input type with the postal address variation.
        val licenseField = EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .primary(R.string.field_interviews_vehicle_license)
            .icon(Icon.Gone)
            .secondary(vehicle.license)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    vehicle.license = value
                    obj?.setDKP("vehicles")
                }
            })
            .layoutParams(MultiLayoutParams(3))
            .build()

        return MultiRI.Builder(ViewTypes.MULTI_ITEM)
            .tag("license")
            .items(
                drivingLicenseIcon,
                stateField,
                licenseField
            )
            .build()
    }

    private fun makeNotes(vehicle: Vehicle): RecyclerItem {
        // Notes are stored exactly as typed, an empty string included.
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_annotations_black_24dp))
            .primary(R.string.field_interviews_vehicle_notes)
            .secondary(vehicle.notes)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    vehicle.notes = value
                    obj?.setDKP("vehicles")
                }
            })
            .build()
    }

    /**
     * Turns a raw map into the parent FieldInterview, the object whose vehicles list this fragment
     * edits.
     */
    override fun createObjectFromMap(map: Map<String, Any>): FieldInterview {
        return FieldInterview(map)
    }
}
