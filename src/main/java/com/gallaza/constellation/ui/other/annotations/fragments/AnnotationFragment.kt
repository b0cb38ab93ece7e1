/*
 * Edit screen for one annotation, shown as a list of recycler sections: a text field with a
 * creator and date footer, a sentiment spinner and a permissions section, all bound to an
 * AnnotationVM. The view model is scoped to the activity under the object's id, while the user
 * settings view model is made on first access and calls onLoadFinished each time settings arrive.
 * Edits are written into obj and each changed key is marked with setDKP. orderedRecyclerSections
 * builds its map anew on every read, and the text and sentiment builders reuse any section the
 * adapter already holds under the same key.
 */
package com.gallaza.constellation.ui.other.annotations.fragments

import android.text.InputType
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.FooterItem
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.annotations.viewmodels.AnnotationVM
import com.gallaza.constellation.ui.other.annotations.viewmodels.AnnotationVMFactory
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import org.json.JSONObject
import java.util.LinkedHashMap

class AnnotationFragment : MNObjectFragment<Annotation>() {

    /**
     * Keyed by mnObjectID, so each annotation gets its own view model within the activity, seeded
     * with an annotation made from an empty map; with no activity or application it falls back to
     * a view model scoped to this fragment.
     */
    override val mnObjectVM: AnnotationVM by lazy {
        appCompatActivity?.application?.let {
            ViewModelProviders.of(appCompatActivity!!, AnnotationVMFactory(
                application = it,
                annotation = createObjectFromMap(hashMapOf()),
                id = mnObjectID,
                loadingState = loadingStatusViewModel.loadingMap
                ))[mnObjectID, AnnotationVM::class.java]
        } ?: ViewModelProviders.of(this)[AnnotationVM::class.java]
    }

    override val toolbarTitle: LiveData<String> by lazy {
        Transformations.map(mnObjectVM.obj) {
            // The new-annotation title is used only when cblDKP contains "_id"; a null obj or null
            // cblDKP gives the plain title.
            if (it?.cblDKP?.contains("_id") == true) getString(R.string.annotation_new_annotation)
            else getString(R.string.annotation_annotation)
        }
    }

    val location: Location by lazy { Location() }

    override val isEditFragment = true

    override val isPermittedToEdit: Boolean
        get() {
        // Editing is allowed when writers holds the tenant, any of the user's group names or the
        // recent username; e.g. writers ["ops"] and a user in group "ops" gives true. A missing
        // writers list counts as false, but an object with no security at all is editable.
        return obj?.security?.let { security ->
            val tenantWritable = security.writers?.any{ it == obj?.security?.tenant } ?: false
            val groupWritable = userSettingsVM?.userSettings
                ?.value?.usersGroups?.any { group ->
                    security.writers?.any { it == group.name } ?: false
                } ?: false
            val userWritable = security.writers?.any { it == dataMediator.recentUsername }
            tenantWritable || groupWritable || (userWritable ?: false)
        } ?: true
    }

    var userSettingsVM: UserSettingsViewModel? = null
        private set
        get() {
            if (field == null) {
                field = ViewModelProviders.of(appCompatActivity
                    ?: return null,
                    UserSettingsVMFactory(appCompatActivity?.application ?: return null,
                        loadingStatusViewModel.loadingMap))[UserSettingsViewModel::class.java]
                field?.userSettings
                    ?.observe(this, Observer { onLoadFinished(SuccessCode.SUCCESS) })
            }
            return field
        }

    override fun onObjectLoaded(obj: Annotation?) {
        // Reading the property is enough to create the view model and register its observer.
        userSettingsVM
    }

    override fun createObjectFromMap(map: Map<String, Any>) = Annotation(map)

    private fun makeFooterString(): String {
        // The object's own creation date wins. Without it, an annotation with no sentiment gets an
        // empty footer, and otherwise the date stored in the local database is shown.
        val createdDate = obj?.security?.createdDate
        val storedObject = dataMediator.database.getObject(mnObjectID)
        // Creation date as stored in the local database, used when the object has none
        val storedCreatedDate = try {
            // The stored security value is serialized with Gson and parsed again as JSON to read
            // "createddate"; a missing key or any other failure is caught and yields an empty
            // string.
            JSONObject(Gson().toJson(storedObject?.get("security"))).get("createddate").toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        val createdDateString = if (createdDate != null) {
            createdDate.toString(DateFormat.DateTime.toString())
        } else {
            if (obj?.sentiment.isNullOrEmpty()) return ""
            storedCreatedDate.toDateTime()?.toFormattedDateTimeString(DateFormat.DateTime)
        }
        return getString(R.string.annotation_footer, obj?.creator, createdDateString)
    }

    private fun makeSentimentSection(): RecyclerSection {
        // An existing "sentiment" section is reused; either way its items are replaced by a fresh
        // spinner that reflects the current obj.
        return (adapter.getSection("sentiment") as? RecyclerSection
                ?: RecyclerSection.Builder(
                    adapter = adapter,
                    itemLayout = R.layout.list_edit_text_item
                )
                    .header(HeaderItem(getString(R.string.annotation_sentiment)), R.layout.list_section_header)
                    .footer()
                    .build())
            .apply {
                update(arrayListOf<RecyclerItem>(makeSentimentTemplateItem()))
            }
    }

    private fun makeSentimentTemplateItem(): RecyclerItem {
        val sentiments = listOf("Neutral", "Negative", "Positive")
        return SpinnerRI.Builder(ViewTypes.SPINNER_ITEM)
            .autoComplete(sentiments.toTypedArray())
            .selectedItem(sentiments.indexOf(obj?.sentiment ?: ""))
            .primary("Select:")
            .updateCallback(object: UpdateCallback<Int> {
                override fun set(int: Int) {
                    // Index 2 stores "Positive"; -1 clears the sentiment to null. setDKP marks the
                    // key as changed.
                    obj?.sentiment = if (int > -1) sentiments[int] else null
                    obj?.setDKP("sentiment")
                }
            }).build()
    }

    private fun makeTextViewSection(): RecyclerSection? {
        // The footer is set only when the section is first built, so a reused "text" section keeps
        // the footer it already had.
        return (adapter.getSection("text") as? RecyclerSection
                ?: RecyclerSection.Builder(
                    adapter = adapter,
                    itemLayout = R.layout.list_edit_text_item
                )
                    .footer(FooterItem(makeFooterString()), R.layout.list_section_footer_cardview)
                    .build()).apply {
            update(mutableListOf(
                EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .primary(getString(R.string.annotation_hint))
                    .secondary(mnObjectVM.text)
                    .inputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES + InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .secondaryMaxLines(Int.MAX_VALUE)
                    .editable(isPermittedToEdit)
                    .icon(Icon.Gone)
                    .build()
            ))
            removeBlankItems()
        }
    }

    /**
     * Makes sure the visibility groups of a new object are cleared only once for each fragment
     * instance.
     */
    private var visibilityGroupsCleared = false

    private fun makeVisibilitySection(): RecyclerSection? {
        // New objects start with no visibility groups, and their default permissions, once: a
        // rebuild of the sections keeps what the user chose.
        val firstBuild = newObject && !visibilityGroupsCleared
        if (firstBuild) {
            mnObjectVM.setSecurity.visibilityGroups.value = ObservableArrayList()
            visibilityGroupsCleared = true
        }
        context?.let { ctx ->
            return userSettingsVM?.let {
                makePermissionsSection(
                    ctx, ctx.resources,
                    dataMediator, this, it, adapter, "set_security",
                    mnObjectVM.setSecurity, false, firstBuild)
            }
        }
        return null
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf<String, RecyclerSection>().apply {
            // Insertion order sets the display order: text, then sentiment, then security. The
            // latter two are added only inside the text section's let.
            makeTextViewSection()?.let { textSection ->
                this["text"] = textSection
                this["sentiment"] = makeSentimentSection()
                makeVisibilitySection()?.let { this["set_security"] = it }
            }
        }

    /**
     * A null obj cancels, because the first test falls back to false and the second then becomes
     * true; otherwise it cancels when serverDKP is empty or the object is not valid.
     */
    override fun shouldCancelEdit() = obj?.serverDKP?.isEmpty() ?: false
            || !(obj?.isValid ?: false)

    override fun saveEdit() {
        // With no creator, the recent username is used, or else the full name from the recent
        // domain's authentication settings. Both "creator" and "_id" are marked as changed keys.
        if (obj?.creator.isNullOrEmpty()) {
            obj?.creator = dataMediator.recentUsername
                ?: dataMediator.recentUserDomain?.authenticationSettings?.fullname
            obj?.setDKP("creator")
            obj?.setDKP("_id")
        }
        // Once sent, the annotation is read again from the database (as MNObjectFragment's save
        // does), so a later edit is sent as a change and not as a new annotation
        saveObject(MNObjectVM.Companion.Actions.LOAD_LOCAL_FORCE)
    }

}
