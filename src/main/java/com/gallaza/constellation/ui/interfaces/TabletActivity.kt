/*
 * Declares one method, setTabletUI, which implementers run with a Constants.FragmentType.
 */
package com.gallaza.constellation.ui.interfaces

import com.gallaza.constellation.utils.Constants

interface TabletActivity {
    fun setTabletUI(fragmentType: Constants.FragmentType)
}
