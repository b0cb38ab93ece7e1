/*
 * Returns the fragment's argument bundle when invoked, or throws IllegalStateException if the
 * arguments are null.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

class AssetFragmentNavArgsLambda(private val fragment: Fragment) : () -> Bundle { override fun invoke(): Bundle
=
    fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
