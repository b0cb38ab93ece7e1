/*
 * Click handler for a view that ignores the view and passes the wrapped LiveData to the observer.
 */
package com.gallaza.constellation.factories

import android.view.View
import androidx.lifecycle.LiveData

internal class LiveItemClickAction (
    private val item: LiveData<*>,
    private val observer: GenericLiveAssociatedObjectsObserver
) : (View) -> Unit {
  override fun invoke(view: View) {
    observer.onItemClickAction(item)
  }
}
