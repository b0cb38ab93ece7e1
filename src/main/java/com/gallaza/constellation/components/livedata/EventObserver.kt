package com.gallaza.constellation.components.livedata

import androidx.lifecycle.Observer
import com.gallaza.constellation.components.models.Event

class EventObserver<T>(private val onEventUnhandledContent: (T) ->  Unit)
    : Observer<Event<T>>  {

    /**
     * Runs the callback at most once per Event; a null event, or one already handled by another
     * observer, is ignored.
     */
    override fun onChanged(event:  Event<T>?) {
            event?.contentIfNotHandled?.let {
                // Only proceed if the event has never been handled
                onEventUnhandledContent(it)
            }
    }


}
