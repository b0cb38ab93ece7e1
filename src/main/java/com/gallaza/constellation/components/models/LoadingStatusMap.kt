/*
 * Tracks loading status per key; loading is true while any entry is loading, and each update
 * records the latest status.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.components.enumerations.LoadingUIElement

class LoadingStatusMap : HashMap<String, LoadingStatus>() {
	var recentLoadingStatus: LoadingStatus = LoadingStatus(loading = false)
	var loadingUIElement: LoadingUIElement = LoadingUIElement.PROGRESS_BAR

	val loading: Boolean
		get() = values.any { it.loading }

	fun updateLoadingStatus(
		key: String,
		loadingStatus: LoadingStatus,
		loadingUIElement: LoadingUIElement? = null
	) {
		this[key] = loadingStatus
		// A null element keeps the previous choice.
		loadingUIElement?.let {
			this.loadingUIElement = it
		}
		recentLoadingStatus = loadingStatus
	}
}
