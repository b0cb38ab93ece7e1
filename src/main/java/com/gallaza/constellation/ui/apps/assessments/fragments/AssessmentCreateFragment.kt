/*
 * Builds the form for creating assessments from recycler sections for template, assets, name,
 * assignee, tags, start and end dates, and permissions. Each row is bound to a field of
 * AssessmentCreateVM, so edits land in the view model. Picking a template or assets opens a
 * separate list screen, and the choice comes back through an activity-scoped SelectedItemsVM
 * stored under a string key. The done action checks that a template and at least one asset are
 * set, then runs createAssessmentsTask on the IO dispatcher. onObjectSaved turns a save result
 * into a loading status under a given key.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.AutoCompleteValue
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.SelectedItemsVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.factories.makeLiveEditDateRI
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.factories.makeLiveTagSection3
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentCreateVM
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.map
import dev.percula.ktx.listlivedata.listLiveDataOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AssessmentCreateFragment : MNObjectFragment<Assessment>() {

    // VIEW MODEL
    val vm: AssessmentCreateVM by viewModels()

    /**
     * Scoped to this fragment with its own new LoadingLiveData channel. The first access must
     * happen while the fragment is attached to an activity, because the application is taken with
     * !! and throws when there is none. It is first read in makePermissionSection.
     */
    val userSettingsVM by lazy {
        val application = activity?.application!!
        val channel = LoadingLiveData()
        val factory = UserSettingsVMFactory(application, channel)
        ViewModelProvider(this, factory)[UserSettingsViewModel::class.java]
    }

    /**
     * Rebuilds an Assessment from a key-value map handed in by the base fragment.
     */
    override fun createObjectFromMap(map: Map<String, Any>): Assessment {
        return Assessment(map)
    }

    override var warnOnBackPress: Boolean = true

    // toolbar title
    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(getString(R.string.assessment_create_title))
    }

    override fun hasFAB(): Boolean {
        return false
    }

    /**
     * A new map is built on every read, and insertion order fixes the order of sections: asset,
     * tag, assessment, set_security. Without a context the map stops after "asset". If the
     * information section cannot be built, the permission section is left out too.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val list = LinkedHashMap<String, RecyclerSection>()
            list["asset"] = makeAssociatedObjects()
            // The lambda ends in an assignment and so yields Unit, not null, which means the elvis
            // return fires only when context is null.
            context?.let { list["tag"] = makeLiveTagSection(it, this, adapter, tags = vm.tags) } ?: return list
            makeAssessmentInformation()?.let { list["assessment"] = it } ?: return list
            makePermissionSection()?.let { list["set_security"] = it }

            return list
        }

    /**
     * With required fields missing it only shows a short snackbar. Otherwise it hands the chosen
     * template to createAssessmentsTask on the IO dispatcher, off the main thread.
     */
    private fun createAssessments() {
        if (!isReadyToSubmit()) {
            view?.let { Snackbar.make(it, R.string.warning_complete_required, Snackbar.LENGTH_SHORT).show() }
            return
        }

        // The template is read again here, and if it is null nothing is launched.
        vm.template.value?.let { template ->
            scope.launch(Dispatchers.IO) {
                createAssessmentsTask(this@AssessmentCreateFragment, template)
            }

        }
    }

    override val isSwipeRefreshable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onLoadStarted below reports SUCCESS right away, so the load is marked finished at once
        // and the form needs no data wait.
        onLoadStarted(DataChannel.NetworkForceThenDB)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.cancel, menu)
        inflater.inflate(R.menu.done, menu)
        updateOptionsMenu()
    }

    override fun onLoadFinished(successCode: SuccessCode) {
        super.onLoadFinished(successCode)
        updateOptionsMenu()
    }

    override fun onLoadStarted(dataChannel: DataChannel) {
        super.onLoadStarted(dataChannel)
        onLoadFinished(SuccessCode.SUCCESS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        updateOptionsMenu()
        return when (item.itemId) {
            R.id.action_done      -> {
                item.isEnabled = !isReadyToSubmit()
                createAssessments()
                true
            }
            R.id.action_cancel    -> {
                // Cancel goes through the activity's back handling, the same path as the system
                // back key.
                activity?.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun isReadyToSubmit(): Boolean {
        // The form is ready only with a template and a non-empty asset list. A null list counts as
        // empty: null != false and true != false are both true, so both cases return false.
        return if (vm.template.value == null || vm.assets.value?.isEmpty() != false) {
            false
        } else true
    }

    /**
     * Returns null, before any rows are added, when there is no context. The two date rows are
     * added to section after the builder has been given it.
     */
    private fun makeAssessmentInformation() : RecyclerSection? {
        val section = ArrayList<RecyclerItem>()
        val builder = RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(
                HeaderItem.Builder().title(getString(R.string.assessment_overview_assessment_information)).build(),
                R.layout.list_section_header_cardview
            )
            .list(section)

        val b = builder.empty(context ?: return null, R.string.state_default_plural_item_name)
            .footer().build()

        val startDate = TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_start_date))
        // The start date row edits vm.startDate, shown in year-first date format. The end date row
        // below works the same way for vm.endDate.
        section.add(makeLiveEditDateRI(
            startDate,
            vm.startDate,
            DateFormat.DateYearFirst))

        val endDate = TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_end_date))
        section.add(makeLiveEditDateRI(
            endDate,
            vm.endDate,
            DateFormat.DateYearFirst))

        return b
    }

    private fun makeAssets(): RecyclerItem {

        val query = HashMap<String, List<String>>()
        if (vm.template.value != null)
            query["type"] = vm.template.value?.assetTypes ?: emptyList()

        // The secondary line follows vm.assets joined with the default ", " separator, so assets
        // named "Pump" and "Valve" show "Pump, Valve".
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_assets_black_24dp).build())
            .primary(getString(R.string.incident_overview_assets))
            .required(true)
            .showIfBlank(true)
            .secondary(vm.assets.map { assets -> assets.joinToString { asset -> asset.name } })
            .secondaryHint(getString(R.string.app_common_selection_placeholder))
            .onClickListener(View.OnClickListener {
                // Opens the asset list preloaded with the current assets and replaces them with
                // every later selection from that list.
                select(AssessmentCreateFragmentDirections.createAssessmentAssetsDialog().actionId, "assessment_create_assets", vm.assets.value.toList()) { vm.assets.setAll(it) }
            })
            .build()
    }

    /**
     * Rows are added in a fixed order (template, assets, name, assigned to) after the section is
     * built from the same list.
     */
    private fun makeAssociatedObjects(): RecyclerSection {
        val list = ArrayList<RecyclerItem>()
        val header = HeaderItem.Builder()
            .title(getString(R.string.app_common_associated_items))
            .build()
        val section = RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
            .list(list)
            .footer()
            .header(header, R.layout.list_section_header_no_cardview)
            .build()

        list.add(makeTemplate())
        list.add(makeAssets())
        list.add(makeName())
        list.add(makeAssignedTo())

        return section
    }

    private fun makeAssignedTo(): RecyclerItem {
        // Suggestions are the users in dataMediator.userList at the moment the row is built, or
        // none when that list is null. Typed text goes to vm.assignedTo.
        return AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .primary(getString(R.string.incident_overview_assigned))
            .icon(Icon.Builder().resource(R.drawable.ic_worker_24dp).build())
            .secondary(vm.assignedTo)
            .divider(DividerMode.MARGIN)
            .autoComplete(listLiveDataOf(*dataMediator.userList.orEmpty().toTypedArray()))
            .build()
    }

    private fun makeName(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .primary(getString(R.string.assessment_overview_name))
            .secondary(vm.name)
            .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
            .divider(DividerMode.MARGIN)
            .build()
    }

    private fun makePermissionSection(): RecyclerSection? {

        // first get the tenant, then the user's groups and users out of the user settings

        val tenant = dataMediator.database.tenant

        // Both values come from the current userSettings value. If the settings are not loaded
        // yet, groups and users are left out and only the tenant, if any, is offered.
        val usersGroups = userSettingsVM.userSettings.value?.usersGroups
        val users = userSettingsVM.userSettings.value?.users

        // convert the usersGroups and users into a list of AutoCompleteValues, linking name
        // to value and description to label
        val list = ArrayList<AutoCompleteValue>()

        usersGroups?.let { list.addAll(it.map { usersGroupsItem ->
            AutoCompleteValue(usersGroupsItem.name,
                usersGroupsItem.description)
        }) }

        // Each user's label reads fullname, then username in angle brackets. For example, fullname
        // "Field Crew" with username "crew1" gives "Field Crew <crew1>".
        users?.let { list.addAll(it.map { usersItem ->
            AutoCompleteValue(usersItem.username,
                usersItem.fullname + " <" + usersItem.username + ">")
        }) }

        if (list.size > 1)
            list.sortBy { it.displayValue }

        // The tenant is inserted at index 0 after sorting, so it stays at the top whatever its
        // display text. Its label comes from the permissions_tenant format string.
        tenant?.let { list.add(0, AutoCompleteValue(it,
            resources.getString(R.string.permissions_tenant, it))) }

        // return the tag recycler section
        return context?.let {
            // Returns null without a context. Chosen entries are stored in vm.permission, with the
            // tenant, groups and the combined suggestion list passed along.
            makeLiveTagSection3(
                it,
                this,
                adapter,
                tags = vm.permission,
                autoComplete = listLiveDataOf(list),
                defaultText = "* Default to asset permissions\n\n",
                tenant = tenant,
                groups = usersGroups,
                addLastUsedPermission = false,
                sectionTitle = R.string.permissions,
                headerRes = R.layout.list_section_header_divider,
                footerRes = R.layout.list_section_footer_no_cardview)
        }
    }

    private fun makeTemplate(): RecyclerItem {
        // This required row has requiredPriority 100 and requests focus. Its text follows the
        // chosen template's name, and it stays blank while no template is set.
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_content_copy_black_24dp).build())
            .primary(getString(R.string.assessment_create_template))
            .secondary(vm.template.map { template -> template?.name })
            .secondaryHint(getString(R.string.app_common_selection_placeholder))
            .required(true)
            .requiredPriority(100)
            .requestFocus()
            .onClickListener(View.OnClickListener {
                // Selection is single: the list starts with the current template, or with nothing
                // when none is set. Only the first returned item is kept, so an empty result
                // clears the template.
                select(AssessmentCreateFragmentDirections.createAssessmentCreateDialog().actionId, "assessment_create_template", listOfNotNull(vm.template.value)) {
                    vm.template.value = it.firstOrNull()
                }
            })
            .build()
    }

    /**
     * Records a save result under key as a finished loading status. SUCCESS carries the
     * save-successful message, and any other code is reported as ERROR_CUSTOM_MESSAGE with the
     * save-unsuccessful message.
     */
    internal fun onObjectSaved(code: SuccessCode, key: String) {
        when (code) {
            SuccessCode.SUCCESS -> loadingStatusViewModel.loadingMap.updateLoadingStatus(
                key,
                LoadingStatus(
                    false,
                    successCode = SuccessCode.SUCCESS,
                    userMessage = UserMessage(
                        R.string.warning_save_successful
                    )
                )
            )
            else                 -> {
                // view.post queues the menu invalidation on the main thread. With no view, the
                // invalidation is skipped.
                view?.post { activity?.invalidateOptionsMenu() }
                loadingStatusViewModel.loadingMap.updateLoadingStatus(
                    key,
                    LoadingStatus(
                        false,
                        successCode = SuccessCode.ERROR_CUSTOM_MESSAGE,
                        userMessage = UserMessage(
                            R.string.warning_save_unsuccessful
                        )
                    )
                )
            }
        }
    }

    /**
     * Opens the selection list of [action], which shares its selection with this screen under
     * [key] (see ListFragment.createBundle): it starts with [selected], and each change of it is
     * handed to [onSelected].
     */
    private fun <T> select(action: Int, key: String, selected: List<T>, onSelected: (List<T>) -> Unit)
            where T : JsonDecodable, T : Identifiable, T : Listable, T : MetaModel {
        // Scoped to the activity and stored under key, so the list screen opened with viewModelId
        // = key gets the same instance.
        val shared = ViewModelProviders.of(requireActivity()).get(key, SelectedItemsVM.getReifiedClass<T>())
        shared.selectedItems.setAll(selected)
        // Drops this fragment's earlier observer on this shared list, so repeated taps do not
        // stack callbacks that would each call onSelected on a change.
        shared.selectedItems.removeObservers(this)
        // LiveData hands its current value to a new observer once the lifecycle is active, so
        // onSelected also receives the preset selection.
        shared.selectedItems.observe(this, Observer { onSelected(it.orEmpty()) })
        findNavController().navigate(action, ListFragment.createBundle(viewModelId = key))
    }

    private fun updateOptionsMenu() {
        optionsMenu ?: return
    }
}
