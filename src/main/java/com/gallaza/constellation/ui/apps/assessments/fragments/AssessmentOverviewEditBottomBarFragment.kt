/*
 * Fills an edit sheet with recycler sections built from the live fields in the base class's view
 * model (vm.ld), each row bound to the field it edits. The sections map keeps insertion order, so
 * the sheet comes out as information, tags, then permissions. Its keys double as section ids, and
 * makeInformation looks its own section up by key. Closing the dialog runs save before the base
 * dismissal, and save writes the synced object only when its serverDKP is set. A lazily made
 * UserSettingsViewModel scoped to this fragment feeds the permissions section.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.content.DialogInterface
import android.text.InputType
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.factories.makeLiveEditDateRI
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentInfoLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.utils.DateFormat
import dev.percula.ktx.listlivedata.listLiveDataOf

/**
 * The sheet that edits an assessment's information: name, description, dates, assignee, tags and
 * permissions. The assessment is saved when the sheet closes.
 */
class AssessmentOverviewEditBottomBarFragment : EmbeddedObjectBottomBarFragment<Assessment, AssessmentInfoLD>() {

    /**
     * Made on first read; the !! throws if the fragment has no activity at that moment, so it must
     * be read only while attached.
     */
    val userSettingsVM: UserSettingsViewModel by lazy {
        ViewModelProviders.of(this, UserSettingsVMFactory(activity?.application!!, LoadingLiveData())).get(UserSettingsViewModel::class.java)
    }

    /**
     * Each read gives a new AssessmentInfoLD over an empty assessment that is never loaded.
     */
    override val embeddedObjectLDTemplate: AssessmentInfoLD
        get() = AssessmentInfoLD(MNObjectLD(activity?.application!!, Assessment(), "", null))

    /**
     * A getter, so every read builds the sections anew rather than caching them.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = linkedMapOf<String, RecyclerSection>()
            // Without a context none of the sections can be made
            val context = context ?: return sections
            sections["assessment"] = makeInformation()
            sections["tag"] = makeLiveTagSection(context, this, adapter, tags = vm.ld.tags, autoComplete = vm.ld.tagDropDowns)
            // Both flags are off, so the section starts from vm.ld.setSecurity as it stands, with
            // no last used or default permission filled in.
            sections["set_security"] = makePermissionsSection(
                context,
                context.resources,
                DataMediator.getInstance(),
                this,
                userSettingsVM,
                adapter,
                ld = vm.ld.setSecurity,
                addLastUsedPermission = false,
                setDefaultPermission = false
            )
            return sections
        }

    /**
     * Every close of the dialog passes here, so edits are saved on each close, before the base
     * class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        save()
        super.onDismiss(dialog)
    }

    /**
     * Saves the assessment when it has changes for the server.
     */
    fun save() {
        // Generics are erased, so the cast checks only that syncedObjectLD is an MNObjectLD; any
        // other type, a null value, or a null or empty serverDKP skips the save without error.
        @Suppress("UNCHECKED_CAST")
        (vm.ld.syncedObjectLD as? MNObjectLD<Assessment>)?.takeIf { it.value?.serverDKP?.isNotEmpty() == true }?.save()
    }

    private fun makeInformation(): RecyclerSection {
        // An existing section is reused so rebuilding only replaces its items
        val section = adapter.getSection("assessment") as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem.Builder().title(getString(R.string.assessment_overview_assessment_information)).build(), R.layout.list_section_header_no_cardview)
                .footer()
                .build()

        // update replaces the section's items with name, description, start date, end date and
        // assignee, in that order. The dates use the year-first format. The assignee suggestions
        // are a copy of DataMediator's user list taken at build time, so users added later appear
        // only after a rebuild.
        section.update(mutableListOf<RecyclerItem>(
            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                .primary(getString(R.string.assessment_overview_name))
                .secondary(vm.ld.name)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .build(),
            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_description_black_24dp).build())
                .primary(getString(R.string.assessment_overview_description))
                .secondary(vm.ld.description)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .build(),
            makeLiveEditDateRI(TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_start_date)), vm.ld.startDate, DateFormat.DateYearFirst),
            makeLiveEditDateRI(TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_end_date)), vm.ld.endDate, DateFormat.DateYearFirst),
            AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
                .primary(getString(R.string.incident_overview_assigned))
                .icon(Icon.Builder().resource(R.drawable.ic_worker_24dp).build())
                .secondary(vm.ld.assignedTo)
                .divider(DividerMode.MARGIN)
                .autoComplete(listLiveDataOf(*DataMediator.getInstance().userList.toTypedArray()))
                .build()
        ))
        return section
    }
}
