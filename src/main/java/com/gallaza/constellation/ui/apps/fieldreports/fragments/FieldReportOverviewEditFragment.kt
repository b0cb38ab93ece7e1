/*
 * Builds the editable overview of a field report as recycler sections that are bound to the shared
 * FieldReportVM (mnObjectVM). Each read of orderedRecyclerSections rebuilds the overview, tag and
 * permission sections in that order. The overview section object is reused from the adapter, and
 * only its items are replaced. The user settings view model is created lazily and tied to the
 * activity, and the permission section needs it. The template spinner drives the category choices,
 * because the view model derives its categories from the selected template.
 */
package com.gallaza.constellation.ui.apps.fieldreports.fragments

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.factories.makeLiveEditDateRI
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.fieldreports.models.Category
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportSubmissionType
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate
import com.gallaza.constellation.utils.DateFormat
import kotlinx.coroutines.Deferred

/**
 * Edits a field report's overview: its template and category, date, description, submission
 * type, tags and permissions. Leaving the screen saves the changes (or drops a new, untouched
 * report).
 */
class FieldReportOverviewEditFragment : FieldReportFragment() {

    /**
     * Both values are fixed: this subclass is always in edit mode and never offers
     * pull-to-refresh.
     */
    override val isEditFragment: Boolean
        get() = true
    override val isSwipeRefreshable: Boolean
        get() = false

    /**
     * Created on first access and cached per fragment instance, so its observer is registered only
     * once. Because the provider is scoped to the activity, other fragments of the same activity
     * get the same instance.
     */
    var userSettingsVM: UserSettingsViewModel? = null
        get() {
            if (field == null) {
                // With no activity yet, null is returned and nothing is cached, so a later read
                // tries again.
                val application = appCompatActivity?.application ?: return null
                field = ViewModelProviders.of(appCompatActivity!!, UserSettingsVMFactory(application, loadingStatusViewModel.loadingMap))
                        .get(UserSettingsViewModel::class.java)
                // Every emitted settings value, null included, calls onLoadFinished with SUCCESS
                // for as long as this fragment's lifecycle allows.
                field?.userSettings?.observe(this, Observer<UserSettings?> { onLoadFinished(SuccessCode.SUCCESS) })
            }
            return field
        }

    /**
     * Insertion order sets display order: overview, then tag, then set_security. The tag section
     * is left out when there is no context, and the permission section is left out when
     * makePermissionSection returns null.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = linkedMapOf(Pair("overview", makeOverviewSection()))
            context?.let { sections["tag"] = makeLiveTagSection(it, this, adapter, tags = mnObjectVM.tags) }
            makePermissionSection()?.let { sections["set_security"] = it }
            return sections
        }

    /**
     * Nothing on this screen loads asynchronously, so there are no deferred sections.
     */
    override val deferredOrderedRecyclerSections: List<Deferred<RecyclerSectionTagWrapper>>
        get() = emptyList()

    private fun makeOverviewSection(): RecyclerSection {
        // Reusing the section already registered under "overview" keeps the adapter's section
        // object and updates it in place. The builder runs only when no such section exists yet.
        val section = adapter.getSection("overview") as? RecyclerSection
                ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                        .header(HeaderItem.Builder().title(getString(R.string.app_common_overview)).build(), R.layout.list_section_header)
                        .footer()
                        .build()
        // Replaces the items on every rebuild, in this order: template, category, date,
        // description, submission type.
        section.update(arrayListOf(makeTemplateItem(), makeCategoryItem(),
                makeLiveEditDateRI(TextViewProperties(primary = StringFormatRes(R.string.field_report_date)),
                        mnObjectVM.date, DateFormat.DateTimeUserFriendly, true),
                makeDescriptionItem(), makeSubmissionTypeItem()))
        return section
    }

    /**
     * The spinner observes templatesList with this fragment as owner, and its selection is bound
     * to fieldReportTemplate, so picking a template changes the category list below it.
     */
    private fun makeTemplateItem(): RecyclerItem = SpinnerLiveRI.Builder<FieldReportTemplate>(ViewTypes.SPINNER_LIVE_ITEM)
            .icon(Icon(R.drawable.ic_field_report_black_24dp))
            .primary(getString(R.string.field_report_template))
            .items(this, mnObjectVM.templatesList)
            .selectedItem(mnObjectVM.fieldReportTemplate)
            .build()

    private fun makeCategoryItem(): RecyclerItem = SpinnerLiveRI.Builder<Category>(ViewTypes.SPINNER_LIVE_ITEM)
            .icon(Icon(R.drawable.ic_shape_black_24dp))
            .primary(getString(R.string.field_report_category))
            .items(this, mnObjectVM.categories)
            .selectedItem(mnObjectVM.category)
            .build()

    /**
     * An unlimited line count lets a long description show in full rather than being cut off.
     */
    private fun makeDescriptionItem(): RecyclerItem = EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_description_black_24dp))
            .primary(R.string.field_report_description)
            .secondary(mnObjectVM.description)
            .secondaryMaxLines(Int.MAX_VALUE)
            .build()

    /**
     * A signed report names the user who submits it; an anonymous one carries the submission
     * type's raw value as its submitter instead.
     */
    private fun makeSubmissionTypeItem(): RecyclerItem {
        // The spinner position is used as an index into values(), so displayValues must list the
        // types in the same order as values().
        val types = FieldReportSubmissionType.values()
        // Both a null submitter and a value that from() does not map to a type show as USER. A
        // report signed with a user's name therefore appears as USER.
        val current = FieldReportSubmissionType.from(mnObjectVM.submittedBy.value ?: "") ?: FieldReportSubmissionType.USER
        return SpinnerRI.Builder(ViewTypes.SPINNER_ITEM)
                .icon(Icon(R.drawable.ic_person_black_24dp))
                .primary(R.string.field_report_submission_type)
                .autoComplete(FieldReportSubmissionType.displayValues(requireContext()).toTypedArray())
                .selectedItem(types.indexOf(current))
                .updateCallback(object : UpdateCallback<Int> {
                    // value is the chosen spinner index. USER writes the binding's default for the
                    // current report, which is null when no default function is set. Any other
                    // type writes its rawValue.
                    override fun set(value: Int) {
                        val submittedBy = mnObjectVM.submittedBy
                        submittedBy.value = if (types[value] == FieldReportSubmissionType.USER)
                            submittedBy.getDefaultValue?.invoke(mnObjectVM.obj.value)
                        else types[value].rawValue
                    }
                })
                .build()
    }

    /**
     * Kept per fragment instance. A recreated fragment starts at false again.
     */
    private var visibilityGroupsCleared = false

    /**
     * Returns null when there is no context or no user settings view model; the section list then
     * leaves out set_security.
     */
    private fun makePermissionSection(): RecyclerSection? {
        // Cleared and given the default permissions once: a rebuild keeps what the user chose
        val firstBuild = newObject && !visibilityGroupsCleared
        if (firstBuild) {
            // A new report starts with a fresh empty list of visibility groups, and
            // setDefaultPermission is true only on that same build.
            mnObjectVM.security.visibilityGroups.value = ObservableArrayList()
            visibilityGroupsCleared = true
        }
        val ctx = context ?: return null
        // addLastUsedPermission is false, so only the default permissions from the first build are
        // applied, never the last-used ones.
        return makePermissionsSection(ctx, ctx.resources, dataMediator, this, userSettingsVM ?: return null, adapter,
                ld = mnObjectVM.security, addLastUsedPermission = false, setDefaultPermission = firstBuild)
    }

    override fun cancelNewObject() {
        super.cancelNewObject()
        // After the base class drops the new report, the app goes back to the reports list.
        // Passing false keeps the list itself on the back stack while every screen above it is
        // removed.
        findNavController().popBackStack(R.id.fieldReportsListFragment, false)
    }
}
