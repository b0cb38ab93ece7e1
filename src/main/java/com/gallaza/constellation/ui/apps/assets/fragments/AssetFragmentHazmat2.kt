/*
 * Turns a nullable HazmatBool into its string form, returning null for null input.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatBool

private object AssetFragmentHazmat2 : (HazmatBool?) -> String? { override fun invoke(p1: HazmatBool?) = p1?.toString() }
