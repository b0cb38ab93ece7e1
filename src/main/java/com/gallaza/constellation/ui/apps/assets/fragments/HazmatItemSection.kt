/*
 * Builds the hazmat items list section of the asset screen from the view model's live hazmat
 * items, with row taps, an add icon and swipe enabled. Tapping a row and adding an item both
 * follow the same steps: snapshot the item into restoreValue, hand its LiveData to an
 * activity-scoped EmbeddedObjectVM keyed by the item id, then navigate to the item editor. Before
 * doing this, adding first makes sure the asset has a Hazmat container. It then appends the new
 * item to both the model and the live list, and opens the editor with the new flag set to true.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectVM
import com.gallaza.constellation.factories.makeGenericLiveAssociatedObjectsList
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.utils.makeKeyPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the hazmat items [RecyclerSection] of the [AssetFragment]
 */
internal class HazmatItemSection(
        private val assetFragment: AssetFragment
) {

    suspend operator fun invoke(): RecyclerSection? {

        val adapter = assetFragment.adapter

        // The hazmat items property is read on the default dispatcher, so the work done by its
        // getter runs off the caller's thread.
        val data = withContext(Dispatchers.Default) {
            assetFragment.mnObjectVM.hazmatItems
        }

        return makeGenericLiveAssociatedObjectsList(
                adapter = adapter,
                activity = assetFragment,
                fragment = assetFragment,
                objects = data,
                onItemClickAction = { ld ->

                    ld.restoreValue = ld.value?.copy()

                    val hazmatItem = ld.value

                    hazmatItem?.id?.let { key ->

                        assetFragment.appCompatActivity?.let { activity ->

                            val vm = ViewModelProviders.of(activity)
                                    .get(key, EmbeddedObjectVM.reifiedClass)

                            // The view model is scoped to the activity and keyed by the item id,
                            // so the LiveData set here stays reachable after navigating away from
                            // this fragment.
                            vm.ld = ld

                            // The false flag marks an existing item, unlike the add path below,
                            // which passes true.
                            assetFragment.findNavController().navigate(
                                    AssetFragmentDirections
                                            .actionAssetFragmentToHazmatItemFragment(key, false)
                            )
                        }
                    }
                },
                tag =  makeKeyPath( "hazmat", "items" ),
                title = R.string.asset_hazmat_items,
                editIcon = R.drawable.ic_add_white_24dp,
                onEditIconClickAction = {

                    val hazmatItem = HazmatItem()

                    if ((assetFragment.mnObjectVM.obj.value as Asset?)?.hazmat == null) {
                        (assetFragment.mnObjectVM.obj.value as Asset?)?.hazmat = Hazmat()
                        (assetFragment.mnObjectVM.obj.value as Asset?)?.setDKP("hazmat")
                    }

                    ((assetFragment.mnObjectVM.obj.value as Asset?)?.hazmat)
                            ?.items?.add(hazmatItem)

                    val createdObject = assetFragment.mnObjectVM.makeHazmatItemLD(hazmatItem)
                    assetFragment.mnObjectVM.hazmatItems.value?.add(createdObject)
                    createdObject.restoreValue = createdObject.value?.copy()

                    val key = hazmatItem.id

                    assetFragment.appCompatActivity?.let { activity ->

                        val vm = ViewModelProviders.of(activity)
                                .get(key, EmbeddedObjectVM.reifiedClass)

                        // This is the same keyed hand-off as the tap path, here using the newly
                        // created LiveData.
                        vm.ld = createdObject

                        assetFragment.findNavController().navigate(
                                AssetFragmentDirections
                                        .actionAssetFragmentToHazmatItemFragment(key, true)
                        )
                    }
                },
                enableSwipe = true
        )
    }
}
