/*
 * Screen for one field report built on the generic object fragment: it takes a view model shared
 * across the activity, turns it into recycler sections, and handles its opening arguments.
 * Sections come in two sets: the ordered ones, built synchronously each time the getter is read,
 * and the annotations section, built asynchronously in the fragment's scope. The overview section
 * is reused from the adapter when it already exists, so rebuilding it only replaces its items.
 */
package com.gallaza.constellation.ui.apps.fieldreports.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.factories.makeLiveAnnotationsSection
import com.gallaza.constellation.factories.makeLiveDateRI
import com.gallaza.constellation.factories.makeLiveDocumentsList
import com.gallaza.constellation.factories.makeLiveLegacyDocumentsList
import com.gallaza.constellation.factories.makeLiveLocation
import com.gallaza.constellation.factories.makeLiveReadOnlyPermissionsRI
import com.gallaza.constellation.factories.makeLiveReadOnlyTagsRI
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.fieldreports.viewmodels.FieldReportVM
import com.gallaza.constellation.ui.apps.fieldreports.viewmodels.FieldReportVMFactory
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.gallaza.constellation.utils.DateFormat
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import timber.log.Timber

/**
 * Shows a field report: its overview (template, category, date, description, submitter, tags,
 * permissions), location, linked objects, documents and annotations. A new report goes straight
 * to the overview editor; a file shared into the app ("share_uri") is attached to the report.
 */
open class FieldReportFragment : MNObjectFragment<FieldReport>() {

    /**
     * Lazy, so the activity and loading state are read at first use, not at construction.
     */
    override val mnObjectVM: FieldReportVM by lazy {
        val application = appCompatActivity?.application
        // Without an application, the view model comes from this fragment's own store with the
        // default factory instead.
        if (application != null) {
            // The factory is only used the first time this id is requested; later requests get the
            // stored instance, built from an empty report as template.
            val factory = FieldReportVMFactory(application, createObjectFromMap(HashMap()), mnObjectID,
                    loadingStatusViewModel.loadingMap, isPermittedToEdit)
            // Shared by the screens of the same report in the activity.
            ViewModelProviders.of(appCompatActivity!!, factory).get(mnObjectID, FieldReportVM::class.java)
        } else
            ViewModelProviders.of(this).get(FieldReportVM::class.java)
    }

    override val toolbarTitle: LiveData<String>? by lazy {
        Transformations.map(mnObjectVM.obj) {
            // A blank title, e.g. "  ", shows the new-report label instead.
            it.makeTitle().takeIf(String::isNotBlank) ?: getString(R.string.field_report_new)
        }
    }

    override fun createObjectFromMap(map: Map<String, Any>) = FieldReport(map)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only this class, not the editor that extends it, opens the editor for a new report.
        if (newObject && this::class == FieldReportFragment::class) {
            // Navigation can fail when the fragment is recreated; the exception is logged at debug
            // level and the screen stays as it is.
            try {
                NavHostFragment.findNavController(this).navigate(
                        FieldReportFragmentDirections.actionFieldReportFragmentToFieldReportOverviewEditFragment(mnObjectID, newObject))
            } catch (e: IllegalStateException) {
                Timber.d("Attempted to navigate after rotation")
            }
        }
        // Only on a first creation, so recreating the fragment, e.g. after rotation, does not
        // attach the shared file again. The object name is empty when the report hasn't loaded,
        // and the attachment is always flagged as new.
        if (savedInstanceState == null) arguments?.getParcelable<Uri>("share_uri")?.let { uri ->
            addAttachmentVM.addAttachmentFromShareIntent(
                    AddAttachmentVM.AttachmentInfo(
                            objectID = mnObjectID,
                            mongoCollection = MongoCollection.fieldreports,
                            objectName = mnObjectVM.obj.value?.toString().orEmpty(),
                            tag = "documents",
                            newObject = true
                    ), uri)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume; both the screen name and the class use this base class's name,
        // also for subclasses.
        FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, FieldReportFragment::class.java.simpleName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, FieldReportFragment::class.java.simpleName)
        })
    }

    /**
     * Rebuilt on every read; the LinkedHashMap keeps the display order overview, location, linked
     * objects, documents, and a null from a section factory leaves that section out.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = LinkedHashMap<String, RecyclerSection>()
            sections["overview"] = makeOverviewSection()
            makeLiveLocation(this, mnObjectVM.address, mnObjectVM.location, adapter)?.let { sections["location"] = it }
            makeLinkedObjectsSection()?.let { sections["linked_objects"] = it }
            makeDocumentsSection()?.let { sections["documents"] = it }
            return sections
        }

    /**
     * Also a new list on every read: each read starts another async build of the annotations
     * section in the fragment's scope.
     */
    override val deferredOrderedRecyclerSections: List<Deferred<RecyclerSectionTagWrapper>>
        get() = listOf(scope.async {
            RecyclerSectionTagWrapper("annotations", makeLiveAnnotationsSection(adapter, this@FieldReportFragment, mnObjectVM.annotations, "annotations"))
        })

    private fun makeOverviewSection(): RecyclerSection {
        // Reuses the adapter's "overview" section when there is one; only a new section gets the
        // header whose edit icon opens the overview editor.
        val section = adapter.getSection("overview") as? RecyclerSection
                ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item).header(HeaderItem.Builder()
                        .title(getString(R.string.app_common_overview))
                        .icon(R.drawable.ic_edit_black_24dp)
                        .iconOnClickListener(View.OnClickListener {
                            NavHostFragment.findNavController(this).navigate(
                                    FieldReportFragmentDirections.actionFieldReportFragmentToFieldReportOverviewEditFragment(mnObjectID, newObject))
                        })
                        .build(), R.layout.list_section_header)
                        .footer()
                        .build()

        // Replaces all items with these seven, in this order; the category shows its label, or
        // nothing when there is no category.
        section.update(listOf<RecyclerItem>(
                makeTextItem(R.drawable.ic_field_report_black_24dp, R.string.field_report_template, mnObjectVM.type),
                makeTextItem(R.drawable.ic_shape_black_24dp, R.string.field_report_category,
                        Transformations.map(mnObjectVM.category) { it?.label }),
                makeLiveDateRI(TextViewProperties(primary = StringFormatRes(R.string.field_report_date)),
                        mnObjectVM.date, DateFormat.DateTimeUserFriendly),
                makeTextItem(R.drawable.ic_description_black_24dp, R.string.field_report_description, mnObjectVM.description),
                makeTextItem(R.drawable.ic_person_black_24dp, R.string.field_report_submitted_by, mnObjectVM.submittedBy),
                makeLiveReadOnlyTagsRI(mnObjectVM.tags),
                makeLiveReadOnlyPermissionsRI(mnObjectVM.security.readers)
        ))
        return section
    }

    /**
     * A two-line item with the label on top and the live text below, shown in full with no line
     * limit.
     */
    private fun makeTextItem(icon: Int, label: Int, text: LiveData<String?>): RecyclerItem =
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                    .icon(Icon(icon))
                    .primary(label)
                    .secondary(TextViewProperties(textFLD = text, style = R.style.ListItem_Secondary, maxLines = Int.MAX_VALUE))
                    .build()

    /**
     * legacyAttachmentMode picks the legacy list bound to documentsLegacy or the newer one bound
     * to obj and documents; both use the field reports collection.
     */
    private fun makeDocumentsSection(): RecyclerSection? =
            if (legacyAttachmentMode)
                makeLiveLegacyDocumentsList(this, mnObjectVM.documentsLegacy, adapter, addAttachmentVM, MongoCollection.fieldreports)
            else
                makeLiveDocumentsList(this, mnObjectVM.obj, mnObjectVM.documents, adapter, addAttachmentVM, MongoCollection.fieldreports)

    companion object {
        private val TAG = FieldReportFragment::class.java.simpleName
    }
}
