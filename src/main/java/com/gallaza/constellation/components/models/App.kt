/*
 * Describes each top-level app section of the program as one enum constant. Each constant holds
 * its resource ids, the fragment that lists its objects, how to navigate to a single object and
 * how to get its metadata model. Code that builds menus or routes navigation can read everything
 * it needs from the constant. The only mutable piece is `visible`, which is shared by every caller
 * because enum constants are singletons.
 */
package com.gallaza.constellation.components.models

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventMetaModel
import com.gallaza.constellation.ui.apps.fieldinterview.metamodels.FieldInterviewMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportMetaModel
import com.gallaza.constellation.ui.apps.incidents.metamodels.IncidentMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.ThreatStreamFilterMetaModel
import com.gallaza.constellation.utils.Constants

/**
 * Only `key` through `fragmentIdRes` are required. When `objectFragmentDirections` or
 * `getMetaModel` is null, the section has no single-object screen or no metadata model, so callers
 * must check for null before invoking them. `arguments` defaults to a fresh empty list for each
 * constant, but that list is mutable and reused by every reader of the constant. `clickAction` is
 * null for every constant here.
 */
enum class App(val key: String,
               val id: Int,
               val title: Int,
               val shortcutText: Int,
               val iconRes: Int,
               val fragmentIdRes: Int,
               val objectFragmentDirections: ((id: String, title: String?) -> NavDirections)? = null,
               val getMetaModel: (() -> BaseMetaModel)? = null,
               val fragmentType: Constants.FragmentType = Constants.FragmentType.MASTER,
               val arguments: ArrayList<String> = arrayListOf(),
               var visible: Boolean = true,
               val clickAction: ((AppCompatActivity) -> Unit)? = null) {

    /**
     * The extra false goes to the asset detail action between the id and the title, so opening an
     * asset from here always passes that flag as false.
     */
    Asset (
        "asset",
        R.id.asset,
        R.string.app_assets_name,
        R.string.asset_new_asset,
        R.drawable.ic_assets_black_24dp,
        R.id.assetsListFragment,
        { id, title -> NavGraphDirections.actionGlobalAssetFragment(id,false, title) },
        { AssetMetaModel.shared },
        arguments = arrayListOf("new_object")
    ),

    /**
     * Unlike Asset, the assessment action takes only the id and the title.
     */
    Assessment (
        "assessment",
        R.id.assessment,
        R.string.app_assessments_name,
        R.string.assessment_new_assessment,
        R.drawable.ic_assessments_black_24dp,
        R.id.assessmentsListFragment,
        { id, title -> NavGraphDirections.actionGlobalAssessmentFragment(id, title)},
        { AssessmentMetaModel.shared },
        arguments = arrayListOf("new_object")
    ),

    /**
     * Like Asset, this passes false as the middle navigation argument, and "new_object" is its
     * only argument.
     */
    Incident (
        "incident",
        R.id.incident,
        R.string.app_incidents_name,
        R.string.incident_overview_edit_new,
        R.drawable.ic_incidents_black_24dp,
        R.id.incidentsListFragment,
        { id, title -> NavGraphDirections.actionGlobalIncidentFragment(id, false, title) },
        { IncidentMetaModel.shared },
        arguments = arrayListOf("new_object")
    ),

    /**
     * Same pattern as Incident: a list fragment, a detail action with false, and a shared field
     * report metadata model.
     */
    FieldReport (
        "fieldreport",
        R.id.field_report,
        R.string.field_report_title,
        R.string.field_report_new,
        R.drawable.ic_field_report_black_24dp,
        R.id.fieldReportsListFragment,
        { id, title -> NavGraphDirections.actionGlobalFieldReportFragment(id, false, title) },
        { FieldReportMetaModel.shared },
        arguments = arrayListOf("new_object")
    ),

    /**
     * There are no object directions, so opening one field interview from a generic list has no
     * route. The empty default `arguments` means no "new_object" entry.
     */
    FieldInterview("fieldinterview", R.id.field_interview, R.string.field_interviews_app_name, R.string.field_interviews_new,
        R.drawable.ic_account_card_details_24dp, R.id.fieldInterviewsListFragment, null, { FieldInterviewMetaModel.shared }),

    /**
     * The event detail action takes the same three arguments as the incident one, with false in
     * the middle.
     */
    Event (
        "event",
        R.id.event,
        R.string.event_title,
        R.string.event_new,
        R.drawable.ic_event_black_24dp,
        R.id.eventsListFragment,
        { id, title -> NavGraphDirections.actionGlobalEventFragment(id, false, title) },
        { EventMetaModel.shared },
        arguments = arrayListOf("new_object")
    ),

    /**
     * This is the only constant with a non-default fragment type, full width. It has no object
     * route or metadata model, and the same string serves as both title and shortcut text.
     */
    Map (
        "map",
        R.id.map,
        R.string.app_map_name,
        R.string.app_map_name,
        R.drawable.ic_map_black_24dp,
        R.id.mapsFragment,
        null,
        null,
        Constants.FragmentType.MASTER_FULL_WIDTH,
        arrayListOf()
    ),

    /**
     * The key and the resource ids name threat streams, but the detail action targets the Squintem
     * fragment. The metadata comes from the threat stream filter model.
     */
    ThreatStream (
        "threatstream",
        R.id.threat_stream,
        R.string.app_threat_streams_name,
        R.string.threat_streams_new,
        R.drawable.ic_threatstreams_black_24dp,
        R.id.threatStreamsListFragment,
        { id, title -> NavGraphDirections.actionGlobalSquintemFragment(id, title)},
        { ThreatStreamFilterMetaModel.shared },
        arguments = arrayListOf("new_object")
    ),

    /**
     * Every optional parameter keeps its default: no object route, no metadata model, and an empty
     * `arguments` list.
     */
    TimeLine (
        "timeline",
        R.id.timeline,
        R.string.timeline_title,
        R.string.timeline_title,
        R.drawable.ic_timeline_outline_black_24dp,
        R.id.timelineListFragment
    ),

    /**
     * This is the same minimal form as TimeLine, reusing the title string as the shortcut text.
     */
    Search (
        "search",
        R.id.search,
        R.string.search_title,
        R.string.search_title,
        R.drawable.ic_search_black_24dp,
        R.id.searchListFragment
    )
}
