/*
 * Base screen that turns a per-screen loading status into UI. The screen's LoadingStatusViewModel
 * holds its loads. The observer set up in onViewCreated does two things: it shows the progress bar
 * while something loads, and once nothing loads it calls onLoadFinishedUIUpdate with the most
 * recent status. That method stops the pull indicator and broadcasts the failure message, if there
 * is one. A pull only calls onLoadStarted, so subclasses do the actual loading there and report
 * through the view model.
 */
package com.gallaza.constellation.components.fragments

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.components.viewmodels.loading.LoadingStatusViewModel
import com.gallaza.constellation.services.data.DataChannel

/**
 * A screen that loads its data. While any of its loads runs (see [loadingStatusViewModel]), it
 * shows its progress bar (or the pull-to-refresh indicator, for a load started by a pull); when
 * they are done and the last one failed, it shows that one's message. A pull on a screen that
 * [isSwipeRefreshable] loads its data again ([onSwipeRefreshAction]).
 */
abstract class LoadingFragment : BaseFragment() {

    /** The loading statuses of this screen. */
    val loadingStatusViewModel: LoadingStatusViewModel by lazy {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the statuses
        // outlive a recreated view or a configuration change.
        ViewModelProviders.of(this).get(LoadingStatusViewModel::class.java)
    }

    val loading: LoadingLiveData?
        get() = loadingStatusViewModel.loadingMap

    open val isSwipeRefreshable: Boolean = true

    /**
     * This is looked up in the current view on every read. It is null before the view exists,
     * after it is destroyed, and when the layout has no such id.
     */
    protected val progressBar: ProgressBar?
        get() = view?.findViewById(R.id.progress_bar)

    protected val swipeRefreshLayout: SwipeRefreshLayout?
        get() = view?.findViewById(R.id.swipe_refresh_layout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout may have no swipe layout, and then pulls are simply unavailable.
        // isSwipeRefreshable is read once here, so overriding it has effect only if its value is
        // fixed before the view is created.
        swipeRefreshLayout?.apply {
            isEnabled = isSwipeRefreshable
            setOnRefreshListener { onSwipeRefreshAction() }
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed. A new
        // view receives the latest status again as soon as it starts observing.
        loadingStatusViewModel.loadingMap.observe(viewLifecycleOwner, Observer { map ->
            val loading = map?.loading == true
            // A load started by a pull shows the pull's indicator rather than the progress bar.
            val pulled = swipeRefreshLayout?.isRefreshing == true
            // Traced for a pull: loading is true and isRefreshing is true, so the bar stays GONE
            // and only the pull indicator spins.
            progressBar?.visibility = if (loading && !pulled) View.VISIBLE else View.GONE
            // This runs for every emission in which nothing loads, including the latest value
            // redelivered to a new view's observer.
            if (!loading) onLoadFinishedUIUpdate(map?.recentLoadingStatus)
        })
    }

    /** Called when a load of the screen's data starts; [dataChannel] says where from. */
    open fun onLoadStarted(dataChannel: DataChannel) {}

    /** Called when the screen's data is loaded (or failed to load). */
    open fun onLoadFinished(successCode: SuccessCode) {}

    /** Called when no load runs any more, with the status of the last one. */
    open fun onLoadFinishedUIUpdate(status: LoadingStatus?) {
        // The indicator is cleared whatever the outcome, so a failed pull does not spin forever.
        swipeRefreshLayout?.isRefreshing = false
        // A null code means no load has finished yet; neither that nor SUCCESS sends a message.
        if (status?.successCode != null && status.successCode != SuccessCode.SUCCESS) {
            status.userMessage?.let { message -> context?.let { sendLocalBroadcast(message, it) } }
        }
    }

    /** Loads the screen's data again from the server. */
    open fun onSwipeRefreshAction() {
        // Only announces the start; the fresh load itself happens in the subclass's onLoadStarted.
        onLoadStarted(DataChannel.NetworkForceThenDB)
    }

    companion object {
        /** The loading status key of the screen's object. */
        const val LOAD_OBJECT = "load_object"
    }
}
