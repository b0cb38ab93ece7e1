/*
 * Shows one assessment as two recycler sections. The first is an overview row that opens the
 * overview screen. The second lists section rows whose done icons follow each section's completion
 * LiveData; while the assessment is neither SUBMITTED nor APPROVED, these rows can be swiped to
 * mark a section complete or incomplete. A swipe recomputes the completed ratio and fraction on
 * the view model, refreshes the submit and lock menu items, and saves. Submitting sets the status
 * and saves with the SUBMIT_ASSESSMENT action; a local receiver registered only while resumed
 * listens for that action and leaves the screen once the object reports locked.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.interfaces.OnSwipeListener
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.IconRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.models.Swipeable
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentSectionLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentStatus
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVM
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVMFactory
import com.gallaza.constellation.utils.PreferenceUtils

import java.util.Random

class AssessmentFragment : MNObjectFragment<Assessment>() {

    companion object {
        private val TAG: String = AssessmentFragment::class.java.simpleName

        /** [MNObjectFragment.Flag] */
        fun createBundle(id: String, title: String? = null, vararg flags: Int): Bundle {
            // The id goes under "id" and the flags under "flag_key"; the title is stored only when
            // it is non-null, and newInstance builds its arguments through this same method.
            return Bundle().apply {
                putString("id", id)
                putIntArray("flag_key", flags)
                title?.let { putString("title", it) }
            }
        }

        /** [MNObjectFragment.Flag] */
        fun newInstance(id: String, title: String? = null, vararg flags: Int) = AssessmentFragment().apply {
            arguments = createBundle(id, title, *flags)
        }
    }

    override val legacyAttachmentMode: Boolean
        get() = true

    /**
     * SUBMIT_ASSESSMENT serves both as the save action passed to saveObject and as the intent
     * filter action the receiver registers for.
     */
    object Actions {
        const val SUBMIT_ASSESSMENT = "submit_assessment"
    }

    override fun createObjectFromMap(map: Map<String, Any>) = Assessment(map)

    /**
     * Built lazily on first access, so the fragment must already be attached or the activity!! and
     * application!! calls throw. The view model is scoped to the activity and keyed by mnObjectID,
     * so the same activity hands back one shared instance per assessment id; it is seeded with an
     * Assessment built from an empty map.
     */
    override val mnObjectVM: AssessmentVM by lazy {
        val factory = AssessmentVMFactory(
                appCompatActivity?.application!!,
                createObjectFromMap(hashMapOf()),
                mnObjectID,
                loadingStatusViewModel.loadingMap)
        ViewModelProviders.of(activity!!, factory).get(mnObjectID, AssessmentVM::class.java)
    }

    /**
     * The getter builds a new map on each access and calls both section builders every time, and
     * the insertion order of the linked map fixes the display order: overview first, then
     * sections.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf(
                    "assessment" to makeOverview(),
                    "sections" to makeSections()
                )

    /**
     * The receiver reacts to any SUBMIT_ASSESSMENT broadcast, but it backs out only when a loaded
     * object is locked; with no object it does nothing.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            obj?.let {
                if (it.isLocked) activity?.onBackPressed()
            }
        }
    }

    /**
     * The section is reused from the adapter when one is already registered under "assessment", so
     * rebuilding does not duplicate it; otherwise a new one is built with an empty state and a
     * footer.
     */
    private fun makeOverview(): RecyclerSection {
        // get the main overview section
        val recyclerSection = (adapter.getSection("assessment") as? RecyclerSection)
                ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                        .empty(context, R.string.state_default_plural_item_name)
                        .footer()
                        .build()

        // load contents
        val items = arrayListOf<RecyclerItem>()

        items.add(TextRI.Builder(ViewTypes.TEXT_ONE_ITEM).apply {
            icon(Icon.Builder().resource(R.drawable.ic_description_black_24dp).build())
            primary(getString(R.string.assessment_overview_overview))
            onClickListener(View.OnClickListener {
                // The overview screen receives the object id and the toolbar title as it stands at
                // click time, which may be null.
                findNavController().navigate(
                    AssessmentFragmentDirections.actionAssessmentFragmentToAssessmentOverviewFragment(
                        mnObjectID,
                        toolbarTitle?.value))
            })
            divider(DividerMode.FULL)
        }.build())

        // See if we should note this as a PCII assessment - LOL

        if (PreferenceUtils.getPciiUser(context)) {
            // For PCII users, the title is rewritten only when the synced asset copy's id lookup
            // has an entry for this assessment's asset id, giving the format "<asset name> <lookup
            // value> - <template name>".
            mnObjectVM.assetCopy.syncedObjectLD?.value?.security?.pcii?.idLookup?.let {
                val id = obj?.asset?.id
                if (it.keys.contains(id)) {
                    toolbar?.title = "${obj?.asset?.overview?.name} ${it[id]} - ${obj?.templateName}"
                }
            }
        }

        // send to adapter
        recyclerSection.update(items)

        return recyclerSection
    }

    /**
     * As with the overview, the "sections" section is reused from the adapter if present, with a
     * card header and an empty-state text.
     */
    private fun makeSections(): RecyclerSection {
        // get the sections section
        val recyclerSection = (adapter.getSection("sections") as? RecyclerSection) ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(HeaderItem.Builder().title(R.string.assessment_sections_title).build(), R.layout.list_section_header_cardview)
            .empty(context, R.string.assessment_section_title)
            .build()

        // Each emission replaces the whole item list with one row per section, and a null emission
        // leaves the previous rows in place.
        mnObjectVM.sections.observe(this, Observer {
            it?.let { sectionObjects ->
                // load contents
                val items = arrayListOf<RecyclerItem>()

                // add each section
                sectionObjects.forEach { section -> items.add(makeSection(section)) }

                // send to adapter
                recyclerSection.update(items)
            }
        })

        return recyclerSection
    }

    private fun makeSection(section: AssessmentSectionLD): RecyclerItem {
        val icon = Icon.Builder()
                .resource(R.drawable.selector_icon_done)
                .tint(R.color.selector_ic_done)
                .build()

        val ri: TextRI = TextRI.Builder(ViewTypes.TEXT_ONE_ITEM).apply {
            icon(icon)
            primary(section.section)
            // The random tag is temporary and is replaced by the section's id once the section
            // LiveData emits.
            tag(Random().nextLong().toString())

            onClickListener(View.OnClickListener {
                // indexOf matches by equality against the loaded object's sections; the elvis
                // gives 0 only when the object or its list is null, and a value that is not found
                // yields -1.
                val index = obj?.sections?.indexOf(section.value) ?: 0

                // Navigating only from this destination keeps a second tap, made after navigation
                // has already moved away, from calling an action that the new destination does not
                // define.
                if (findNavController().currentDestination?.id == R.id.assessmentFragment) {
                    findNavController().navigate(
                        AssessmentFragmentDirections.actionAssessmentFragmentToAssessmentSectionFragment(
                            mnObjectID,
                            index,
                            section.section.value
                        )
                    )
                }
            })

            selectable(true)
            divider(DividerMode.FULL)
            showIfBlank(true)
        }.build()

        // The done state of the icon mirrors the completion LiveData, and null is treated as not
        // done.
        section.complete.observe(this@AssessmentFragment, Observer {
            ri.icon.value?.stateDone?.set(it ?: false)
            ri.notifyItemChanged()
        })

        section.observe(this@AssessmentFragment, Observer {
            ri.tag = it.id
        })

        // vary swipe availability depending on status

        mnObjectVM.assessmentInfo.status.observe(this@AssessmentFragment, Observer {
            // A null status becomes an empty string before it is mapped to an AssessmentStatus.
            val status = AssessmentStatus.from(it ?: "")

            // Swiping is enabled unless the status is SUBMITTED or APPROVED, and null disables it.
            // The first listener marks the section incomplete and the second marks it complete.
            ri.swipeable =
                    if (status != AssessmentStatus.SUBMITTED && status != AssessmentStatus.APPROVED) Swipeable(
                            false,
                            null,
                            R.drawable.ic_bookmark_border_white_24dp,
                            R.drawable.ic_bookmark_check_white_24dp,
                            R.color.flat_ui_red,
                            R.color.flat_ui_green,
                            object : OnSwipeListener {
                                override fun onSwipe(recyclerSection: RecyclerSection, recyclerItem: RecyclerItem) {
                                    onAssessmentSectionSwipe(false, section, recyclerItem)
                                }
                            },
                            object : OnSwipeListener {
                                override fun onSwipe(recyclerSection: RecyclerSection, recyclerItem: RecyclerItem) {
                                    onAssessmentSectionSwipe(true, section, recyclerItem)

                                    // Completing a section also moves the assessment back to
                                    // IN_PROGRESS and passes "status" to setDKP.
                                    obj?.status = AssessmentStatus.IN_PROGRESS.toString()
                                    obj?.setDKP("status")
                                }
                            }
                    )
                    else null
        })

        return ri
    }

    /**
     * Writing the completion LiveData here also triggers the complete observer registered in
     * makeSection.
     */
    private fun onAssessmentSectionSwipe(complete: Boolean?, section: AssessmentSectionLD, item: RecyclerItem?) {
        section.complete.value = complete

        (item as IconRI).icon.value?.stateDone?.set(complete ?: false)
        item.notifyItemChanged()

        // percentage

        mnObjectVM.sections.value?.size?.let { total ->
            if (total != 0) {
                // Only sections whose complete value is true are counted. For example, with 3 of 4
                // complete the ratio becomes "3/4" and the percent 0.75.
                val completed = mnObjectVM.sections.value?.filter { it.complete.value == true }?.size ?: 0

                mnObjectVM.assessmentInfo.ratioComplete.value = String.format("%s/%s", completed, total)
                mnObjectVM.assessmentInfo.percentComplete.value = completed.toDouble() / total

                // When the section list is empty or null, the menu refresh and the save are
                // skipped entirely.
                updateSubmitLocked()
                saveObject()
            }
        }
    }

    /**
     * Both menus are always inflated, and updateSubmitLocked then decides which of their items are
     * visible.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.submit, menu)
        inflater.inflate(R.menu.locked, menu)

        updateSubmitLocked()
    }

    override fun onLoadFinished(successCode: SuccessCode) {
        super.onLoadFinished(successCode)
        // The object may finish loading after the menu has been created, so the items are
        // refreshed here as well.
        updateSubmitLocked()
    }

    private fun updateSubmitLocked() {
        // Until the menu exists there is nothing to update; onCreateOptionsMenu calls this method
        // again once the menu is built.
        if (optionsMenu == null) return

        obj?.let {
            // A locked assessment (SUBMITTED or APPROVED) hides the submit item and shows the lock
            // icon.
            val approved = obj?.isLocked == true

            optionsMenu?.findItem(R.id.action_submit)?.isVisible = !approved
            optionsMenu?.findItem(R.id.menu_locked)?.isVisible = approved

            // Submit is enabled only when percentComplete is exactly 1.0, as in 4 completed out of
            // 4.
            optionsMenu?.findItem(R.id.action_submit)?.isEnabled = obj?.percentComplete == 1.0
        } ?: run {
            // Before any object has loaded, both items stay hidden.
            optionsMenu?.findItem(R.id.action_submit)?.isVisible = false
            optionsMenu?.findItem(R.id.menu_locked)?.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_submit -> {
                // The status is set and flagged through setDKP before saving, so the save carries
                // SUBMITTED; the menu is then refreshed from the object's isLocked value.
                obj?.status = AssessmentStatus.SUBMITTED.toString()
                obj?.setDKP("status")

                updateSubmitLocked()
                // This is the same action string the receiver filters on.
                saveObject(Actions.SUBMIT_ASSESSMENT)

                true
            }
            // Tapping the lock item only explains the locked state and does not change any data.
            R.id.menu_locked -> {
                view?.let {
                    Snackbar.make(it, R.string.assessment_locked_message, Snackbar.LENGTH_LONG).show()
                }

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the registration in onResume, so broadcasts are handled
        // only while the fragment is resumed.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            LocalBroadcastManager.getInstance(it)
                    .registerReceiver(receiver, IntentFilter(Actions.SUBMIT_ASSESSMENT))

            // Screen name and screen class both use the simple class name for the screen-view
            // analytics event.
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, AssessmentFragment::class.java.simpleName)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, AssessmentFragment::class.java.simpleName)
            FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }
}
