/*
 * Exposes the asset fragment's hazmat item live list as a suspend function of a coroutine scope.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatItemLD
import com.gallaza.constellation.ui.apps.assets.models.Asset
import kotlinx.coroutines.CoroutineScope

/**
 * The scope is unused, and hazmatItems is read on each call rather than at construction.
 */
private class AssetFragmentHazmatItemsLambda(private val assetFragment: AssetFragment) : suspend (CoroutineScope) -> ListDataBindingLiveData<HazmatItemLD, Asset> { override suspend operator fun invoke(scope: CoroutineScope): ListDataBindingLiveData<HazmatItemLD, Asset> = assetFragment.mnObjectVM.hazmatItems }
