/*
 * Maps the view model's overview name LiveData into the toolbar title: a null or blank name on a
 * new object shows the new-asset string, otherwise the name shows, with null becoming empty.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.R

/**
 * A class that helps construct an reactive AssetFragment toolbar title
 */
internal class AssetFragmentToolbarTitle(
    private val fragment: AssetFragment
) : () -> LiveData<String> {

    override fun invoke() : LiveData<String> {

        return Transformations.map(fragment.mnObjectVM.overview.name) {

            if ((it == null || it.isBlank()) && fragment.newObject) {
                fragment.getString(R.string.asset_new_asset)
            } else {
                it ?: ""
            }
        }
    }
}
