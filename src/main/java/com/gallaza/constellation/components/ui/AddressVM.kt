/*
 * Two nullable slots that stay null until the opening screen fills them, and then hold whatever
 * was set last.
 */
package com.gallaza.constellation.components.ui

import androidx.lifecycle.ViewModel
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.LocationLD

/**
 * Hands the address and location being edited from a screen to the [BottomSheetAddress] it opens
 * (both scoped to the activity).
 */
class AddressVM : ViewModel() {
    var addressLiveData: AddressLiveData<*>? = null
    var locationLiveData: LocationLD<*>? = null
}
