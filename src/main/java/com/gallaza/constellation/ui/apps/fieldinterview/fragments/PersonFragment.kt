/*
 * Provides the edit screen for one person inside a field interview. Every row reads its start
 * value from the shared Person and writes each edit straight back into it, then calls setDKP on
 * the parent interview. orderedRecyclerSections is the entry point: it takes embeddedObject and
 * builds the person details section, then tag sections for aliases and marks. The scan icon runs a
 * separate path: it launches a PDF417 scanner, parses the raw text into a DriverLicense, copies
 * the fields with makePersonFromLicense, then saves and notifies observers. onObjectLoaded sets
 * the collapsible toolbar image from the person's first document, or from a tinted placeholder.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.app.Activity
import android.graphics.drawable.InsetDrawable
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.bumptech.glide.Glide
import com.google.android.gms.vision.barcode.Barcode
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MimeType
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.MultiRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI
import com.gallaza.constellation.components.recyclerview.items.StandaloneIconRI
import com.gallaza.constellation.components.recyclerview.models.MultiLayoutParams
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeEditDateRI
import com.gallaza.constellation.factories.makeDynamicEditRecyclerItems
import com.gallaza.constellation.factories.makeEditPhoneRI
import com.gallaza.constellation.factories.makeExpandableAddressRI
import com.gallaza.constellation.factories.makePersonIcon
import com.gallaza.constellation.factories.makeTagSection
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.ui.apps.fieldinterview.models.Gender
import com.gallaza.constellation.ui.apps.fieldinterview.models.Person
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.StyleUtils
import com.gallaza.constellation.utils.TextUtils
import com.gallaza.constellation.utils.makeKeyPath
import devliving.online.mvbarcodereader.MVBarcodeScanner
import aamva.DriverLicense
import dev.percula.ktx.camelCaseWords
import java.util.LinkedHashMap
import org.joda.time.DateTime
import rx_activity_result2.RxActivityResult

open class PersonFragment : EmbeddedObjectFragment<FieldInterview, Person>() {

    companion object {
        val TAG: String = this::class.java.simpleName
    }

    /**
     * orderedRecyclerSections stores the person section under this key, and makePersonSection
     * looks it up in the adapter under the same key. The two must match, or a fresh section is
     * built on every pass.
     */
    object SectionKey {
        const val PERSON = "person"
    }

    override val appBarLayoutRes = R.layout.component_app_bar_layout_collapsible
    override val collapsibleAppBar: Boolean = true
    /**
     * This is the key path of the interview's person list. It is the same literal that most
     * callbacks below pass to setDKP.
     */
    override val embeddedObjectsKeyPath = "persons"
    override val embeddedObjectTemplate = Person()

    /**
     * The title is mapped from mnObjectVM.obj, so it is recomputed on every emission, including
     * the notifyObservers call after a license scan. It falls back to the "new person" string when
     * index is null or the person has no fullName.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        Transformations.map(mnObjectVM.obj) {
            index?.let { embeddedObject?.contact?.fullName } ?: getString(R.string.field_interviews_person_new)
        }
    }

    override val isEditFragment: Boolean = true

    override val isSwipeRefreshable: Boolean = false

    /**
     * Combines a date picker and a "guess?" checkbox in one MultiRI tagged "birthdate". dob is
     * built first so the date callback can capture its tag.
     */
    private fun makeBirthdateRI(section: RecyclerSection, person: Person): RecyclerItem {
        val dob = MultiRI
            .Builder(ViewTypes.MULTI_ITEM)
            .tag("birthdate")
            .build()
        val ri1 = makeEditDateRI(
            primary = getString(R.string.field_interviews_person_birthdate),
            dateTime = person.birthdate,
            dateFormat = DateFormat.DateUserFriendly,
            updateCallbackDate = object : UpdateCallback<DateTime> {
                override fun set(value: DateTime) {
                    person.birthdate = value
                    obj?.setDKP("persons")
                    // The row is found again by its tag and redrawn so the picked date shows. This
                    // relies on "birthdate" being unique within the section.
                    section.notifyItemChanged(section.indexOf(dob.tag))
                }
            },
            section = section
        )
        val ri2 = BinaryToggleRI
            .Builder(ViewTypes.CHECKBOX_STANDALONE_ITEM)
            .hint(TextViewProperties(
                primary = StringFormatRes(R.string.app_common_guess_question)
            ))
            .checked(person.birthdateGuess)
            .updateCallback(object : UpdateCallback<Boolean> {
                override fun set(value: Boolean) {
                    person.birthdateGuess = value
                    obj?.setDKP("persons")
                }
            })
            .build()
        // items is nullable; if it is null, both children are dropped and the row is empty.
        dob.items?.addAll(listOf(ri1, ri2))
        return dob
    }

    /**
     * Builds one row holding a scan icon, a state field and a license number field. A successful
     * scan overwrites many person fields at once, not only the two shown here.
     */
    private fun makeDriversLicenseRI(person: Person): RecyclerItem {
        val ri1 = StandaloneIconRI
            .Builder(ViewTypes.ICON_ITEM)
            .tag("dl_icon")
            .icon(Icon(
                resource = R.drawable.ic_barcode_scan_24dp,
                color = R.color.accent,
                listener = View.OnClickListener {
                    // Scan the PDF417 barcode of a driver's license and fill the person from it
                    RxActivityResult
                        .on(this)
                        .startIntent(MVBarcodeScanner.Builder()
                            .apply {
                                setScanningMode(MVBarcodeScanner.ScanningMode.SINGLE_AUTO)
                                setFormats(Barcode.PDF417)
                            }
                            .build()
                            .getLaunchIntent(context))
                        .subscribe { result ->
                            if (result.resultCode() == Activity.RESULT_OK && result.data()?.extras?.containsKey("Barcode") == true) {
                                val barcode = result.data().getParcelableExtra<Barcode>("Barcode")
                                // A null rawValue or a null parse result ends the chain, so the
                                // person is left unchanged.
                                barcode?.rawValue
                                    ?.let { aamva.LicenseParser(it).parse() }
                                    ?.let { license ->
                                        makePersonFromLicense(person, license)
                                    }
                            }
                        }
                }
            ))
            .build()
        // Suggestions come from the us_state_codes array, or an empty array when the fragment has
        // no context. maxLength 2 caps the typed text at two characters.
        val ri2 = AutoCompleteRI
            .Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .primary(R.string.field_interviews_person_dl_state)
            .icon(Icon.Gone)
            .secondary(person.driversLicenseState)
            .maxLength(2)
            .autoComplete(context?.resources?.getStringArray(R.array.us_state_codes) ?: arrayOf())
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.driversLicenseState = value
                    obj?.setDKP("persons")
                }
            })
            .layoutParams(MultiLayoutParams(1))
            .build()
        val ri3 = EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .primary(R.string.field_interviews_person_dl)
            .icon(Icon.Gone)
            .secondary(person.driversLicenseNumber)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.driversLicenseNumber = value
                    obj?.setDKP("persons")
                }
            }).layoutParams(MultiLayoutParams(3)).build()

        return MultiRI
            .Builder(ViewTypes.MULTI_ITEM)
            .tag("drivers_license")
            .items(ri1, ri2, ri3)
            .build()
    }

    /**
     * Spinner entries are Gender.values() in enum order. The callback maps the chosen position
     * back by index, so the displayed list and the enum must stay in the same order.
     */
    private fun makeGender(person: Person): RecyclerItem {
        val ri = SpinnerRI
            .Builder(ViewTypes.SPINNER_ITEM)
            .icon(
                Icon(
                    resource = R.drawable.ic_gender_black_24dp
                )
            )
            .primary(R.string.field_interviews_person_gender)
            .autoComplete(Gender.values().map { getString(it.resId) }.toTypedArray())
            .updateCallback(object : UpdateCallback<Int> {
                override fun set(value: Int) {
                    person.gender = Gender.values()[value]
                    obj?.setDKP("persons")
                }
            })
            .build()
        // indexOf gives -1 when gender is null or not listed. takeIf then skips preselection, and
        // the spinner keeps its default.
        Gender.values().indexOf(person.gender).takeIf { it >= 0 }?.let { ri.selectedItem.set(it) }
        return ri
    }

    /**
     * Builds the height row: a numeric field and a guess checkbox inside one MultiRI tagged
     * "height".
     */
    private fun makeHeight(person: Person): RecyclerItem {
        val ri1 = MultiRI
            .Builder(ViewTypes.MULTI_ITEM)
            .tag("height")
            .build()
        val ri2 = EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_ruler_black_24dp))
            .primary(R.string.field_interviews_person_height_just_inches)
            .secondary(person.height?.toString())
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    try {
                        // Integer.decode also reads a leading 0 as octal, so typing "010" stores
                        // 8, and "072" stores 58. An empty field throws, so clearing the text
                        // keeps the old height. setDKP is still called in that case.
                        person.height = Integer.decode(value)
                    } catch (e: NumberFormatException) {
                        Log.d(TAG, "Unable to decode value", e)
                    }
                    obj?.setDKP("persons")
                }
            })
            .build()
        val ri3 = BinaryToggleRI
            .Builder(ViewTypes.CHECKBOX_STANDALONE_ITEM)
            .hint(TextViewProperties(
                primary = StringFormatRes(R.string.app_common_guess_question)
            ))
            .checked(person.heightGuess)
            .updateCallback(object : UpdateCallback<Boolean> {
                override fun set(value: Boolean) {
                    person.heightGuess = value
                    obj?.setDKP("persons")
                }
            })
            .build()
        return ri1.apply { items?.addAll(listOf(ri2, ri3)) }
    }

    /**
     * Builds the name row: the person icon, then first, middle and last fields with layout values
     * 4, 2 and 4. Both the first field and the whole row request focus.
     */
    private fun makeNameRI(person: Person): RecyclerItem {
        val icon = makePersonIcon(person).apply {
            subIcon = Icon(
                R.drawable.ic_add_a_photo_black_24dp,
                color = R.color.colorAccent
            )
            listener = View.OnClickListener {
                // Tapping the icon starts an image attachment for this interview under "persons".
                // The early return means nothing happens while mnObjectID is null.
                addAttachmentVM.startAttachmentProcess(
                    mimeType = MimeType.Image.code,
                    objId = mnObjectID ?: return@OnClickListener,
                    objType = MongoCollection.fieldinterviews,
                    objName = "",
                    keyPath = "persons",
                    objectType = newObject
                )
            }
        }

        val ri0 = StandaloneIconRI
            .Builder(ViewTypes.ICON_ITEM)
            .tag("name_icon")
            .icon(icon)
            .build()
        val ri1 = EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Gone)
            .primary(R.string.field_interviews_person_first)
            .secondary(person.contact.first)
            .layoutParams(MultiLayoutParams(4))
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.contact.first = value
                    obj?.setDKP("persons")
                }
            })
            .requestFocus()
            .build()
        val ri2 = EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Gone)
            .primary(getString(R.string.field_interviews_person_middle))
            .secondary(person.contact.middle)
            .layoutParams(MultiLayoutParams(2))
            .marginStart(R.dimen.zero)
            .marginEnd(R.dimen.zero)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.contact.middle = value
                    obj?.setDKP("persons")
                }
            })
            .build()
        val ri3 = EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Gone)
            .primary(getString(R.string.field_interviews_person_last))
            .secondary(person.contact.last)
            .layoutParams(MultiLayoutParams(4))
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.contact.last = value
                    obj?.setDKP("persons")
                }
            })
            .build()
        return MultiRI
            .Builder(ViewTypes.MULTI_ITEM)
            .tag("name")
            .items(ri0, ri1, ri2, ri3)
            .requestFocus()
            .build()
    }

    /**
     * Builds a single free-text notes field that writes to person.notes.
     */
    private fun makeNotes(person: Person): RecyclerItem {
        return EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(
                resource = R.drawable.ic_annotations_black_24dp
            ))
            .primary(R.string.field_interviews_person_notes)
            .secondary(person.notes)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.notes = value
                    obj?.setDKP("persons")
                }
            })
            .build()
    }

    /**
     * Copies each non-null license field into the person and leaves existing values where the
     * license has null. Names, street, city, country and aliases pass through camelCaseWords;
     * state, zip, race and license number are stored as given.
     */
    fun makePersonFromLicense(person: Person, license: DriverLicense) {
        license.firstName?.run {
            person.contact.first = this.camelCaseWords()
        }
        // Middle names are joined with single spaces, and only when the list is non-empty. For
        // example, ["JOHN", "PAUL"] becomes the camelCaseWords forms joined as "John Paul",
        // assuming that is how camelCaseWords renders them.
        license.middleNames
            .takeIf { it.isNotEmpty() }
            ?.joinToString(" ") { it.camelCaseWords() }
            ?.run {
                person.contact.middle = this
            }
        license.lastName?.run {
            person.contact.last = this.camelCaseWords()
        }

        license.dateOfBirth?.let {
            person.birthdate = DateTime(it)
        }

        license.streetAddress?.let {
            person.contact.address.address1 = it.camelCaseWords()
        }
        license.streetAddressSupplement?.let {
            person.contact.address.address2 = it.camelCaseWords()
        }
        license.city?.let {
            person.contact.address.city = it.camelCaseWords()
        }
        // The license state fills both the address state here and driversLicenseState further
        // down.
        license.state?.let {
            person.contact.address.state = it
        }
        license.country?.let {
            person.contact.address.country = it.countryName.camelCaseWords()
        }
        license.postalCode?.let {
            person.contact.address.zip = it
        }
        // A sex other than MALE or FEMALE leaves the current gender untouched.
        license.sex?.let { gender ->
            when (gender) {
                aamva.Sex.MALE -> person.gender = Gender.MALE
                aamva.Sex.FEMALE -> person.gender = Gender.FEMALE
                else -> {
                }
            }
        }
        license.race?.let {
            person.race = it
        }
        license.licenseNumber?.let {
            person.driversLicenseNumber = it
        }
        license.state?.let {
            person.driversLicenseState = it
        }
        license.height?.let {
            person.height = it.toInt()
        }
        // This assignment runs whenever weight is present. If pounds is null, the person's weight
        // becomes null rather than staying as it was.
        license.weight?.let {
            person.weight = it.pounds?.toInt()
        }
        // Aliases are appended, not replaced, so scanning the same license twice adds each alias
        // again.
        license.firstNameAlias?.let {
            person.aliases.add(it.camelCaseWords())
        }
        license.givenNameAlias?.let {
            person.aliases.add(it.camelCaseWords())
        }
        license.lastNameAlias?.let {
            person.aliases.add(it.camelCaseWords())
        }
        license.suffixAlias?.let {
            person.aliases.add(it.camelCaseWords())
        }
        license.eyeColor?.let {
            // Eye and hair colour go into dynamicData with a label in dynamicMetaData. This lets
            // makeDynamicEditRecyclerItems show them as extra editable fields.
            person.dynamicData["eye_color"] = it.toString().camelCaseWords()
            person.dynamicMetaData.labels["eye_color"] = getString(R.string.field_interviews_person_eye_color)
        }
        license.hairColor?.let {
            person.dynamicData["hair_color"] = it.toString().camelCaseWords()
            person.dynamicMetaData.labels["hair_color"] = getString(R.string.field_interviews_person_hair_color)
        }

        // The object is marked and saved once, after every field has been filled from the license,
        // and shown again with the filled fields.
        obj?.setDKP("persons")
        saveObject()
        // Emitting the interview again makes toolbarTitle recompute, so the scanned name appears
        // in the title.
        mnObjectVM.obj.notifyObservers()
    }

    /**
     * Reuses the adapter's existing person section if there is one, otherwise builds a new one. In
     * both cases it replaces the section's items with a freshly built list from the current
     * person.
     */
    private fun makePersonSection(person: Person) =
        ((adapter.getSection(SectionKey.PERSON) as? RecyclerSection) ?: RecyclerSection
            .Builder(adapter, R.layout.list_edit_text_item)
            .header(HeaderItem.Builder()
                .title(getString(R.string.field_interviews_person_details))
                .icon(R.drawable.ic_more_vert_white_24dp)
                .iconOnClickListener(View.OnClickListener {
                    Toast.makeText(context, R.string.warning_not_implemented, Toast.LENGTH_SHORT).show()
                })
                .build(), R.layout.list_section_header_no_cardview)
            .footer()
            .build()).apply {
                // The order in which items are added here is the order the rows appear on screen.
                val m = mutableListOf<RecyclerItem>()
                m.add(makeNameRI(person))
                m.add(makeDriversLicenseRI(person))
                //Address(s)
                m.addAll(makeExpandableAddressRI(fragment = this@PersonFragment,
                    section = this,
                    address = person.contact.address,
                    location = null,
                    applyAction = { loc, add ->
                        loc?.let {
                            // The address editor can return a location, which is applied to the
                            // interview's location, and/or an address, which is applied to the
                            // person. Both use the indexed keyPath, not the bare "persons" used
                            // elsewhere.
                            obj?.location?.apply(it)
                            obj?.setDKP(keyPath)
                        }
                        add?.let {
                            person.contact.address.apply(it)
                            obj?.setDKP(keyPath)
                        }
                    },
                    saveAction = { saveObject("load_local") }))
                m.add(makeBirthdateRI(this, person))
                m.add(makeGender(person))
                m.add(makeRace(person))
                m.add(makeHeight(person))
                m.add(makeWeight(person))
                // If context is null here, or obj is null at the dynamic items, return@apply
                // leaves early. update(m) is then skipped, so the section keeps its previous
                // items.
                m.add(makeEditPhoneRI(context = context ?: return@apply, phone = person.contact.primaryPhone, updateCallback = object : UpdateCallback<String> {
                    override fun set(value: String) {
                        // All existing phone entries are removed, and only the edited number is
                        // stored under the contact_phone label. Any other numbers the person had
                        // are lost on the first edit.
                        person.contact.phones.clear()
                        person.contact.phones[getString(R.string.contact_phone)] = value
                        obj?.setDKP("persons")
                    }
                }))
                m.add(makeNotes(person))
                // Dynamic fields are keyed under this person's keyPath plus
                // Person.Keys.DYNAMIC_DATA, so their edits point at the right list element.
                m.addAll(makeDynamicEditRecyclerItems(person.dynamicData, person.dynamicMetaData, obj ?: return@apply, makeKeyPath(keyPath, Person.Keys.DYNAMIC_DATA), this))
                update(m)
            }

    /**
     * Builds the race field as an auto-complete with no suggestion list. Its icon is made from the
     * text "Race" rather than a drawable.
     */
    private fun makeRace(person: Person): RecyclerItem {
        return AutoCompleteRI
            .Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .icon(Icon(
                text = "Race",
                make = true
            ))
            .primary(R.string.field_interviews_person_race)
            .secondary(person.race)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    person.race = value
                    obj?.setDKP("persons")
                }
            }).build()
    }

    /**
     * Shows the person's first document as the toolbar image when it has base64Data. Otherwise it
     * shows a tinted person placeholder.
     */
    private fun makeToolbarImage() {
        embeddedObject?.documents?.firstOrNull()?.base64Data?.let {
            // Without a context nothing is loaded. The whole method returns, so the placeholder is
            // not set either.
            Glide.with(context ?: return)
                .load(Base64.decode(it, Base64.DEFAULT))
                .into(requireActivity().findViewById<ImageView>(R.id.app_bar_image))
            return
        }
        val appBarImage = requireActivity().findViewById<ImageView>(R.id.app_bar_image)
        // Before layout the ImageView width is 0, so 480 is used instead. The inset below is a
        // quarter of dpWidth split over an eighth per side; for example, a dpWidth of 480 gives an
        // inset of 60.
        val width = if (appBarImage.width > 0) appBarImage.width else 480
        val dpWidth = StyleUtils.convertPixelsToDp(width, context).toInt()
        requireActivity().findViewById<ImageView>(R.id.app_bar_image).apply {
            this@PersonFragment.context?.let { appContext ->
                val drawable = StyleUtils.getTintedDrawable(appContext, R.drawable.ic_person_circle_black_24dp, R.color.colorWhite54)
                // The placeholder is set only when the fragment still has a context. The
                // fitsSystemWindows change happens in the same branch.
                setImageDrawable(InsetDrawable(drawable, dpWidth / 8))
                fitsSystemWindows = false
            }
        }
    }

    /**
     * Builds the weight row the same way as the height row. Decode rules match: "010" stores 8,
     * and an empty field keeps the old weight.
     */
    private fun makeWeight(person: Person): RecyclerItem {
        val ri1 = MultiRI
            .Builder(ViewTypes.MULTI_ITEM)
            .tag("weight")
            .build()
        val ri2 = EditTextRI
            .Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_scale_black_24dp))
            .primary(R.string.field_interviews_person_weight)
            .secondary(person.weight?.toString())
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .updateCallback(object : UpdateCallback<String> {
                override fun set(value: String) {
                    try {
                        person.weight = Integer.decode(value)
                    } catch (e: NumberFormatException) {
                        Log.d(TAG, "Unable to decode value", e)
                    }
                    obj?.setDKP("persons")
                }
            })
            .build()
        val ri3 = BinaryToggleRI
            .Builder(ViewTypes.CHECKBOX_STANDALONE_ITEM)
            .hint(TextViewProperties(
                primary = StringFormatRes(R.string.app_common_guess_question)
            ))
            .checked(person.weightGuess)
            .updateCallback(object : UpdateCallback<Boolean> {
                override fun set(value: Boolean) {
                    person.weightGuess = value
                    obj?.setDKP("persons")
                }
            })
            .build()
        return ri1.apply { items?.addAll(listOf(ri2, ri3)) }
    }

    /**
     * The parent interview's person list; it is null until obj is loaded.
     */
    override val embeddedObjects: MutableList<Person>?
        get() = obj?.persons

    /**
     * Key path of this person inside the interview, built from "persons" and the current index.
     * The index part is null for a person with no index.
     */
    val keyPath: String
        get() = makeKeyPath("persons", index?.toString())

    /**
     * Returns an empty map when there is no embeddedObject. Entries keep insertion order: person,
     * aliases, then marks. With a null context, the map returns early holding only the sections
     * built so far.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = linkedMapOf<String, RecyclerSection>()
            val person = embeddedObject ?: return sections

            val personSection = makePersonSection(person)
            sections[SectionKey.PERSON] = personSection
            sections["aliases"] = makeTagSection(
                context = context ?: return sections,
                adapter = adapter,
                tags = person.aliases,
                defaultText = null,
                updateCallback = object : UpdateCallback<Void> {
                    // Tag edits to the alias list are reported by calling setDKP with a key built
                    // from "persons".
                    override fun set() {
                        obj?.setDKP(TextUtils.join(".", "persons"))
                    }
                },
                plural = R.string.field_interviews_person_aliases)
            sections["marks"] = makeTagSection(
                context = context ?: return sections,
                adapter = adapter,
                tags = person.marks,
                defaultText = null,
                updateCallback = object : UpdateCallback<Void> {
                    override fun set() {
                        obj?.setDKP(TextUtils.join(".", "persons"))
                    }
                },
                plural = R.string.field_interviews_person_marks)
            return sections
        }

    /**
     * Rebuilds the parent FieldInterview from a raw map; the fragment's generic loading relies on
     * this.
     */
    override fun createObjectFromMap(map: Map<String, Any>) = FieldInterview(map)

    /**
     * After the base class handles the load, the toolbar image is refreshed, since the first
     * document may have changed.
     */
    override fun onObjectLoaded(obj: FieldInterview?) {
        super.onObjectLoaded(obj)
        makeToolbarImage()
    }

}
