package com.gallaza.constellation.components.livedata

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) ->  Unit)
    : Observer<Event<T>>  {

    /**
     * Runs the callback at most once per Event; a null event, or one already handled by another
     * observer, is ignored.
     */
    override fun onChanged(event:  Event<T>?) {
            event?.getContentIfNotHandled()?.let {
                // Only proceed if the event has never been handled
                onEventUnhandledContent(it)
            }
    }


}
