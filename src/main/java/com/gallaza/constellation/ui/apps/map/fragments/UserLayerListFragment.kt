/*
 * Lists the user's map layers in a ListFragment with multi-select on. It has no FAB, and single
 * taps do nothing.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.gallaza.constellation.utils.mutableLiveDataOf

open class UserLayerListFragment: ListFragment<UserLayer>() {

    override val selectable: Boolean = true
    /**
     * Lets several layers be chosen at once, handled by the ListFragment selection.
     */
    override val multiSelectable: Boolean = true

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(this.getString(R.string.map_layers_user_layers)) }
    override fun getTemplate(): UserLayer = UserLayer()
    override fun hasFAB(): Boolean = false

    /**
     * Left empty, so a tap on a layer does not navigate anywhere.
     */
    override fun itemSelected(item: UserLayer) {
    }

    override fun onFABClicked() {
    }
}
