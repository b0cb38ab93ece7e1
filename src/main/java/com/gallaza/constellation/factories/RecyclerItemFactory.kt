/*
 * Builds the list rows (RecyclerItem subclasses made through their builders) that screens put in a
 * RecyclerSection: tag editors, addresses, dates, phones, emails, documents, people, vehicles, and
 * rows generated from a key/value map plus MetaData or from a TemplateLD. The plain variants take
 * fixed values. They report edits by writing into the passed map, Address or tag list, calling an
 * UpdateCallback, and telling the section which row changed. The Live variants bind LiveData
 * instead, so edits and refreshes flow through the LiveData and its observers. Date editors open a
 * DatePickerDialog and, when asked, a TimePickerDialog, converting between the dialog's zero-based
 * month and Joda's one-based month. Tag editors split comma-separated input, trim it, drop blanks
 * and duplicates, and insert at the front of the tag list.
 */
package com.gallaza.constellation.factories

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.util.Base64
import android.view.View
import android.view.View.OnClickListener
import android.widget.Toast
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.fragments.LoadingFragment
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.livedata.TemplateLD
import com.gallaza.constellation.components.models.AutoCompleteValue
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes as VT
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.DocumentRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.IconRI
import com.gallaza.constellation.components.recyclerview.items.MultiAutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.ui.AddressVM
import com.gallaza.constellation.components.ui.BottomSheetAddress
import com.gallaza.constellation.components.ui.CustomStateIcon
import com.gallaza.constellation.components.ui.IconMode
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectBottomBarVM
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectBottomBarVMFactory
import com.gallaza.constellation.ui.apps.fieldinterview.fragments.ItemFragment
import com.gallaza.constellation.ui.apps.fieldinterview.fragments.PersonFragment
import com.gallaza.constellation.ui.apps.fieldinterview.fragments.VehicleFragment
import com.gallaza.constellation.ui.apps.fieldinterview.models.Item
import com.gallaza.constellation.ui.apps.fieldinterview.models.Person
import com.gallaza.constellation.ui.apps.fieldinterview.models.Vehicle
import com.gallaza.constellation.ui.other.documents.livedata.DocumentLD
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.utils.CommonIntents
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.SystemUtils
import com.gallaza.constellation.utils.TextUtils
import com.gallaza.constellation.utils.extensions.reformatDateString
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateString
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import com.gallaza.constellation.utils.makeLivePlacePickerOnClickListener
import com.gallaza.constellation.utils.makePlacePickerOnClickListener
import dev.percula.ktx.capitalizeWords
import dev.percula.ktx.containsAny
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.listlivedata.ListableLiveData
import dev.percula.ktx.replaceWith
import dev.percula.ktx.toObservableList
import org.joda.time.DateTime
import java.util.Locale

/**
 * Make an editable item whose add button turns the comma separated text into tags
 */
fun makeAddTagRI(section: RecyclerSection,
                 tags: MutableList<String>,
                 defaultText: String?,
                 placeHolder: String?,
                 updateCallback: UpdateCallback<Void>) : RecyclerItem {
        val addButtonIcon = Icon.Builder()
            .resource(R.drawable.ic_add_white_24dp).build()
        val labelIcon = Icon.Builder()
            .resource(R.drawable.ic_label_black_24dp).build()
        // The placeholder goes in primary. The text being typed lives in secondary, which the add
        // listener reads and then clears.
        val addTagRI: EditTextRI = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
            .rightIcon(addButtonIcon).primary(placeHolder ?: "")
            .secondary(defaultText).selectable(true)
            .divider(DividerMode.NONE)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .icon(labelIcon).build()
        // The listener is attached after build because it has to read addTagRI, which does not
        // exist until the builder finishes.
        addButtonIcon.listener = OnClickListener {
            // Nothing happens while the field has never held a value. An empty string passes this
            // check but yields no tags after filtering.
            if(addTagRI.secondary.value != null) {
                // Example: " red, blue,, red " splits into " red", " blue", "", " red ". The blank
                // piece is dropped, trimming gives red, blue, red, and distinct leaves red, blue.
                // Tags already in the list are not compared, so an existing tag can be added
                // again.
                val newTags = (addTagRI.secondary.value as String).split(",").filter{it.isNotBlank()}.map{it.trim()}.distinct()
                // Each new tag goes to index 0 of tags, and each new row goes to section position
                // 1, just below the add row at 0. Both orders end up reversed (for red, blue, blue
                // is first), which keeps section position equal to tag index plus one.
                // makeReadonlyTagRI relies on that offset.
                newTags.forEachIndexed { i, s ->
                    val tagRI = makeReadonlyTagRI(section, tags, s, updateCallback)
                    tags.add(0, s)
                    // Fires once per new tag, so the caller hears one update per tag rather than
                    // one per button press.
                    updateCallback.set()
                    // Only the first tag of a batch added to an empty list goes through
                    // addOrUpdate. Every other tag is inserted at position 1 by hand.
                    if(tags.size == 1 && i == 0)
                        section.addOrUpdate(tagRI)
                    else
                        section.apply {
                            // The adapter notification for position 1 is sent before addItem
                            // places the row there.
                            adapter.notifyItemInsertedInSection(this, 1)
                            addItem(1, tagRI)
                        }
                }
                // Clearing the input lets the same row take the next batch.
                addTagRI.secondary.value = ""
            }
        }
        return addTagRI
}

/**
 * Shows a fixed address in one row. Tapping hands fullAddress and location to
 * CommonIntents.AddressClickListener.
 */
fun makeAddressRI(context: Context, address: Address, location: Location? = null) : TextRI {
    val li1 = address.address1
    val li2 = address.address2
    val li3 = address.address3
    val fa = address.fullAddress
    val addys: Array<String?>
    addys = if(fa.isNullOrBlank()) {
        val lla = location?.getLatLongFormatted(context)
        arrayOf(lla)
    } else {
        arrayOf(li1?.let { it.capitalizeWords() }, li2?.let { it.capitalizeWords() }, li3?.let { it.capitalizeWords() })
    }

    // The spread passes each array element as a separate secondary line.
    val tri = TextRI.Builder(VT.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_pin_drop_black_24dp).build())
                .primary(context.getString(R.string.address_address))
                .secondary(*addys)
                .onClickListener(CommonIntents.AddressClickListener(fa, location))
                .build()

    return tri
}
/**
 * Make a [TextRI] with default date formatting
 */
fun makeDateRI(primary: String,
               dateString: String? = null,
               dateTime: DateTime? = null,
               dateFormat: DateFormat = DateFormat.DateYearFirst) : RecyclerItem {
    // dateTime wins when both are given. dateString is parsed only as a fallback.
    var dateTime2 = dateTime
    if(dateTime2 == null && dateString != null)
        dateTime2 = DateTime(dateString.toDateTime())
    // The formatter may return null, and the builder call below turns that into an empty string,
    // just like the no-date case.
    val sub: String?
    if(dateTime2 != null)
        sub = dateTime2.toFormattedDateTimeString(dateFormat)
    else
        sub = ""
    val tri = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .primary(primary)
        .icon(Icon(R.drawable.ic_date_24dp))
        .secondary(sub ?: "")
        .build()
    return tri
}

/**
 * Returns null when the LiveData holds no document yet, so callers have to skip the row. This must
 * run while the fragment has a view, because viewLifecycleOwner is read for the thumbnail
 * observer.
 */
@SuppressLint("CheckResult")
fun makeDocumentRI(documentLD: DocumentLD, fragment : LoadingFragment) : RecyclerItem? {
    val document = documentLD.value ?: return null
    // The icon is picked by the MIME prefix of contentType: image, then video, then audio. A null
    // or other type gets the generic document icon.
    val docType = when {
        document.contentType?.startsWith("image") == true -> {
            Icon(R.drawable.ic_image_black_24dp)
        }
        document.contentType?.startsWith("video") == true -> {
            Icon(R.drawable.ic_movie_black_24dp)
        }
        document.contentType?.startsWith("audio") == true -> {
            Icon(R.drawable.ic_voicemail_black_24dp)
        }
        else -> {
            Icon(R.drawable.ic_document_black_24dp)
        }
    }
    // Name and type are mapped from the LiveData, so the text follows later changes. The type icon
    // and the click target come from the document captured at build time.
    val primaryMapped = Transformations.map(documentLD) {
        it?.fileName
    }
    val secondaryMapped = Transformations.map(documentLD) {
        it?.contentType
    }

    // The file name, or an empty string, becomes the row's tag.
    val documentRI = DocumentRI.Builder(VT.DOCUMENT_ITEM)
        .document(document)
        .primary(primaryMapped)
        .icon(docType)
        .secondary(secondaryMapped)
        .selectable(true)
        .showIfBlank(true)
        .tag(document.fileName ?: "")
        .build()

    // Observed with the view lifecycle owner, so the observer stops when the fragment's view is
    // destroyed.
    documentLD.smallFile.observe(fragment.viewLifecycleOwner, Observer { smallFileByteArray ->
        if(smallFileByteArray != null) {
            // When the small file bytes arrive, the type icon is replaced with a centre-cropped
            // thumbnail. A null emission keeps the current icon.
            documentRI.icon.value =
                Icon(
                    image = smallFileByteArray,
                    mode = IconMode.THUMBNAIL,
                    color = null,
                    requestOpts = RequestOptions().centerCrop().dontAnimate()
                )
        }
    })

    // Opens the document captured at build time, not the LiveData's current value.
    documentRI.onClickListener = View.OnClickListener {
        documentLD.open(document, fragment)
    }

    return documentRI
}


/**
 * Make editable items for each entry of [data], using [metaData] for labels, dates and dropdowns
 */
fun <T : MNObject> makeDynamicEditRecyclerItems(data: MutableMap<String, Any>,
                                                metaData: MetaData,
                                                mnObject: T,
                                                parentKey: String,
                                                section: RecyclerSection,
                                                dropDownValues: Map<String, Set<String>>?) : List<RecyclerItem> {

    // Rows follow the map's iteration order. Each entry gives one row, or none when skipped.
    val dynamicRecyclerItems = mutableListOf<RecyclerItem>()

    for(entry in data) {
        val key = entry.key

        // Keys starting with an underscore are skipped. Further down, labels starting with one are
        // also skipped, so MetaData can hide a field through its label.
        if(key.isNotEmpty() && key[0] == '_')
            continue
        val label = metaData.labels[key]
        // Without a label, the key is used with underscores turned into spaces and only the first
        // letter capitalized: phone_number becomes "Phone number".
        val field = label?.capitalize() ?: key.replace("_"," ").capitalize()
        // dkp is the dotted path that serves as the key into dropDownValues and as the argument to
        // setDKP when the field is edited.
        val dkp = TextUtils.join(".",parentKey,key)
        if(field.isNotEmpty() && field[0] == '_')
            continue
        var secondary = MapUtils.cast(entry.value, "", String::class.java)
        var inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        var phoneMask : PhoneNumberFormattingTextWatcher? = null

        // Input types are chosen by words in the label, and later checks override earlier ones. A
        // label containing both "phone" and "email" ends with the email type, while the phone mask
        // from the first check stays attached.
        if(field.toLowerCase().containsAny("phone", "fax")) {
            inputType = InputType.TYPE_CLASS_PHONE
            phoneMask = PhoneNumberFormattingTextWatcher(Locale.getDefault().country)
        }
        if(field.toLowerCase().containsAny("capacity")) {
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        if(field.toLowerCase().containsAny("email"))
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        if(field.toLowerCase().containsAny("url", "website", "webpage", "web site", "web page"))
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        // Each row gets its own callback. It overwrites the map entry in place and marks the
        // dotted path on mnObject, so edits land directly in the map that was passed in.
        val callback = object : UpdateCallback<String> {
            override fun set(value: String) {
                entry.setValue(value)
                mnObject.setDKP(dkp)
            }
        }
        when {
            // When the date format value is null or DateFormat.fromString gives null, the entry is
            // skipped with continue and no row appears for it.
            metaData.dates.containsKey(key) -> {
                val date = metaData.dates[key]
                val dateFormat = date?.let { DateFormat.fromString(it) }
                    ?: continue

                // The callback receives the picked date already formatted with dateFormat, so the
                // map keeps the same string form it started with.
                val dateItem = makeEditDateRI(
                    primary = field,
                    dateString = secondary,
                    dateFormat = dateFormat,
                    updateCallbackString = callback,
                    section = section
                )
                dynamicRecyclerItems.add(dateItem)
            }
            // A dropdown row needs both conditions: the key listed in metaData.dropdowns and
            // choices supplied under its dotted path. Otherwise the entry falls through to a plain
            // text row.
            metaData.dropdowns.contains(key) && dropDownValues?.containsKey(dkp) ?: false -> {
                val set = dropDownValues?.get(dkp) ?: emptySet()
                // Choices are sorted alphabetically for the suggestion list.
                val ss = set.sorted().toTypedArray()
                val autoCompleteRI = AutoCompleteRI.Builder(VT.AUTO_COMPLETE_ITEM)
                    .primary(field)
                    .secondary(secondary)
                    .autoComplete(ss)
                    .icon(Icon.Builder().make(true).text(field).build())
                    .updateCallback(callback)
                    .build()
                dynamicRecyclerItems.add(autoCompleteRI)
            }
            else -> {
                val editTextRI = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                    .primary(field)
                    .secondary(secondary)
                    .inputType(inputType)
                    .icon(Icon.Builder().make(true).text(field).build())
                    .textListener(phoneMask)
                    .updateCallback(callback)
                    .build()
                dynamicRecyclerItems.add(editTextRI)
            }
        }
    }
    return dynamicRecyclerItems
}

/**
 * Same as the six-argument version with no dropdown values, so every dropdown field becomes a
 * plain text row.
 */
fun <T : MNObject> makeDynamicEditRecyclerItems(data: MutableMap<String, Any>,
                                                metaData: MetaData,
                                                mnObject: T,
                                                parentKey: String,
                                                section: RecyclerSection) : List<RecyclerItem> {
    return makeDynamicEditRecyclerItems(data, metaData, mnObject, parentKey, section, null)
}

/**
 * Make a list [TextRI] with default formatting using the given [Map] and [MetaData]
 */
fun makeDynamicRecyclerItems(data: Map<String, Any?>, metaData: MetaData) : List<TextRI> {
    // Read-only counterpart of makeDynamicEditRecyclerItems. It makes one TextRI per entry in
    // iteration order and skips underscore keys, but unlike the edit version it does not skip
    // labels that start with an underscore.
    val dynamicTextRIs = mutableListOf<TextRI>()
    for(entry in data) {
        val key = entry.key
        val value = entry.value
        if(key.isNotEmpty() && key[0] == '_')
            continue

        val label = metaData.labels[key]
        val field = label?.capitalize() ?: key.replace("_"," ").capitalize()
        var secondary = MapUtils.cast(value, "", String::class.java)
        var onClick : View.OnClickListener? = null
        // The formatted number is used only for the dial action. The row still shows the raw
        // value, and fax numbers get no dial action.
        if(field.toLowerCase().containsAny("phone", "fax") && secondary != null) {
            val formattedPhone = TextUtils.formatPhoneNumber(secondary)
            if(!field.toLowerCase().contains("fax"))
                onClick = CommonIntents.PhoneClickListener(formattedPhone)
        }
        if(field.toLowerCase().containsAny("capacity") && secondary != null) {
            // The result is unused; a capacity that is not a whole number gives null here.
            secondary.toIntOrNull()
        }
        // Later checks replace the click action, so a label matching both "phone" and "email"
        // opens email. The email action is set even when the value is null.
        if(field.toLowerCase().containsAny("email"))
            onClick = CommonIntents.EmailClickListener(secondary)
        // Unlike the edit version, "web site" and "web page" with a space are not matched here.
        if(field.toLowerCase().containsAny("url", "website", "webpage"))
            onClick = CommonIntents.UrlClickListener(secondary)
        // A date key whose format value is null skips the whole entry. Otherwise the stored string
        // is rewritten into the format named by the metadata.
        if(metaData.dates.containsKey(key)) {
            val date = metaData.dates[key] ?: continue
            val dateFormat = DateFormat.fromString(date)
            secondary = secondary?.reformatDateString(dateFormat)
        }
        val textItem = TextRI.Builder(VT.TEXT_TWO_ITEM)
            .icon(Icon.Builder().text(field).build())
            .primary(field)
            .secondary(secondary ?: "")
            .build()

        // Set after build. It stays null for fields that matched no rule, leaving the row without
        // a click action.
        textItem.onClickListener = onClick
        dynamicTextRIs.add(textItem)
    }
    return dynamicTextRIs
}

fun makeEditAddressRIs(fragment: Fragment, address: Address, location: Location? = null, applyAction : (location: Location?, address: Address?) -> Unit, saveAction: () -> Unit) : List<RecyclerItem> {
    val addyLayoutRIs = mutableListOf<RecyclerItem>()
    val context = fragment.context
    if(context != null) {
        // Only the first row has the pin icon, plus a right icon that opens the place picker,
        // which receives both actions.
        val tri1 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_pin_drop_black_24dp).build())
            .rightIcon(
                Icon.Builder()
                    .resource(R.drawable.ic_my_location_black_24dp)
                    .tint(R.color.colorAccent)
                    .listener(
                        makePlacePickerOnClickListener(
                            fragment,
                            address,
                            location,
                            applyAction,
                            saveAction
                        )
                    )
                    .build()
            )
            .primary(context.getString(R.string.address_address_1))
            .secondary(address.address1)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .updateCallback(object : UpdateCallback<String> {
                // Every field edit writes into the shared Address and calls applyAction with a
                // null location. The caller gets the whole updated object after each change.
                override fun set(value: String) {
                    address.address1 = value
                    applyAction(null,address)
                }
            })
            .build()
        addyLayoutRIs.add(tri1)
        val tri2 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
            .primary(context.getString(R.string.address_address_2))
            .secondary(address.address2)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    address.address2 = value
                    applyAction(null,address)
                }
            })
            .build()
        addyLayoutRIs.add(tri2)
        val tri3 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
            .primary(context.getString(R.string.address_city))
            .secondary(address.city)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    address.city = value
                    applyAction(null,address)
                }
            })
            .build()
        addyLayoutRIs.add(tri3)
        // State suggestions come from the us_state_codes array. Country, further down, uses
        // countries_array the same way.
        val tri5 = AutoCompleteRI.Builder(VT.AUTO_COMPLETE_ITEM)
            .autoComplete(context.resources.getStringArray(R.array.us_state_codes))
            .primary(context.getString(R.string.address_state))
            .secondary(address.state)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    address.state = value
                    applyAction(null,address)
                }
            })
            .build()
        addyLayoutRIs.add(tri5)
        // Zip uses the postal-address text variation rather than a numeric type.
        val tri6 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
            .primary(context.getString(R.string.address_zip))
            .secondary(address.zip)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    address.zip = value
                    applyAction(null,address)
                }
            })
            .build()
        addyLayoutRIs.add(tri6)
        val tri7 = AutoCompleteRI.Builder(VT.AUTO_COMPLETE_ITEM)
            .autoComplete(context.resources.getStringArray(R.array.countries_array))
            .primary(context.getString(R.string.address_country))
            .secondary(address.country)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    address.country = value
                    applyAction(null,address)
                }
            })
            .build()
        addyLayoutRIs.add(tri7)
    }
    return addyLayoutRIs
}

/**
 * Either callback is optional. updateCallbackDate receives the picked DateTime, and
 * updateCallbackString receives the same value formatted with dateFormat.
 */
fun makeEditDateRI(primary: String,
                   dateString: String? = null,
                   dateTime: DateTime? = null,
                   dateFormat: DateFormat = DateFormat.DateYearFirst,
                   updateCallbackDate: UpdateCallback<DateTime>? = null,
                   updateCallbackString: UpdateCallback<String>? = null,
                   section: RecyclerSection,
                   showTimeDialog : Boolean = false) : RecyclerItem {

    // Same fallback as makeDateRI: dateTime first, then the parsed dateString, else an empty line.
    var dateTime2 = dateTime
    if(dateTime2 == null && dateString != null)
        dateTime2 = DateTime(dateString.toDateTime())
    val sub: String?
    if(dateTime2 != null)
        sub = dateTime2.toFormattedDateTimeString(dateFormat)
    else
        sub = ""
    // Start values for the dialogs are captured once, here. month is zero-based for
    // DatePickerDialog. Because they are never updated, reopening after a save starts from the
    // original date, not the newly picked one.
    val year = dateTime2?.year
    val month = dateTime2?.monthOfYear?.minus(1)
    val day = dateTime2?.dayOfMonth
    val hourOfDay = dateTime2?.hourOfDay
    val minute = dateTime2?.minuteOfHour
    val textRI = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .primary(primary)
        .icon(Icon(R.drawable.ic_date_24dp, color = R.color.accent))
        .secondary(sub ?: "")
        .divider(DividerMode.NONE)
        .showIfBlank(true)
        .build()

    // save runs only with a non-null formatted string. It updates the row text, asks the section
    // to refresh the row at its current index (indexOf gives -1 when the row is not in
    // section.list), and then calls the callbacks.
    val save : (pickedDateTime: DateTime) -> Unit = { pickedDateTime ->
        val newDate = pickedDateTime.toFormattedDateTimeString(dateFormat)
        if(newDate != null) {
            textRI.setSecondary(newDate)
            section.notifyItemChanged(section.list.indexOf(textRI))
            updateCallbackDate?.set(pickedDateTime)
            updateCallbackString?.set(newDate)
        }
    }

    // Picks a date, then a time when asked, starting from the current value or now
    val listener = View.OnClickListener { view ->
        val now = DateTime.now()
        // The dialog reports months from 0, so picking March gives pickedMonth 2, stored as month
        // 3. Without the time dialog, the saved time is midnight.
        DatePickerDialog(view.context, { _, pickedYear, pickedMonth, pickedDay ->
            if(showTimeDialog) {
                // The time dialog starts from the stored hour and minute, or from now, in 12-hour
                // mode because of the false argument.
                TimePickerDialog(view.context, { _, pickedHour, pickedMinute ->
                    save(DateTime(pickedYear, pickedMonth + 1, pickedDay, pickedHour, pickedMinute))
                }, hourOfDay ?: now.hourOfDay, minute ?: now.minuteOfHour, false).show()
            } else {
                save(DateTime(pickedYear, pickedMonth + 1, pickedDay, 0, 0))
            }
        }, year ?: now.year, month ?: now.monthOfYear - 1, day ?: now.dayOfMonth).show()
    }
    // The same listener goes on the row and its icon, so tapping either opens the dialog. The icon
    // part has no effect if the icon holds no value.
    textRI.onClickListener = listener
    textRI.icon.value?.listener = listener

    return textRI
}

/**
 * The existing number is formatted once for display. The no-argument watcher formats as the user
 * types, using the default locale's country.
 */
fun makeEditPhoneRI(context: Context, phone: String?, updateCallback : UpdateCallback<String>) : EditTextRI {
    val formattedPhone = TextUtils.formatPhoneNumber(phone ?: "")
    return EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_phone_black_24dp).build())
        .primary(context.getString(R.string.contact_phone))
        .secondary(formattedPhone)
        .inputType(InputType.TYPE_CLASS_PHONE)
        .textListener(PhoneNumberFormattingTextWatcher())
        .updateCallback(updateCallback)
        .build()
}

/**
 * Tapping passes the email to EmailClickListener, even when it is null.
 */
fun makeEmailRI(context: Context, email: String?) : RecyclerItem {
    return TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_email_black_24dp).build())
        .primary(context.getString(R.string.contact_email))
        .onClickListener(CommonIntents.EmailClickListener(email))
        .secondary(email)
        .build()
}

/**
 * Returns a summary row followed by the hidden edit rows from makeEditAddressRIs, or an empty list
 * without a context. A click on the summary or its right icon refreshes the summary, toggles the
 * edit rows, scrolls, and flips the expand state.
 */
fun makeExpandableAddressRI(fragment: Fragment, section: RecyclerSection, address: Address, location: Location?, applyAction: (location: Location?, address: Address?) -> Unit, saveAction: () -> Unit) : List<RecyclerItem> {
    val navTri = mutableListOf<RecyclerItem>()
    val context = fragment.context
    if(context != null) {
        // No location is passed, so when fullAddress is blank the summary starts with a single
        // null line instead of coordinates.
        val fullAddyTri = makeAddressRI(context, address)
        // Replacing the leading icon makes a tap on the pin open the place picker instead of the
        // row's click action.
        fullAddyTri.icon.value = Icon(
            resource = R.drawable.ic_pin_drop_black_24dp,
            color = (R.color.accent),
            listener = makePlacePickerOnClickListener(
                fragment,
                address,
                location,
                applyAction,
                saveAction
            )
        )
        fullAddyTri.dividerMode = DividerMode.NONE
        // A checkable expand/collapse drawable whose state flag starts collapsed and is set on
        // every toggle.
        fullAddyTri.rightIcon = Icon(R.drawable.asl_checkable_expandcollapse, stateExpanded = ObservableBoolean(false))
        navTri.add(fullAddyTri)

        val addyLayoutRIs = makeEditAddressRIs(fragment, address, location, applyAction, saveAction)
        // The first edit row's leading pin icon is blanked when that row is an IconRI. It also
        // gets a full divider to mark the top of the group.
        val expandIcon = addyLayoutRIs.first() as? IconRI
        expandIcon?.icon?.value = Icon.Blank
        addyLayoutRIs.first().dividerMode = DividerMode.FULL
        addyLayoutRIs.forEach{ ri ->
            ri.backgroundColor.set(R.color.colorSubItem)
        }
        // Every edit row starts hidden, so the first click expands them.
        addyLayoutRIs.forEach{it.visibility.value = View.GONE}
        navTri.addAll(addyLayoutRIs)
        val onClick = OnClickListener { view ->
            val addys = fullAddyTri.secondary
            if(addys != null)
                addys.replaceWith(listOf(
                    TextViewProperties(
                        text = address.address1?.let { it.capitalizeWords() }
                    ),
                    TextViewProperties(
                        text = address.address2?.let { it.capitalizeWords() }
                    ),
                    TextViewProperties(
                        text = address.address3?.let { it.capitalizeWords() }
                    )
                ))
            // Refreshes the summary row in the section after its lines changed.
            section.addOrUpdate(fullAddyTri)
            addyLayoutRIs.forEach{ri ->
                ri.toggleVisibility()
            }
            // After toggling, the first edit row's visibility decides the direction. If it is
            // visible, the group is expanded and the view scrolls to that row; otherwise it
            // scrolls back to the summary row.
            val expand = addyLayoutRIs.first().visibility.value == View.VISIBLE
            if(expand) {
                val index = section.indexOf(addyLayoutRIs.first().tag)
                section.adapter.recyclerView?.smoothScrollToPosition(section.adapter.getPositionInAdapter(section, index))
                addyLayoutRIs.first().requestFocus
            } else {
                val index = section.indexOf(fullAddyTri.tag)
                section.adapter.recyclerView?.smoothScrollToPosition(section.adapter.getPositionInAdapter(section, index))
                fullAddyTri.requestFocus
            }
            fullAddyTri.rightIcon.stateExpanded.set(expand)

            // The clicked view is either the icon itself or the whole row. In the second case the
            // icon is found by R.id.right_icon, and either way its drawable state is set to match.
            val accessIcon = (view as? CustomStateIcon) ?: view.findViewById<CustomStateIcon>(R.id.right_icon)
            accessIcon?.setStateExpanded(expand)
        }
        fullAddyTri.rightIcon.listener = onClick
        fullAddyTri.onClickListener = onClick
    }
    return navTri
}

/**
 * Tapping navigates to itemFragment with the owner id, the category or an empty string, and the
 * index passed in as the item's position.
 */
fun makeItemRI(fragment: BaseFragment, item: Item, index: Int, id : String) : TextRI {
    val itemTri = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon(text = "Item"))
        .primary(item.category ?:  fragment.getString(R.string.field_interviews_item_category_none_set))
        .secondary(item.description)
        .onClickListener(View.OnClickListener { fragment.findNavController().navigate(R.id.itemFragment, ItemFragment().createArguments(id, item.category ?: "", index)) })
        .selectable(true)
        .build()
    return itemTri
}

/**
 * Legacy documents carry image data inline as Base64, so images get a thumbnail straight away. An
 * image without data gets a blank icon. Data that fails to decode is reported to Crashlytics and
 * shows the generic image icon.
 */
@SuppressLint("CheckResult")
fun <T : MNObject> makeLegacyDocumentRI(legacyDocumentLD: LegacyDocumentLD<T>, fragment : LoadingFragment) : RecyclerItem? {
    val document = legacyDocumentLD.value ?: return null

    val docType = when {
        document.contentType?.startsWith("image") == true -> {
            try {
                val base64 = document.base64Data
                if (base64 != null) {
                    val smallFile = Base64.decode(base64, Base64.DEFAULT)
                    Icon(
                        image = smallFile,
                        mode = IconMode.THUMBNAIL,
                        color = null,
                        requestOpts = RequestOptions().centerCrop().dontAnimate()
                    )
                } else
                    Icon.Blank
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Icon(R.drawable.ic_image_black_24dp)
            }
        }
        document.contentType?.startsWith("video") == true ->
            Icon(R.drawable.ic_movie_black_24dp)
        document.contentType?.startsWith("audio") == true ->
            Icon(R.drawable.ic_voicemail_black_24dp)
        else -> Icon(R.drawable.ic_document_black_24dp)
    }
    // As in makeDocumentRI, name and type follow the LiveData, while the click opens the document
    // captured at build time.
    val primaryMapped = Transformations.map(legacyDocumentLD) {
        it?.fileName
    }
    val secondaryMapped = Transformations.map(legacyDocumentLD) {
        it?.contentType
    }


    val documentRI = DocumentRI.Builder(VT.DOCUMENT_ITEM)
        .document(document)
        .primary(primaryMapped)
        .icon(docType)
        .secondary(secondaryMapped)
        .selectable(true)
        .showIfBlank(true)
        .tag(document.fileName ?: "")
        .build()
    documentRI.onClickListener = View.OnClickListener {
        legacyDocumentLD.open(document, fragment)
    }
    return documentRI
}

/**
 * Only the list held by tags is changed: no section or callback is touched. If tags holds no list
 * yet, the typed tags are dropped without notice.
 */
fun makeLiveAddTagRI(tags: ListableLiveData<String>,
                     defaultText: String?,
                     placeHolder: String?,
                     autoComplete: ListLiveData<String>?) : RecyclerItem {
    val addButtonIcon = Icon.Builder()
        .resource(R.drawable.ic_add_white_24dp).build()
    val labelIcon = Icon.Builder()
        .resource(R.drawable.ic_label_black_24dp).build()
    // A null autoComplete source is replaced with an empty ListLiveData, so the field always has a
    // suggestion source.
    val addTagRI: MultiAutoCompleteRI = MultiAutoCompleteRI.Builder(VT.MULTI_AUTO_COMPLETE_ITEM)
        .rightIcon(addButtonIcon).primary(placeHolder ?: "")
        .secondary(defaultText).autoComplete(autoComplete ?: ListLiveData())
        .selectable(true)
        .divider(DividerMode.NONE)
        .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        .icon(labelIcon).build()
    addButtonIcon.listener = OnClickListener {
        if(addTagRI.secondary.value != null) {
            val newTags = (addTagRI.secondary.value as String).split(",").filter{it.isNotBlank()}.map{it.trim()}.distinct()
            // Each tag goes to index 0, so a batch ends up reversed at the front. Tags already in
            // the list are not checked for.
            newTags.forEach { s ->
                tags.value?.add(0, s)
            }
            addTagRI.secondary.value = ""
        }
    }
    return addTagRI
}

/**
 * Suggestions are AutoCompleteValue pairs. The field shows displayValue, but only the matching
 * dataValue goes into tags. context is cast to Activity to hide the keyboard, so a non-Activity
 * context throws ClassCastException.
 */
fun makeLiveAddTagRI2(context: Context,
                      tags: ListableLiveData<String>,
                      defaultText: String?,
                      placeHolder: String?,
                      autoComplete: ListLiveData<AutoCompleteValue>,
                      icon: Icon = Icon.Builder().resource(R.drawable.ic_label_black_24dp).build()) : RecyclerItem {
    val addButtonIcon = Icon.Builder()
        .resource(R.drawable.ic_add_white_24dp).build()
    // The suggestion list is mapped to display strings, so the dropdown follows changes to
    // autoComplete. A null list maps to null.
    val addTagRI: MultiAutoCompleteRI = MultiAutoCompleteRI.Builder(VT.MULTI_AUTO_COMPLETE_ITEM)
        .rightIcon(addButtonIcon).primary(placeHolder ?: "")
        .secondary(defaultText).autoComplete(Transformations.map(autoComplete) { list ->
            list?.let{ it.map{it.displayValue}.toObservableList() }
        })
        .selectable(true)
        .divider(DividerMode.NONE)
        .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        .icon(icon).build()
    addButtonIcon.listener = OnClickListener {
        if(addTagRI.secondary.value != null) {
            val newTags = (addTagRI.secondary.value as String).split(",").filter{it.isNotBlank()}.map{it.trim()}.distinct()
            SystemUtils.hideKeyboard(context as Activity)
            // Each typed tag first tries the suggestion at the same index, then the first
            // suggestion with an equal displayValue (case-sensitive). Example: typing Ops with
            // suggestions Admin, Ops misses index 0 and then finds Ops by search. Text matching no
            // suggestion is dropped, and a dataValue already present is not added again.
            newTags.forEachIndexed { i, s ->
                val tag = if(autoComplete.value!!.getOrNull(i)?.displayValue != s) {
                    autoComplete.value!!.firstOrNull {
                        it.displayValue == s
                    }
                } else
                    autoComplete.value!![i]
                val exists = tags.value!!.contains(tag?.dataValue)
                if(!exists && tag != null)
                    tags.value?.add(0, tag.dataValue)
            }
            addTagRI.secondary.value = ""
        }
    }

    return addTagRI
}

/**
 * Four secondary lines: address1, address2, address3 and a fallback line from the mediator. The
 * fallback is null while fullAddress has text. When fullAddress is blank, it shows the formatted
 * location, or the no-location warning when location is missing or has no value.
 */
fun makeLiveAddressRI(context: Context, address: AddressLiveData<*>, location: LocationLD<*>?) : TextRI {
    val fa = address.fullAddress
    val lla = location?.let { Transformations.map(it) { loc -> loc?.getLatLongFormatted(context) } }
    val mld = MediatorLiveData<String?>()

    // One observer serves both sources, so a change to either one recomputes the fallback from the
    // current values of both.
    val observer = Observer<String?> {
        val fullAddress = if(fa.value.isNullOrBlank()) {
            lla?.value ?: context.getString(R.string.warning_no_location)
        } else {
            null
        }
        mld.value = fullAddress
    }

    mld.addSource(fa, observer)
    // Without a location, only fullAddress drives the fallback, which is then the warning whenever
    // fullAddress is blank.
    if(lla != null)
        mld.addSource(lla, observer)
    val address1 = address.address1
    val address2 = address.address2
    val address3 = address.address3
    val addys = arrayOf(address1, address2, address3, mld)

    // showIfBlank keeps the row visible even when every line is empty.
    val tri = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_pin_drop_black_24dp).build())
        .primary(context.getString(R.string.address_address))
        .secondary(*addys)
        .showIfBlank(true)
        .onClickListener(CommonIntents.AddressLiveClickListener(address, location))
        .build()

    return tri
}

/**
 * Make a [TextRI] with default date formatting
 */
fun makeLiveDateRI(primary : TextViewProperties,
                   dateTime: LiveData<DateTime>,
                   dateFormat: DateFormat = DateFormat.DateUserFriendly,
                   icon: Icon = Icon(R.drawable.ic_date_24dp)) : TextRI {
    // The text follows the LiveData, and a null DateTime gives a null line. It uses the date
    // formatter, not the date-time formatter used by makeDateRI.
    val secondary = Transformations.map(dateTime) { it?.toFormattedDateString(dateFormat) }
    val tri = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .primary(primary)
        .icon(icon)
        .secondary(secondary)
        .build()
    return tri
}

/**
 * The whole row list is rebuilt on each templateLD emission: entry fields as text rows, date rows,
 * and dropdown rows, merged and sorted by tag. A null template gives an empty list. Rows edit the
 * entry LiveData passed as their secondary, so no callbacks are involved.
 */
fun <T>makeLiveDynamicEditRecyclerItems(templateLD: TemplateLD<T>, context : Context?) : LiveData<List<RecyclerItem>>
        where T : MNObject, T : CBLObject, T : Recyclable<T> {
    val mapped: LiveData<List<RecyclerItem>> = Transformations.map(templateLD) {
        it?.let { list ->
            val editRis = list.asSequence()
                            .filterNot{
                                val key = it.key?.substringAfterLast(".") ?: return@filterNot false

                                // Readonly is checked against the last path segment only, so a
                                // readonly name applies to that field at any depth.
                                val readonly = templateLD.metaData?.readonly?.contains(key) ?: false

                                // Keeps a field only when its name (the last path segment, after
                                // the template's key) is not blank, does not start with an
                                // underscore, and is not marked readonly. Entries with a null key
                                // are kept too.
                                !(key.isNotBlank() && key.first() != '_' && !readonly)
                            }.map {
                val key = it.key
                var inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                var phoneMask : PhoneNumberFormattingTextWatcher? = null
                // The label is looked up by the last path segment. Without a label, that segment
                // is used with underscores as spaces; a null key gives an empty label. Example:
                // contact.home_phone becomes "Home phone" and gets the phone type and mask.
                val field = key?.substringAfterLast(".")?.let {
                    templateLD.metaData?.labels?.get(it)?.capitalize()
                        ?: it.replace("_",  " ").capitalize()
                } ?: ""

                // Unlike makeDynamicEditRecyclerItems, this is an if/else chain, so the first
                // match wins: a label containing both "phone" and "email" stays a phone field.
                if(field.toLowerCase().containsAny("phone", "fax")) {
                    inputType = InputType.TYPE_CLASS_PHONE
                    phoneMask = PhoneNumberFormattingTextWatcher(Locale.getDefault().country)
                } else if(field.toLowerCase().containsAny("capacity")) {
                    inputType = InputType.TYPE_CLASS_NUMBER
                } else if(field.toLowerCase().containsAny("email"))
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                else if(field.toLowerCase().containsAny("url", "website", "webpage", "web site", "web page"))
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI

                EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                        .primary(field)
                        .secondary(it)
                        .inputType(inputType)
                        .icon(Icon.Builder().text(field, false).build())
                        .textListener(phoneMask)
                        .build()
            }
            // Each date element's key is a format name and its value is the date LiveData, which
            // carries the field's path. A null or unrecognized format name falls back to
            // DateTimeUserFriendly.
            val dateris = templateLD.dates.map{
                val key = it.value.key
                val field = key?.substringAfterLast(".")?.let {
                    templateLD.metaData?.labels?.get(it)?.capitalize()
                            ?: it.replace("_",  " ").capitalize()
                } ?: ""
                val dateFormat = it.key?.let { name -> DateFormat.fromString(name) } ?: DateFormat.DateTimeUserFriendly

                // Date rows built here never show the time dialog.
                makeLiveEditDateRI(primary = TextViewProperties(text = field),
                        dateTime = it.value,
                        dateFormat = dateFormat,
                        showTimeDialog = false)
            }
            val dropDownris = templateLD.dropDowns.map {
                val key = it.key
                val field = key?.substringAfterLast(".")?.let {
                    templateLD.metaData?.labels?.get(it)?.capitalize()
                            ?: it.replace("_",  " ").capitalize()
                } ?: ""
                // For PCII users, any dropdown label containing "priority" is replaced by the
                // pcii_priority string.
                val pciiField = if(PreferenceUtils.getPciiUser(context)) {
                    if(field.toLowerCase().containsAny("priority")) {
                        context?.getString(R.string.pcii_priority).toString()
                    } else {
                        field
                    }
                } else
                    field
                // A dropdown that has choices becomes a spinner bound to the dropdown LiveData.
                // Otherwise it becomes an auto-complete field fed by its values.
                if(it.choices != null) {
                    SpinnerLiveRI.Builder<String>(VT.SPINNER_LIVE_ITEM)
                        .primary(pciiField)
                        .items(it.choices, "")
                        .selectedItem(it)
                        .icon(Icon.Builder().text(pciiField, false).build())
                        .build()
                } else {
                    AutoCompleteRI.Builder(VT.AUTO_COMPLETE_ITEM)
                            .primary(pciiField)
                            .secondary(it)
                            .autoComplete(it.values)
                            .icon(Icon.Builder().text(pciiField, false).build())
                            .build()
                }
            }

            // The three groups are concatenated and then sorted by each row's tag, so the final
            // order comes from tags, not from grouping.
            val mapIt = editRis + dateris + dropDownris
            mapIt.sortedBy { it.tag }.toList()
        } ?: emptyList()
    }

    return mapped
}

/**
 * Read-only counterpart: entries and dropdowns become text rows, and dates become date rows, all
 * sorted by tag and rebuilt on every emission. Readonly metadata is not consulted, so those fields
 * appear here.
 */
fun <T>makeLiveDynamicRecyclerItems(templateLD: TemplateLD<T>, context : Context?) : LiveData<List<TextRI>>
        where T : MNObject, T : CBLObject, T : Recyclable<T> {

    val mapped: LiveData<List<TextRI>> = Transformations.map(templateLD) {
        it?.let {
            // A field is kept unless its last segment is blank or starts with an underscore. The
            // != false test keeps entries whose key is null, because the let then yields null.
            val mapped = (it + templateLD.dropDowns).filter{
                it.key?.substringAfterLast(".")?.let {
                    !it.isBlank()
                            && it.first() != '_'
                } != false
            }
            val textris = mapped.map { entry ->
                var onClickListener = View.OnClickListener { }
                val field = entry.key?.substringAfterLast(".")?.let {
                    templateLD.metaData?.labels?.get(it)?.capitalize()
                            ?: it.replace("_",  " ").capitalize()
                } ?: ""
                val pciiField = if(PreferenceUtils.getPciiUser(context)) {
                    if(field.toLowerCase().containsAny("priority")) {
                        context?.getString(R.string.pcii_priority).toString()
                    } else {
                        field
                    }
                } else
                    field
                // Formats the shown value and picks the click action that fits the field
                val valueLD = Transformations.map(entry) { value ->
                    when {
                        // Branches are tried in order, so a non-null value in a phone-labelled
                        // field never reaches the email or URL branch. A fax shows the formatted
                        // number with no tap action.
                        pciiField.toLowerCase().containsAny("phone", "fax") && value != null -> {
                            val formattedPhone = TextUtils.formatPhoneNumber(value)
                            if(!pciiField.toLowerCase().contains("fax"))
                                // The listener var is reassigned inside the mapping, and the row's
                                // listener reads it at click time, so a later value reaches a row
                                // that has already been built.
                                onClickListener = CommonIntents.PhoneClickListener(formattedPhone)
                            formattedPhone
                        }
                        // Email and URL actions are set even when the value is null.
                        pciiField.toLowerCase().containsAny("email") -> {
                            onClickListener = CommonIntents.EmailClickListener(value)
                            value
                        }
                        pciiField.toLowerCase().containsAny("url", "website", "webpage") -> {
                            onClickListener = CommonIntents.UrlClickListener(value)
                            value
                        }
                        else -> value
                    }
                }
                // The secondary text is bound to the mapped value with no line limit, so long
                // values wrap fully.
                TextRI.Builder(VT.TEXT_TWO_ITEM)
                    .icon(Icon.Builder().text(pciiField, false).build())
                    .primary(pciiField)
                    .secondary(
                        TextViewProperties(
                            textFLD = valueLD,
                            style = R.style.ListItem_Secondary,
                            maxLines = Integer.MAX_VALUE
                        )
                    )
                    .onClickListener(View.OnClickListener { v -> onClickListener.onClick(v) })
                    .build()
            }
            // Read-only date rows use the same format-name fallback as the edit version.
            val dateris = templateLD.dates.map {
                val field = it.value.key?.substringAfterLast(".")?.let {
                    templateLD.metaData?.labels?.get(it)?.capitalize()
                            ?: it.replace("_",  " ").capitalize()
                } ?: ""
                val dateFormat = it.key?.let { name -> DateFormat.fromString(name) } ?: DateFormat.DateTimeUserFriendly
                makeLiveDateRI(primary = TextViewProperties(text = field), dateTime = it.value, dateFormat = dateFormat)
            }

            val mapIt = textris + dateris
            mapIt.sortedBy { it.tag }
        } ?: emptyList()
    }

    return mapped
}

/**
 * Binds seven rows straight to the AddressLiveData fields, so typed text goes into the LiveData
 * without callbacks. Compared with makeEditAddressRIs, it adds a county row. The list is empty
 * without a context.
 */
fun makeLiveEditAddressRIs(fragment: Fragment, address: AddressLiveData<*>, location: LocationLD<*>? = null) : List<RecyclerItem> {
    val addyLayoutRIs = mutableListOf<RecyclerItem>()
    val context = fragment.context
    if(context != null) {
        // Only the first row gets the place picker, which receives the address and location
        // LiveData.
        val tri1 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_pin_drop_black_24dp).build())
                .rightIcon(
                    Icon.Builder()
                        .resource(R.drawable.ic_my_location_black_24dp)
                        .tint(R.color.colorAccent)
                        .listener(
                            makeLivePlacePickerOnClickListener(
                                fragment,
                                address,
                                location
                            )
                        )
                        .build()
                )
                .primary(context.getString(R.string.address_address_1))
                .secondary(address.address1)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build()
        addyLayoutRIs.add(tri1)
        val tri2 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                .primary(context.getString(R.string.address_address_2))
                .secondary(address.address2)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build()
        addyLayoutRIs.add(tri2)
        val tri3 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                .primary(context.getString(R.string.address_city))
                .secondary(address.city)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build()
        addyLayoutRIs.add(tri3)
        val tri4 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                .primary(context.getString(R.string.address_county))
                .secondary(address.county)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build()
        addyLayoutRIs.add(tri4)
        val tri5 = AutoCompleteRI.Builder(VT.AUTO_COMPLETE_ITEM)
                .autoComplete(context.resources.getStringArray(R.array.us_state_codes))
                .primary(context.getString(R.string.address_state))
                .secondary(address.state)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build()
        addyLayoutRIs.add(tri5)
        val tri6 = EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
                .primary(context.getString(R.string.address_zip))
                .secondary(address.zip)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
                .build()
        addyLayoutRIs.add(tri6)
        val tri7 = AutoCompleteRI.Builder(VT.AUTO_COMPLETE_ITEM)
                .autoComplete(context.resources.getStringArray(R.array.countries_array))
                .primary(context.getString(R.string.address_country))
                .secondary(address.country)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build()
        addyLayoutRIs.add(tri7)
    }
    return addyLayoutRIs
}

/**
 * Built on makeLiveDateRI, so the row text follows dateTime. Picking a date writes a new value
 * into dateTime, which reformats the row through that mapping.
 */
fun makeLiveEditDateRI(primary: TextViewProperties,
                   dateTime: MutableLiveData<DateTime>,
                   dateFormat: DateFormat = DateFormat.DateUserFriendly,
                   showTimeDialog : Boolean = false,
                   icon: Icon = Icon(R.drawable.ic_date_24dp)) : TextRI {

    val textRI = makeLiveDateRI(primary, dateTime, dateFormat, icon)

    textRI.dividerMode = DividerMode.NONE
    // Copies the icon with the accent colour. When the icon holds no value, Icon.Gone is set
    // instead.
    textRI.icon.value = textRI.icon.value?.copy(color = R.color.accent) ?: Icon.Gone
    textRI.showIfBlank = true

    // Picks a date, then a time when asked, and writes it into the given LiveData
    val listener = View.OnClickListener { view ->
        val initialDateTime = dateTime.value ?: DateTime.now()
        DatePickerDialog(view.context, { _, pickedYear, pickedMonth, pickedDay ->
            if(showTimeDialog) {
                TimePickerDialog(view.context, { _, pickedHour, pickedMinute ->
                    dateTime.value = DateTime(pickedYear, pickedMonth + 1, pickedDay, pickedHour, pickedMinute)
                }, initialDateTime.hourOfDay, initialDateTime.minuteOfHour, false).show()
            } else {
                // Without the time dialog the time is set to midnight, and the zero-based dialog
                // month is shifted up by one.
                dateTime.value = DateTime(pickedYear, pickedMonth + 1, pickedDay, 0, 0)
            }
        }, initialDateTime.year, initialDateTime.monthOfYear - 1, initialDateTime.dayOfMonth).show()
    }
    textRI.onClickListener = listener
    textRI.icon.value?.listener = listener

    return textRI
}

/**
 * Bound to the DataBindingLiveData, so typed text goes straight into it and is formatted by the
 * watcher for the default locale's country.
 */
fun makeLiveEditPhoneRI(context: Context, phone: DataBindingLiveData<String, *>) : EditTextRI {
    return EditTextRI.Builder(VT.EDIT_TEXT_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_phone_black_24dp).build())
        .primary(context.getString(R.string.contact_phone))
        .secondary(phone)
        .inputType(InputType.TYPE_CLASS_PHONE)
        .textListener(PhoneNumberFormattingTextWatcher())
        .build()
}

/**
 * The email is read at click time, so the intent always gets the current value.
 */
fun makeLiveEmailRI(context: Context, email: LiveData<String>) : RecyclerItem {
    return TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_email_black_24dp).build())
        .primary(context.getString(R.string.contact_email))
        .onClickListener {
            CommonIntents.EmailClickListener(email.value).onClick(it)
        }
        .secondary(email)
        .showIfBlank(true)
        .build()
}

/**
 * Returns only the summary row, or an empty list without a context. Editing happens in a
 * BottomSheetAddress opened by tapping the row or its edit icon.
 */
fun makeLiveExpandableAddressRI(fragment: Fragment, address: AddressLiveData<*>, location: LocationLD<*>?) : List<RecyclerItem> {
    val navTri = mutableListOf<RecyclerItem>()
    val context = fragment.context
    if(context != null) {
        val fullAddyTri = makeLiveAddressRI(context, address, location)
        fullAddyTri.icon.value = Icon(
            resource = R.drawable.ic_pin_drop_black_24dp,
            color = (R.color.accent),
            listener = makeLivePlacePickerOnClickListener(
                    fragment,
                    address,
                    location
            )
        )
        fullAddyTri.dividerMode = DividerMode.NONE
        fullAddyTri.rightIcon = Icon(R.drawable.ic_edit_black_24dp)
        navTri.add(fullAddyTri)

        // The address and location LiveData are stored on the activity-scoped AddressVM before the
        // sheet is shown, so the view model holds them when it opens. Nothing happens if the
        // fragment has no activity or no fragmentManager.
        val listener = OnClickListener {
            (fragment.activity)?.let{fragmentActivity ->
                val addressVM = ViewModelProviders.of(fragmentActivity).get(AddressVM::class.java)
                addressVM.addressLiveData = address
                addressVM.locationLiveData = location
                val bottomSheet = BottomSheetAddress()
                bottomSheet.setTargetFragment(fragment, 0)
                fragment.fragmentManager?.let { fragmentManager -> bottomSheet.show(fragmentManager, "") }
            }
        }

        fullAddyTri.rightIcon.listener = listener
        fullAddyTri.onClickListener = listener
    }
    return navTri
}

/**
 * The shown text is reformatted on every change, while the dial action uses the raw current value.
 */
fun makeLivePhoneRI(context: Context, phone: LiveData<String>) : TextRI {
    return TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_phone_black_24dp).build())
        .primary(context.getString(R.string.contact_phone))
        .secondary(Transformations.map(phone){ TextUtils.formatPhoneNumber(it)})
        .onClickListener(View.OnClickListener {
            CommonIntents.PhoneClickListener(phone.value).onClick(it)
        })
        .build()
}

/**
 * Shows only a count. Three entries give "3 Users/Groups/Tenants", and a null list counts as 0.
 */
fun makeLiveReadOnlyPermissionsRI(tags: ListDataBindingLiveData<String, *>) : TextRI {
    return TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon(R.drawable.ic_security_black_24dp))
        .primary(R.string.permissions)
        .secondary(*arrayOf(TextViewProperties(style = R.style.ListItem_Secondary, maxLines = Integer.MAX_VALUE, textFLD = Transformations.map(tags) { (it?.size ?: 0).toString() + " Users/Groups/Tenants" })))
        .build()

}

/**
 * Tags are joined with commas into one line with no line limit. A null list gives a null line.
 */
fun makeLiveReadOnlyTagsRI(tags: ListDataBindingLiveData<String, *>) : TextRI {
    val tagsRI = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon(R.drawable.ic_label_black_24dp))
        .primary(R.string.app_common_tags)
        .secondary(*arrayOf(TextViewProperties(style = R.style.ListItem_Secondary, maxLines = Integer.MAX_VALUE, textFLD = Transformations.map(tags) { it?.joinToString(", ") })))
        .build()

    return tagsRI
}

/**
 * The delete icon only removes the tag from the list; the row itself is not removed here. Nothing
 * happens when tags holds no list.
 */
fun makeLiveReadonlyTagRI(tag: String, tags: ListableLiveData<String>) : RecyclerItem {
    val deleteIcon = Icon.Builder()
        .resource(R.drawable.ic_close_black_24dp)
        .listener {
            tags.value?.remove(tag)
        }.build()

    val textRI = TextRI.Builder(VT.TEXT_ONE_ITEM)
        .rightIcon(deleteIcon)
        .selectable(false)
        .primary(TextViewProperties(text = tag, style = R.style.ListItem_Secondary_Dense, maxLines = 8))
        .minHeight(R.dimen.list_one_item_height_dense)
        .paddingBottom(R.dimen.list_padding_top_bottom_dense)
        .paddingTop(R.dimen.list_padding_top_bottom_dense)
        .divider(DividerMode.NONE)
        .icon(Icon.Blank)
        .build()

    return textRI
}

/**
 * When saveLastUsedPermission is set, building the row also saves the current selection as the
 * last-used permission. This happens each time a row is built, and the set is written even when
 * empty.
 */
fun makeLiveReadonlyTagRI2(context: Context, tag: AutoCompleteValue, tags: ListableLiveData<String>, allTags: MutableList<String>, tenantName: String, groups: List<Group>?, saveLastUsedPermission: Boolean) : RecyclerItem {

    if(saveLastUsedPermission) {
        val lastUsedTags = mutableSetOf<String>()
        // Tags equal to a group name are saved as the description of the first group whose name
        // contains them. Other tags are saved as the first allTags entry containing them.
        val groupsList = groups?.map { it.name }
        val groupsValues = tags.value?.filter { groupsList!!.contains(it) }
        groupsValues?.forEach { i ->
            val match = groups?.filter { i in it.name }
            match?.get(0)?.description?.let { lastUsedTags.add(it) }
        }
        val notGroups = tags.value?.filter { !groupsList!!.contains(it) }
        notGroups?.forEach { i ->
            val matches = allTags.filter { i in it }
            lastUsedTags.add(matches[0])
        }

        PreferenceUtils.setLastUsedPermission(context,lastUsedTags)
    }

    val deleteIcon = Icon.Builder()
        .resource(R.drawable.ic_close_black_24dp).mode(IconMode.ICON_DENSE)
        .listener {
            // The protected set is the tenant, the current user and every group name. One of them
            // can be removed only while more than one protected entry remains. For example, tags
            // tenant, user, x let the user go, but then the tenant cannot be removed.
            val adminGroups = mutableListOf<String?>(tenantName, PreferenceUtils.getCurrentUser(context))
            groups?.let { adminGroups.addAll(it.map { it.name }) }
            if(tag.dataValue in adminGroups) {
                val currentGroups = tags.value?.filter {
                    it in adminGroups
                }
                if(currentGroups?.count() ?: 0 > 1 ) {
                    tags.value?.remove(tag.dataValue)
                } else {
                    Toast.makeText(context, "Cannot remove yourself from permission", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Tags outside the protected set are removed without checks.
                tags.value?.remove(tag.dataValue)
            }
        }.build()

    val textRI = TextRI.Builder(VT.TEXT_ONE_ITEM)
        .rightIcon(deleteIcon)
        .selectable(false)
        .primary(TextViewProperties(text = tag.displayValue, style = R.style.ListItem_Secondary_Dense, maxLines = 8))
        .minHeight(R.dimen.list_one_item_height_ultra_dense)
        .paddingBottom(R.dimen.list_padding_top_bottom_dense)
        .paddingTop(R.dimen.list_padding_top_bottom_dense)
        .divider(DividerMode.NONE)
        .icon(Icon.Blank)
        .build()

    return textRI
}

/**
 * Uses the first document's Base64 data as a circular avatar. No document, or null or blank data,
 * falls back to the person icon. Unlike makeLegacyDocumentRI, decoding errors are not caught here.
 */
fun makePersonIcon(person: Person) : Icon {
    val document = person.documents.firstOrNull()
    val image = document?.base64Data?.takeIf { it.isNotBlank() }
    return if(image != null) {
        val smallFile = Base64.decode(image, 0)
        Icon(image = smallFile, mode = IconMode.AVATAR, color = null, requestOpts = RequestOptions.circleCropTransform())
    } else {
        Icon(R.drawable.ic_person_circle_black_24dp)
    }
}

/**
 * Make a [TextRI] with default Person formatting
 */
fun makePersonRI(fragment: BaseFragment,
                 person: Person,
                 index: Int, id : String) : TextRI? {
    // Returns null when the fragment has no context, since the contact info needs one. Tapping
    // navigates to personFragment with the id, the full name and the index.
    val personTri = TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(makePersonIcon(person))
        .primary(person.contact.getFullName(fragment.context))
        .secondary(person.contact.getContactInfo(fragment.context ?: return null))
        .onClickListener(View.OnClickListener { fragment.findNavController().navigate(R.id.personFragment, PersonFragment().createArguments(id, person.contact.getFullName(fragment.context), index)) })
        .selectable(true)
        .build()
    return personTri
}

/**
 * The same formatted number is shown and dialled.
 */
fun makePhoneRI(context: Context, phone: String?) : TextRI {
    val formattedPhone = TextUtils.formatPhoneNumber(phone ?: "")
    return TextRI.Builder(VT.TEXT_TWO_ITEM)
        .icon(Icon.Builder().resource(R.drawable.ic_phone_black_24dp).build())
        .primary(context.getString(R.string.contact_phone))
        .secondary(formattedPhone)
        .onClickListener(CommonIntents.PhoneClickListener(formattedPhone))
        .build()
}

/**
 * The tag text goes in secondary with an empty primary. Deleting removes tags at the row's section
 * position minus one, which matches only while the add row sits at position 0 and tag rows follow
 * in list order, as makeAddTagRI arranges them.
 */
fun makeReadonlyTagRI(section: RecyclerSection, tags: MutableList<String>, tag: String, updateCallback: UpdateCallback<Void>) : RecyclerItem {
    val deleteIcon = Icon.Builder()
        .resource(R.drawable.ic_close_black_24dp).build()
    val textRI = TextRI.Builder(VT.TEXT_ONE_ITEM)
        .rightIcon(deleteIcon)
        .selectable(false)
        .primary(TextViewProperties(maxLines = 8))
        .minHeight(R.dimen.list_one_item_height_dense)
        .paddingBottom(R.dimen.list_padding_top_bottom_dense)
        .paddingTop(R.dimen.list_padding_top_bottom_dense)
        .secondary(tag)
        .divider(DividerMode.NONE)
        .icon(Icon.Blank)
        .build()
    deleteIcon.listener = OnClickListener{
        // The position is looked up at click time, so earlier inserts and deletes do not leave it
        // stale. Example: the row at position 2 removes tags[1], then the callback fires and the
        // adapter and section drop the row.
        val position = section.list.indexOf(textRI)
        tags.removeAt(position - 1)
        updateCallback.set()
        section.apply {
            adapter.notifyItemRemovedFromSection(this, position)
            removeItem(position)
        }
    }
    return textRI
}
/**
 * Takes the first entry, in map order, whose key contains "phone" (case-sensitive). With no such
 * key, a null value goes to MapUtils.cast.
 */
fun getPhoneFromDynamicRecyclerItems(context: Context, data: Map<String, Any>) : TextRI {
    val phoneStuff = data.filter{ it.key.contains("phone")}
    val value = phoneStuff.values.firstOrNull()
    val casted = MapUtils.cast(value, "", String::class.java)
    return makePhoneRI(context, casted)
}
/**
 * Same rules as makePersonIcon, with the car icon as the fallback.
 */
fun makeVehicleIcon(vehicle: Vehicle) : Icon {
    val document = vehicle.documents.firstOrNull()
    val image = document?.base64Data?.takeIf { it.isNotBlank() }
    return if(image != null) {
        val smallFile = Base64.decode(image, 0)
        Icon(image = smallFile, mode = IconMode.AVATAR, color = null, requestOpts = RequestOptions.circleCropTransform())
    } else {
        Icon(R.drawable.ic_directions_car_black_24dp)
    }
}

    
    /**
     * Make a [TextRI] with default Vehicle formatting
     */
fun makeVehicleRI(fragment: BaseFragment,
                  vehicle: Vehicle,
                  index: Int, id : String) : TextRI {  
    // Uses the one-line row type, with the year/make/model/colour summary as primary and the
    // license summary as secondary. Tapping navigates to vehicleFragment with the id, the summary
    // and the index.
    val vehicleTri = TextRI.Builder(VT.TEXT_ONE_ITEM)
        .icon(makeVehicleIcon(vehicle))
        .primary(vehicle.getYearMakeModelColorSummary(fragment.resources))
        .secondary(vehicle.getLicenseSummary(fragment.resources))
        .onClickListener(View.OnClickListener { fragment.findNavController().navigate(R.id.vehicleFragment, VehicleFragment().createArguments(id, vehicle.getYearMakeModelColorSummary(fragment.resources), index)) })
        .selectable(true)
        .build()
    return vehicleTri
}

/**
 * Shows the given bottom-sheet fragment for embeddedObjectLD with parentFragment as its target.
 * Nothing happens when parentFragment has no activity or no fragmentManager.
 */
fun <S, T : LiveData<S>> showLiveEmbeddedObjectBottomBar(parentFragment: Fragment,
                                                         embeddedObjectFragment: EmbeddedObjectBottomBarFragment<S, T>,
                                                         embeddedObjectLD: T) {
    embeddedObjectLD.let {
        parentFragment.activity?.let{ fragmentActivity ->
            val app = fragmentActivity.application
            // The view-model class comes from getReifiedClass for this LiveData, with an
            // activity-scoped instance per class. ld is reassigned because ViewModelProviders
            // returns an existing instance for that class, which would otherwise keep its previous
            // LiveData.
            val embeddedObjectBottomBarVM = ViewModelProviders.of(fragmentActivity, EmbeddedObjectBottomBarVMFactory(app, it)).get(EmbeddedObjectBottomBarVM.getReifiedClass(app, it))
            embeddedObjectBottomBarVM.ld = it
            embeddedObjectFragment.setTargetFragment(parentFragment, 0)
            parentFragment.fragmentManager?.let { fragmentManager ->
                embeddedObjectFragment.show(fragmentManager, "")
            }
        }
    }
}
