/*
 * Builds the navigation directions that the field report screen hands to the navigation
 * controller. The one local action, which opens the overview edit screen, is a private data class
 * that supplies an action id and a freshly built argument bundle. Every global action passes its
 * arguments unchanged to NavGraphDirections and returns what that builds. Since the constructor is
 * private, callers only ever use the companion functions.
 */
package com.gallaza.constellation.ui.apps.fieldreports.fragments

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * Navigation actions reachable from FieldReportFragment; the global actions forward to NavGraphDirections.
 */
class FieldReportFragmentDirections private constructor() {
    /**
     * Being a data class, two directions with equal id and newObject are equal; navigation itself
     * reads only getActionId and getArguments.
     */
    private data class ActionFieldReportFragmentToFieldReportOverviewEditFragment(
        val id: String,
        val newObject: Boolean
    ) : NavDirections {
        /**
         * Refers to the action declared in the navigation graph resources; it must belong to the
         * graph of the screen that navigates.
         */
        override fun getActionId(): Int = R.id.action_fieldReportFragment_to_fieldReportOverviewEditFragment

        /**
         * Builds a new Bundle on each call. The keys must match the destination's declared
         * argument names, so the property newObject is stored under "new_object". For example,
         * ("r1", true) gives id="r1" and new_object=true.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("id", this.id)
            result.putBoolean("new_object", this.newObject)
            return result
        }
    }

    companion object {
        /**
         * The declared return type NavDirections keeps the private class hidden from callers, who
         * can build the directions only through this function.
         */
        fun actionFieldReportFragmentToFieldReportOverviewEditFragment(id: String, newObject: Boolean): NavDirections =
            ActionFieldReportFragmentToFieldReportOverviewEditFragment(id, newObject)

        fun actionGlobalAnnotationFragment(id: String, title: String?) =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?) =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers without a shared item can leave it out; the field
         * report, incident and asset template list actions follow the same rule.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?,
            shareUri: Uri? = null) =
                NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalDocumentFragment(vmTag: String) =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        /**
         * Unlike the asset, field report and incident actions, the event action takes no shareUri.
         */
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        /**
         * The parameter order is id, newObject, title, then shareUri, matching the forwarded call.
         * A caller that passes values by position must keep this order.
         */
        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?,
            shareUri: Uri? = null) =
                NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?,
            shareUri: Uri? = null) =
                NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String) =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment() =
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * title defaults to null only for this action. The annotation and assessment actions take
         * the same two parameters but have no default.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
