/*
 * Gives the legacy document screen its navigation actions by passing each call, arguments
 * unchanged, to the global action of the same name on NavGraphDirections and returning that
 * result. Every action is a companion function and no instance exists. Some actions default
 * shareUri or title to null, so callers may leave them out.
 */
package com.gallaza.constellation.ui.other.documents.fragments

import android.net.Uri

/**
 * The private constructor leaves the companion functions as the only entry point, and the class
 * holds no state.
 */
class LegacyDocumentFragmentDirections private constructor() {
  companion object {
    /**
     * Annotation and assessment actions take an id and a nullable title with no default, so
     * callers must pass the title, even as null.
     */
    public fun actionGlobalAnnotationFragment(
      id: String,
      title: String?
    ) = com.gallaza.constellation.NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    public fun actionGlobalAssessmentFragment(
      id: String,
      title: String?
    ) = com.gallaza.constellation.NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    public fun actionGlobalAssessmentsSelectionListFragment() =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * Asset, field report and incident actions add a newObject flag and a shareUri that defaults
     * to null. Both are passed on as given.
     */
    public fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssetFragment(id, newObject,
        title, shareUri)

    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    public fun actionGlobalAssetsSelectionListFragment() =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    public fun actionGlobalDocumentFragment(vmTag: String) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    public fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalEventFragment(id, newObject,
        title)

    public fun actionGlobalEventsSelectionListFragment() =
        com.gallaza.constellation.NavGraphDirections.actionGlobalEventsSelectionListFragment()

    public fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalFieldReportFragment(id,
        newObject, title, shareUri)

    public fun actionGlobalFieldReportsSelectionListFragment() =
        com.gallaza.constellation.NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    public fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalIncidentFragment(id, newObject,
        title, shareUri)

    /**
     * The vmTag here is non-nullable, which matches the non-null vm_tag that
     * LegacyDocumentFragmentArgs requires when it reads its bundle.
     */
    public fun actionGlobalLegacyDocumentFragment(vmTag: String) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    public fun actionGlobalProfileFragment() =
        com.gallaza.constellation.NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the other actions that take an id and a title, this one defaults title to null.
     */
    public fun actionGlobalSquintemFragment(id: String, title: String? = null) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * Threat stream and event actions take newObject and title but have no shareUri parameter.
     */
    public fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ) =
        com.gallaza.constellation.NavGraphDirections.actionGlobalThreatStreamFragment(id,
        newObject, title)
  }
}
