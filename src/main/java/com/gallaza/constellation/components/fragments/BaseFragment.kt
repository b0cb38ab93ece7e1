/*
 * Base class for the app's fragments that sets up a shared app bar, floating action button,
 * options menu and user messages around a subclass's own layout. onCreate reads the lazy message
 * view model so its observer is registered, turns on the options menu and runs dependency
 * injection. The injected fields are used in onViewCreated, so injection has to come first.
 * onCreateView inflates layoutRes and replaces the activity's app bar when the needed layout
 * differs, recording this in appBarChanged. onViewCreated then rebinds the toolbar, title and
 * connection warning, and onResume sets up the FAB.
 */
package com.gallaza.constellation.components.fragments

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.OnBackResult
import com.gallaza.constellation.components.livedata.ConnectionStatusLD
import com.gallaza.constellation.components.models.Event
import com.gallaza.constellation.components.models.LifecycleScope
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.makeSnackbar
import com.gallaza.constellation.components.models.sendHandledLocalBroadcast
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.components.viewmodels.UserMessageViewModel
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.ui.interfaces.FABActivity
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.SystemUtils

import javax.inject.Inject

import timber.log.Timber

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseFragment : Fragment(), FABActivity, OnBackResult {

    /**
     * When true on a phone, the first view creation shows a one-time tutorial pointing at the
     * toolbar navigation icon.
     */
    protected open val isEditFragment = false

    /**
     * Ids created by addMenuItem, kept so that removeAllAddedMenuItems removes only these items
     * and not ones inflated from menu resources.
     */
    private val mAddedMenuItems = ArrayList<Int>()

    /**
     * The observer is owned by the fragment's lifecycle, not the view's. Each event's content is
     * read once through contentIfNotHandled, shown as a snackbar on the current view and then
     * broadcast as handled.
     */
    val userMessageViewModel: UserMessageViewModel by lazy {
        val vm = ViewModelProviders.of(this).get(UserMessageViewModel::class.java)
        vm.userMessage.observe(this, Observer<Event<UserMessage>> { message ->
            message?.contentIfNotHandled?.let { userMessage ->
                view?.let { view ->
                    makeSnackbar(userMessage, view)?.show()
                    appCompatActivity?.applicationContext?.let { ctx -> sendHandledLocalBroadcast(userMessage, ctx) }
                }
            }
        })
        vm
    }


    /**
     * Filled in by appComponent.inject in onCreate; reading either lateinit field before that
     * throws.
     */
    @Inject
    lateinit var dataMediator: DataMediator

    @Inject
    lateinit var connectionStatus: ConnectionStatusLD

    /**
     * Only used when the app bar is replaced: true gives a transparent status bar, false gives
     * primary_dark.
     */
    open val collapsibleAppBar = false

    var optionsMenu: Menu? = null

    /**
     * Set in onCreateView and read in onViewCreated, which must then point the support action bar
     * at the new toolbar.
     */
    var appBarChanged = false

    /**
     * Null skips app bar handling. The value is also stored as the app bar's tag, so the next
     * fragment using the same layout keeps the existing bar.
     */
    open val appBarLayoutRes:Int? = R.layout.component_app_bar_layout_default

    open val toolbarTitle: LiveData<String>? = null

    val appCompatActivity: AppCompatActivity?
        get() = activity as? AppCompatActivity ?: try {
            // Casting again only to log why no AppCompatActivity is available
            (activity as AppCompatActivity).supportActionBar
            null
        } catch (e: Exception) {
            Timber.e(e, "Requesting appCompatActivity before fragment is attached")
            null
        }

    /**
     * Looks for a toolbar in the fragment's own view first and falls back to the one in the
     * activity.
     */
    val toolbar: Toolbar?
        get() = view?.findViewById(R.id.toolbar) ?: appCompatActivity?.findViewById(R.id.toolbar)

    val scope = LifecycleScope()

    /**
     * Registered in the initializer so the scope receives every lifecycle event from creation
     * onward.
     */
    init {
        lifecycle.addObserver(scope)
    }

    override val fab: FloatingActionButton?
        get() = view?.findViewById(R.id.fab)

    override val fabDrawable: Int
        @DrawableRes get() = R.drawable.ic_add_white_24dp

    /**
     * Whether this fragment has a FAB; [setupFAB] only sets up the FAB
     * when this returns true.
     * @return - boolean, whether or not this fragment has a FAB
     */
    override fun hasFAB() = fab != null

    override var resultSet = false

    @SuppressLint("RestrictedApi")
    override fun setupFAB() {
        // Runs on every onResume, so the listener, icon and visibility are set again each time the
        // fragment returns.
        if (hasFAB()) {
            fab?.setOnClickListener { onFABClicked() }
            fab?.setImageResource(fabDrawable)
            fab?.visibility = View.VISIBLE
        }
    }

    override fun onFABClicked() {
        Toast.makeText(context, getString(R.string.warning_not_implemented), Toast.LENGTH_SHORT).show()
    }

    override var warnOnBackPress: Boolean = false
    /**
     * With the default hooks shouldCancelEdit returns false, so saveEdit, an empty default, is
     * what runs.
     */
    override fun setResult() {
        if (shouldCancelEdit())
            cancelEdit()
        else
            saveEdit()
    }

    protected open fun shouldCancelEdit():Boolean = false

    protected open fun cancelEdit() {}

    protected open fun saveEdit() {}

    @get:LayoutRes
    abstract val layoutRes: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as? App)?.let {
            // Tags crash reports with the concrete subclass name, only when the App has crash
            // reporting enabled.
            if (it.crashReportingEnabled) {
                FirebaseCrashlytics.getInstance().setCustomKey("fragment", this::class.java.simpleName)
            }
        }
        // Reading the lazy property creates the view model and attaches its message observer.
        userMessageViewModel
        setHasOptionsMenu(true)
        (activity?.application as? App)?.appComponent?.inject(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // On tablets the toolbar keeps its own menu and forwards clicks to onOptionsItemSelected.
        // Because addMenuItem writes to optionsMenu, this choice decides where added items appear.
        if (SystemUtils.isTablet(context)) {
            toolbar?.setOnMenuItemClickListener { onOptionsItemSelected(it) }
            this.optionsMenu = toolbar?.menu
        } else {
            this.optionsMenu = menu
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The trace covers layout inflation plus any app bar swap.
        val trace = FirebasePerformance.startTrace("BaseFragment_onCreateView")
        val layout = inflater.inflate(layoutRes, container, false)

        // Set app bar
        appBarLayoutRes?.let { appBarLayoutRes ->
            val coordinatorLayout = activity?.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            val appBarLayout = coordinatorLayout?.findViewById<AppBarLayout>(R.id.appBarLayout)
            // If the bar already carries the tag component_app_bar_layout_default and the fragment
            // asks for that layout, nothing happens. A different or missing tag causes the old bar
            // to be removed and a new one inflated. It is inserted at index 0 so it is the
            // coordinator's first child.
            if (appBarLayout?.tag != appBarLayoutRes) {
                appBarChanged = true
                coordinatorLayout?.removeView(appBarLayout)
                val newAppBar = inflater.inflate(appBarLayoutRes, coordinatorLayout, false)
                newAppBar.tag = appBarLayoutRes
                coordinatorLayout?.addView(newAppBar, 0)
                coordinatorLayout?.fitsSystemWindows = false

                if (!collapsibleAppBar)
                    context?.let { ctx ->
                        activity?.window?.statusBarColor = ContextCompat.getColor(ctx, R.color.primary_dark)
                    }
                else
                    context?.let { ctx ->
                        activity?.window?.statusBarColor = ContextCompat.getColor(ctx, android.R.color.transparent)
                    }
            }
        }

        trace.stop()
        return layout
    }

    override fun onResume() {
        super.onResume()
        setupFAB()
    }

    fun addMenuItem(@DrawableRes id: Int, hint: String?): Int {
        // Returns 0 when the fragment has no context.
        return context?.let { ctx -> addMenuItem(ContextCompat.getDrawable(ctx, id), hint) } ?: 0
    }

    /**
     * Returns the generated item id, or 0 if no options menu has been captured yet.
     */
    fun addMenuItem(drawable: Drawable?, hint: String?): Int {
        val item = this.optionsMenu?.add(Menu.NONE, View.generateViewId(), Menu.NONE, hint)
        val itemId = item?.itemId ?: return 0
        mAddedMenuItems.add(itemId)
        item?.icon = drawable
        item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // An item with a hint shows the hint as a toast when clicked and returns true to consume
        // the click. An item without a hint is added disabled.
        if (!hint.isNullOrEmpty()) {
            val id = itemId
            val callBack = { clicked: MenuItem ->
                if (clicked.itemId == id) {
                    Toast.makeText(this.context, hint, Toast.LENGTH_SHORT).show()
                    true
                } else
                    false
            }
            item?.isEnabled = true
            item?.setOnMenuItemClickListener(callBack)
        } else
            item?.isEnabled = false
        return itemId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a replaced app bar brings a new Toolbar view, so the support action bar and
        // navigation are rebound only then.
        if (appBarChanged) {
            appCompatActivity?.setSupportActionBar(toolbar)
            (activity as? MainActivity)?.setupNavigation()
        }

        // Keeps the navigation destination's label and the toolbar title in step with the
        // subclass's title LiveData.
        toolbarTitle?.observe(viewLifecycleOwner, Observer {
            val navController = view.findNavController()
            val dest = navController.currentDestination
            if (dest?.label != it && dest != null) {
                dest.label = it
            }
            toolbar?.title = it
        })

        context?.let {
            if (!SystemUtils.isTablet(it) && isEditFragment) {
                // The preference is cleared right after the tutorial shows, so it appears once. If
                // the context is gone, return leaves onViewCreated entirely and also skips the
                // connection observer below.
                if (PreferenceUtils.getFirstEdit(context ?: return)) {
                    TapTargetView.showFor(appCompatActivity,
                            TapTarget.forToolbarNavigationIcon(view.rootView.findViewById<Toolbar>(R.id.toolbar), getString(R.string.tutorial_edit_back_title), getString(R.string.tutorial_edit_back_description)))
                    PreferenceUtils.setFirstEdit(context ?: return, false)
                }
            }

            // Observed with the view lifecycle as owner, so a recreated view replaces the
            // previous observer.
            connectionStatus.observe(viewLifecycleOwner, Observer { status ->
                if (status != null && !status.connected) {
                    // The warning stays until dismissed and goes out as a local broadcast, not
                    // through userMessageViewModel.
                    val message = UserMessage(R.string.warning_no_connection_load, duration = Snackbar.LENGTH_INDEFINITE, icon = R.drawable.ic_cloud_off_white_24dp)
                    context?.let { ctx -> sendLocalBroadcast(message, ctx) }
                }
            })
        }

    }

    /**
     * Takes ids from the head until the list is empty. Removing from a null optionsMenu does
     * nothing, but the id is still dropped from the list.
     */
    fun removeAllAddedMenuItems() {
        while (mAddedMenuItems.isNotEmpty()) {
            val item = mAddedMenuItems[0]
            removeMenuItem(item)
            mAddedMenuItems.removeAt(0)
        }
    }

    fun removeMenuItem(itemId:Int) {
        this.optionsMenu?.removeItem(itemId)
    }

    companion object {
        /**
         * Simple class name of BaseFragment, not of the subclass.
         */
        val TAG = BaseFragment::class.java.simpleName
    }

}
