/*
 * Shows the items of one threat stream filter as a list of collapsible card sections, with a sort
 * menu and per-item actions to share, make an incident, hide or favorite. When the filter loads,
 * onObjectLoaded creates the user-settings view model. Its observer reads this filter's sort mode
 * from the settings columns, checks the matching menu item, stores the sort on the filter and
 * loads the squintems. Each non-null squintem emission clears the adapter and reports success, and
 * orderedRecyclerSections builds one section per squintem from the current value. Picking a sort
 * writes the filter's settings entry back and saves the user settings through their live data.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.components.fragments.LoadingFragment
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.fragments.RecyclerViewFragment
import com.gallaza.constellation.components.models.Button
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.ActionRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.other.EmptyTextChangedListener
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.ui.IconMode
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.threatstreams.models.ShareInfo
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilterSettings
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamSortMode
import com.gallaza.constellation.ui.apps.threatstreams.viewmodels.SquintemsVM
import com.gallaza.constellation.ui.apps.threatstreams.viewmodels.SquintemsVMFactory
import com.gallaza.constellation.utils.CommonIntents
import com.gallaza.constellation.utils.makeRelativeTimeLabelToNow
import dev.percula.ktx.trimTo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID

/**
 * The generic type makes obj the loaded ThreatStreamFilter; its id links it to a settings column
 * and it is the argument of every squintem load.
 */
class ThreatStreamFragment : MNObjectFragment<ThreatStreamFilter>() {

    /**
     * Created lazily by getSquintemsVM and null until then.
     */
    private var squintemsVM: SquintemsVM? = null

    /**
     * Created lazily by getUserSettingsVM and scoped to the activity, so other fragments of the
     * same activity get the same instance.
     */
    private var userSettingsVM: UserSettingsViewModel? = null

    /**
     * Kept from onCreateOptionsMenu so setSort can check items later; while it is null, setSort
     * does nothing.
     */
    private var menu: Menu? = null

    /**
     * Finds the settings column whose filter equals this filter's id. The returns inside the let
     * blocks are non-local and leave getFilterSettings itself. Null comes back when obj, its id,
     * the user settings, their threat stream settings or columns are null, or when no column
     * matches. For example, columns [A, B] with only B.filter equal to the id gives B.
     */
    private fun getFilterSettings() : ThreatStreamFilterSettings? {
        return obj?.let { filter ->
            filter.id?.let { filterID ->
                dataMediator.userSettings?.threatStreamSettings?.columns?.let {
                    // Linear scan; if two columns share the id, the first one wins.
                    for (filterSettings in it) {
                        if (filterSettings.filter == filterID) {
                            return filterSettings
                        }
                    }
                    return null
                }
            }
        }
    }

    private fun getSortMode() : ThreatStreamSortMode {
        // Relevance is the default whenever no settings entry exists for this filter.
        return getFilterSettings()?.sort ?: ThreatStreamSortMode.Relevance
    }

    /**
     * Returns null without caching anything while there is no activity, so a later call tries
     * again.
     */
    private fun getSquintemsVM() : SquintemsVM? {
        if (squintemsVM == null) {
            val app = appCompatActivity?.application ?: return null
            val loadingMap = loadingStatusViewModel.loadingMap

            // Scoped to this fragment, unlike the user settings model, so the squintem list
            // belongs to this screen; the factory gets the application and the shared loading map.
            squintemsVM = ViewModelProviders.of(this,
                    SquintemsVMFactory(app, loadingMap)
            ).get(SquintemsVM::class.java)

            // Registered only once because it sits inside the null check, and it is tied to the
            // fragment's lifecycle.
            squintemsVM?.squintems?.observe(this, Observer {
                it?.let {
                    // Every existing section is dropped before success is reported. Sections from
                    // orderedRecyclerSections get fresh random tags on each build, so old ones
                    // would never be matched again by tag.
                    adapter.removeAllSections()
                    adapter.notifyDataSetChanged()
                    onLoadFinished(SuccessCode.SUCCESS)
                }
            })
        }

        return squintemsVM
    }

    private fun getUserSettingsVM() : UserSettingsViewModel? {
        if (userSettingsVM == null) {
            val app = appCompatActivity?.application ?: return null
            val loadingMap = loadingStatusViewModel.loadingMap

            // Scoped to the activity rather than the fragment.
            userSettingsVM = ViewModelProviders.of(appCompatActivity!!,
                    UserSettingsVMFactory(app, loadingMap)
            ).get(UserSettingsViewModel::class.java)

            // Runs on every settings emission. The sort is applied to the menu and then stored on
            // obj before load, so the filter handed to load carries the current sort.
            userSettingsVM?.userSettings?.observe(this, Observer {
                val sort = getSortMode()
                setSort(sort)
                obj?.sort = sort
                // Calling getSquintemsVM here also registers the squintems observer the first
                // time.
                getSquintemsVM()?.squintems?.let { squintems ->
                    obj?.let { filter -> squintems.load(filter) }
                }
            })
        }
        return userSettingsVM
    }

    /**
     * Passed as the save callback into makeSquintemSection; does nothing when the view model
     * cannot be created.
     */
    private fun saveSquintem(squintem: Squintem) {
        getSquintemsVM()?.squintems?.save(squintem)
    }

    /**
     * Only sets the chosen item checked; a missing menu or item is skipped through the safe calls.
     */
    private fun setSort(sortMode: ThreatStreamSortMode) {
        when (sortMode) {
            ThreatStreamSortMode.Date -> {
                menu?.findItem(R.id.action_sort_date)?.isChecked = true
            }
            ThreatStreamSortMode.Relevance -> {
                menu?.findItem(R.id.action_sort_relevance)?.isChecked = true
            }
        }
    }

    private fun setupSortMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.squintem_sort, menu)
        // Applies the stored sort right after inflating, because settings may have loaded before
        // the menu existed.
        setSort(getSortMode())
    }

    /**
     * Reloads with the current filter; nothing happens when the view model or obj is null.
     */
    override fun onSwipeRefreshAction() {
        getSquintemsVM()?.squintems?.let { squintems ->
            obj?.let { filter -> squintems.load(filter) }
        }
    }

    /**
     * One section per squintem, in list order, kept by the LinkedHashMap. An empty map comes back
     * when the view model or its value is null.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sectionMap = LinkedHashMap<String, RecyclerSection>()

            getSquintemsVM()?.squintems?.value?.let {
                for (squintem in it) {
                    // A new random tag on every build means the getSection lookup in
                    // makeSquintemSection finds nothing here, so a new section is always built.
                    val sectionTag = UUID.randomUUID().toString()

                    // Sections start collapsed, hiding the detail and action rows.
                    sectionMap[sectionTag] = makeSquintemSection(this, sectionTag, squintem, true, adapter, { s ->
                        saveSquintem(s)
                    })
                }
            }

            return sectionMap
        }

    override fun createObjectFromMap(map: Map<String, Any>) = ThreatStreamFilter(map)

    /**
     * The parameter is not used; the settings observer reads obj when it fires.
     */
    override fun onObjectLoaded(obj: ThreatStreamFilter?) {
        getUserSettingsVM()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new filter goes straight to the edit screen with true as the second argument, before
        // anything is shown here.
        if (newObject) {
            NavHostFragment.findNavController(this).navigate(ThreatStreamFragmentDirections.actionThreatStreamFragmentToThreatStreamEditFragment(mnObjectID, true, null))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Saved so setSort can find the sort items later.
        this.menu = menu

        setupSortMenu(menu, inflater)
        // Sort items are inflated before the edit item.
        inflater.inflate(R.menu.edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both sort items consume the event by returning true after saving the new mode.
            R.id.action_sort_date -> {
                updateSortMode(ThreatStreamSortMode.Date)
                true
            }
            R.id.action_sort_relevance -> {
                updateSortMode(ThreatStreamSortMode.Relevance)
                true
            }
            R.id.action_edit -> {
                // Same destination as in onCreate, but with false as the second argument.
                NavHostFragment.findNavController(this).navigate(ThreatStreamFragmentDirections.actionThreatStreamFragmentToThreatStreamEditFragment(mnObjectID, false, null))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // Set current screen to this fragment
        FirebaseAnalytics.getInstance(requireContext()).run {
            // The fragment's simple class name is used for both the screen name and the screen
            // class.
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, ThreatStreamFragment::class.java.simpleName)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, ThreatStreamFragment::class.java.simpleName)
            }
            logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    /**
     * Updates or creates this filter's settings column, then saves the settings. Example: with no
     * column for filter id "f1", choosing Date builds a new entry for f1 with Date and appends it.
     * If a column with that filter sits at index 2, it is replaced at index 2. It returns early
     * when no entry exists and obj has no id, and it saves nothing when the settings value is
     * null.
     */
    fun updateSortMode(sort: ThreatStreamSortMode) {
        var filterSettings = getFilterSettings()

        if (filterSettings == null) {
            val filterID = obj?.id ?: return
            filterSettings = ThreatStreamFilterSettings(filterID, sort)
        }

        // Needed for an entry that already exists; a new entry was built with this sort already.
        filterSettings.sort = sort

        val settings = getUserSettingsVM()?.userSettings?.value

        // Null when settings, their threat stream settings or columns are missing, and -1 when no
        // column has this filter.
        val index = settings?.threatStreamSettings?.columns?.indexOfFirst { it.filter == filterSettings.filter }

        if (index != null && index >= 0) {
            settings!!.threatStreamSettings?.columns?.set(index, filterSettings)
        }
        else if (settings != null) {
            // Appends only when the columns list exists; otherwise nothing is added, but the
            // settings are still saved below.
            settings.threatStreamSettings?.columns?.add(filterSettings)
        }

        settings?.setDKP("threatstream")

        // Saves through the live data holder rather than the value object itself.
        getUserSettingsVM()?.userSettings?.let { userSettings ->
            settings?.let { userSettings.saveValue(it) }
        }
    }

    /**
     * Helpers that build each squintem's rows and actions; they take everything as parameters and
     * keep no fragment state.
     */
    companion object {

        /**
         * Sends the share request on the io scheduler and handles the result on the main thread
         * with a subscriber tagged "shareSquintem". The returned Disposable is not kept, which is
         * why CheckResult is suppressed.
         */
        @SuppressLint("CheckResult")
        private fun sendSquintemEmail(fragment: LoadingFragment, squintem: Squintem, info: ShareInfo) {

            fragment.dataMediator.network.api.shareSquintem(
                    squintem.squintemId,
                    info.toJSON()
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            ShareSquintemSubscriber(
                                    fragment,
                                    fragment.loading,
                                    "shareSquintem"
                            )
                    )

        }

        /**
         * Opens a dialog whose body is a recycler with an email field and a comment field; Send
         * becomes enabled only once the email is filled out.
         */
        private fun shareSquintem(fragment: LoadingFragment, squintem: Squintem) {

            // Does nothing when the fragment is detached.
            val context = fragment.context ?: return

            val dialogBuilder = AlertDialog.Builder(context)

            val shareLayout = View.inflate(fragment.context, R.layout.bottom_sheet, null)
            val recyclerView = shareLayout.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)

            // The adapter is given every known view type so the edit-text rows can be shown.
            val shareSectionAdapter = SectionAdapter(*ViewTypes.list)

            recyclerView.adapter = shareSectionAdapter

            recyclerView.layoutManager = LinearLayoutManager(fragment.context)

            // Section without a header; its items are set further down.
            val infoSection = RecyclerSection.Builder(shareSectionAdapter, R.layout.list_item_text)
                    .build()

            dialogBuilder.setView(shareLayout)
            dialogBuilder.setTitle(R.string.squintem_share)

            dialogBuilder.setPositiveButton(fragment.getString(R.string.action_send)
            ) { shareDialog, i ->
                val emailRI = infoSection.list[0] as EditTextRI
                val commentRI = infoSection.list[1] as EditTextRI
                // Sends only with a filled-out email; otherwise the click just closes the dialog.
                if (emailRI.filledOut) {
                    val shareInfo = ShareInfo(squintem.squintemId).apply {
                        to = emailRI.secondary.value
                        comment = commentRI.secondary.value
                    }
                    sendSquintemEmail(fragment, squintem, shareInfo)
                }
            }

            dialogBuilder.setNegativeButton(fragment.getString(R.string.action_cancel)) { dialog, id ->
                // User cancelled the dialog
            }

            // The dialog is created before the fields so the email listener can reach its Send
            // button.
            val dialog = dialogBuilder.create()

            // The email address is required, so sending starts disabled
            dialog.setOnShowListener {
                // Runs on every show, so Send starts disabled until the email listener enables it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
            }

            val infoItems = ArrayList<EditTextRI>()

            val emailRI = EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_email_black_24dp).build())
                    .primary(fragment.getString(R.string.squintem_share_email))
                    .inputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or EditorInfo.TYPE_CLASS_TEXT)
                    .divider(DividerMode.NONE)
                    .required(true)
                    .requestFocus()
                    .errorMessage(fragment.getString(R.string.warning_required))
                    .build()

            // After the base listener runs, the Send button's state follows emailRI.filledOut on
            // every edit.
            emailRI.listener = object : EmptyTextChangedListener(emailRI) {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = emailRI.filledOut
                }
            }

            infoItems.add(emailRI)
            infoItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_comment_black_24dp).build())
                    .primary(fragment.getString(R.string.squintem_share_comment))
                    .inputType(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES or EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)
                    .secondaryMaxLines(3)
                    .divider(DividerMode.NONE)
                    .build())

            // Items are set before the section is added to the adapter.
            infoSection.update(infoItems)

            shareSectionAdapter.addSection(infoSection)

            dialog.show()

        }

        /**
         * Builds a new Incident prefilled from the squintem, saves it locally under its server
         * key, then opens it.
         */
        private fun makeIncident(fragment: BaseFragment, squintem: Squintem) {

            val incident = Incident().apply {

                overview.title = squintem.header

                // The type is the localized threat stream label rather than a value from the
                // squintem.
                overview.type = fragment.getString(R.string.threat_streams_threat_stream)

                details.summary = squintem.body

                details.source = squintem.sourceName

                details.url = squintem.entryLink

                // The squintem's location is copied only when the incident already has a location
                // object.
                location?.apply(squintem.location.toJSON())

                // Called before the local save, which then uses incident.serverDKP.
                setDKP("_id")
            }

            fragment.dataMediator.saveObjectLocally(incident, incident.serverDKP)

            // Passes the new incident's id, true and its title to the incident screen.
            NavHostFragment.findNavController(fragment).navigate(NavGraphDirections.actionGlobalIncidentFragment(incident.id, true, incident.overview.title))

        }

        /**
         * Important squintems get the highlight color resource; others get the selector drawable.
         * Both are resource ints used as backgroundColor.
         */
        private fun getSquintemBackgroundColor(squintem: Squintem) = if (squintem.important) R.color.colorItemHighlight else R.drawable.multi_select_background_selector

        // Uses the type icon if there is one, otherwise the source's icon
        private fun setIcon(textRI: TextRI, squintem: Squintem) {
            val iconBuilder = Icon.Builder()
            val typeIconRes = squintem.typeIconRes
            if (typeIconRes != null) {
                iconBuilder.resource(typeIconRes)
            } else {
                // The tint is cleared only for the source icon link. When neither a type icon nor
                // a source link exists, the icon is built with no resource.
                squintem.sourceIconLink?.let {
                    iconBuilder.tint(null)
                    iconBuilder.resource(it)
                }
            }
            textRI.icon.value = iconBuilder.build()
        }

        /**
         * Fills one squintem's section with four rows: title, source and date line, details, and
         * actions. It reuses the adapter's section under sectionTag if one exists, otherwise it
         * builds a new one with a divider header. The hide and favorite actions call saveSquintem
         * after changing the squintem.
         */
        fun makeSquintemSection(fragment: RecyclerViewFragment, sectionTag: String, squintem: Squintem, collapsed: Boolean = true, adapter: SectionAdapter, saveSquintem: (squintem: Squintem) -> Unit) : RecyclerSection{

            val recyclerSection = adapter.getSection(sectionTag) as? RecyclerSection ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                    .header(HeaderItem.Builder().build(), R.layout.list_item_divider)
                    .build()

            // Missing dates fall back to a fixed text. Tags are joined with ", ", so ["a", "b"]
            // gives "a, b", and the tags line is null when there are no tags.
            val details = mutableListOf(
                    fragment.getString(R.string.squintem_source, squintem.sourceName ?: ""),
                    fragment.getString(R.string.squintem_date_published, squintem.dateMS?.run {
                        makeRelativeTimeLabelToNow(this.toLong())
                    } ?: "Unknown article data"),
                    fragment.getString(R.string.squintem_date_fetched, squintem.dateMS?.run {
                        makeRelativeTimeLabelToNow(this.toLong())
                    } ?: "Unknown article data"),
                    if (squintem.tags.isNotEmpty()) fragment.getString(R.string.squintem_tags, squintem.tags.joinToString(separator = ", ")) else null,
                    fragment.getString(R.string.squintem_relevance, squintem.relevance)
            ).apply {
                // Drops the null tags line, so the tags line is left out when a squintem has no
                // tags.
                removeAll { it == null }
            }

            // The primary text is hidden; each detail line is a secondary text of up to three
            // lines.
            val styleInfoRI = TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                    .tag("detail")
                    .primary(TextViewProperties(visibility = View.GONE))
                    .secondary(*details.map {
                        TextViewProperties(it, maxLines = 3)
                    }.toTypedArray())
                    .visibility(if (collapsed) View.GONE else View.VISIBLE)
                    .backgroundColor(getSquintemBackgroundColor(squintem))
                    .rightIcon(Icon.Builder().resource(R.drawable.ic_open_in_browser_black_24dp).listener(CommonIntents.UrlClickListener(squintem.entryLink)).build())
                    .build();

            // The star's done state mirrors important. Its listener is attached later because it
            // also needs the title and source rows.
            val favoriteIcon = Icon.Builder().run {
                resource(R.drawable.asl_star)
                stateDone(squintem.important)
                tint(R.color.accent)
                build()
            }

            val buttonsInfoRI = ActionRI.Builder(ViewTypes.ACTION_ITEM)
                    .tag("action")
                    .actions(
                            Button(
                                    fragment.getString(R.string.squintem_make_incident),
                                    action = View.OnClickListener { makeIncident(fragment, squintem) }
                            ),
                            Icon.Builder().run {
                                resource(R.drawable.ic_menu_share)
                                listener(View.OnClickListener { shareSquintem(fragment, squintem) })
                                tint(R.color.accent)
                                build()
                            },
                            Icon.Builder().run {
                                resource(R.drawable.ic_visibility_off_black_24dp)
                                listener(View.OnClickListener {
                                    // Hiding marks and saves the squintem, then empties the
                                    // section so the card disappears without a reload.
                                    squintem.hidden = true
                                    saveSquintem(squintem)
                                    recyclerSection.update(ArrayList<Any>())
                                })
                                tint(R.color.accent)
                                build()
                            },
                            favoriteIcon
                    )
                    .reverseOrder(true)
                    .visibility(if (collapsed) View.GONE else View.VISIBLE)
                    .backgroundColor(R.color.colorWhite54)
                    .build();

            // Header and body, up to four lines each; the expand arrow starts in the collapsed
            // state.
            val titleInfoRI = TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                    .tag("main")
                    .primary(TextViewProperties(squintem.header ?: "", maxLines = 4))
                    .showIfBlank(true)
                    .secondary(TextViewProperties(squintem.body, maxLines = 4))
                    .backgroundColor(getSquintemBackgroundColor(squintem))
                    .rightIcon(Icon.Builder().resource(R.drawable.asl_checkable_expandcollapse).stateExpanded(false).build())
                    .build();

            val sourceDateSeparatedBy = " | "

            // The source name is trimmed to 18 before " | " and the relative date are appended.
            // When sourceName is null the whole text is null, so the date is not shown either.
            val sourceDateInfoRI = TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                    .tag("sourceDate")
                    .primary(TextViewProperties(squintem.sourceName?.run {
                            this.trimTo(18)
                        }?.run {
                            this + sourceDateSeparatedBy + (squintem.dateMS?.run {
                                makeRelativeTimeLabelToNow(this.toLong())
                            } ?: "Unknown article data")
                        },
                            style = R.style.TextAppearance_AppCompat_Small,
                            maxLines = 1)
                    )
                    .showIfBlank(true)
                    .backgroundColor(getSquintemBackgroundColor(squintem))
                    .minHeight(R.dimen.zero)
                    .paddingTop(R.dimen.list_padding_top_bottom_dense)
                    .paddingBottom(R.dimen.list_padding_top_bottom_dense)
                    .build();

            // Shows or hides the detail and action rows of the squintem
            val expandListener = View.OnClickListener {
                // The new state comes from the detail row alone, and the action row is set to
                // match, so the two always toggle together.
                val visibility = if (styleInfoRI.visibility.value == View.VISIBLE) View.GONE else View.VISIBLE
                styleInfoRI.visibility.value = visibility
                buttonsInfoRI.visibility.value = visibility
                titleInfoRI.rightIcon.stateExpanded.set(visibility == View.VISIBLE)
                // The whole adapter is notified, not just this section.
                adapter.notifyDataSetChanged()
            }

            // Flips important, updates the star and recolors the three text rows; the action row
            // keeps its own background.
            favoriteIcon.listener = View.OnClickListener {
                squintem.important = !squintem.important
                favoriteIcon.stateDone.set(squintem.important)
                val backgroundColor = getSquintemBackgroundColor(squintem)
                titleInfoRI.backgroundColor.set(backgroundColor)
                styleInfoRI.backgroundColor.set(backgroundColor)
                sourceDateInfoRI.backgroundColor.set(backgroundColor)
                saveSquintem(squintem)
            }

            val entryImageLink = squintem.entryImageLink
            // With a non-blank image link, the thumbnail goes on the title and the type or source
            // icon moves to the detail row; otherwise that icon sits on the title.
            if (entryImageLink != null && !entryImageLink.isBlank()) {
                titleInfoRI.icon.value = Icon.Builder().run {
                    tint(null)
                    mode(IconMode.THUMBNAIL)
                    resource(entryImageLink)
                    build()
                }
                setIcon(styleInfoRI, squintem)
            } else {
                setIcon(titleInfoRI, squintem)
            }

            titleInfoRI.run {
                // Tapping either the title row or its arrow toggles the section.
                onClickListener = expandListener;
                rightIcon.listener = expandListener;
            }

            // Replaces the section's items in display order: title, source and date, details,
            // actions.
            recyclerSection.update(ArrayList<Any>().apply {
                add(titleInfoRI)
                add(sourceDateInfoRI)
                add(styleInfoRI)
                add(buttonsInfoRI)
            })

            return recyclerSection

        }
    }
}
