/*
 * Defines the fixed set of map data layers. Each constant bundles a display name, its pin icon
 * resources, a cluster tint color, a factory that fetches the layer's view model scoped to a given
 * fragment, and a supplier of the related App. The display name is the layer key and the toString
 * result, and every derived cluster and marker identifier is built by prefixing it. The companion
 * flattens those identifiers across all constants and maps a display name back to its constant.
 */
package com.gallaza.constellation.ui.apps.map.models

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.ui.apps.map.viewmodels.AssessmentLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.AssetLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.EventLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.FieldReportLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.IncidentLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.LayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.TeamMemberLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.ThreatStreamsLayerViewModel

/**
 * getLayerViewModel and getApp are lambdas, so no view model is fetched until a caller supplies a
 * fragment.
 */
enum class BasicDataLayer(
        private val rawValue: String,
        override val associatedIconDrawables: List<Int>,
        override val clusterTintColor: Int,
        val getLayerViewModel: (fragment: Fragment) -> LayerViewModel,
        val getApp: () -> App
        ) : DataLayer {

    /**
     * Four drawables give this layer four marker ids, in the order listed here.
     */
    ASSETS(
        rawValue = "Assets",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_asset_place,
            R.drawable.ic_pin_asset_person,
            R.drawable.ic_pin_asset_school,
            R.drawable.ic_pin_asset
        ),
        clusterTintColor = R.color.flat_ui_blue,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(AssetLayerViewModel::class.java) },
        getApp = { App.Asset }
    ),

    ASSESSMENTS(
        rawValue = "Assessments",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_assessment_inprogress,
            R.drawable.ic_pin_assessment_complete,
            R.drawable.ic_pin_assessment_notstarted
        ),
        clusterTintColor = R.color.flat_ui_aqua,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(AssessmentLayerViewModel::class.java) },
        getApp = { App.Assessment }
    ),

    INCIDENTS(
        rawValue = "Incidents",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_incident
        ),
        clusterTintColor = R.color.flat_ui_red,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(IncidentLayerViewModel::class.java) },
        getApp = { App.Incident }
    ),

    FIELD_REPORTS(
        rawValue = "Field Reports",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_field_report
        ),
        clusterTintColor = R.color.flat_ui_red,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(FieldReportLayerViewModel::class.java) },
        getApp = { App.FieldReport }
    ),

    EVENTS(
        rawValue = "Events",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_event
        ),
        clusterTintColor = R.color.flat_ui_purple,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(EventLayerViewModel::class.java) },
        getApp = { App.Event }
    ),

    /**
     * The key and every derived id use "Team Locations", not the constant name, and from() matches
     * only that string.
     */
    TEAM_MEMBERS(
        rawValue = "Team Locations",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_team_member
        ),
        clusterTintColor = R.color.flat_ui_red,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(TeamMemberLayerViewModel::class.java) },
        getApp = { App.Map }
    ),

    THREAT_STREAM(
        rawValue = "Threat Stream",
        associatedIconDrawables = listOf(
            R.drawable.ic_pin_squintem_avl,
            R.drawable.ic_pin_squintem_four_chan,
            R.drawable.ic_pin_squintem_cad,
            R.drawable.ic_pin_rss,
            R.drawable.ic_pin_squintem_twitter,
            R.drawable.ic_pin_squintem_traffic_citation,
            R.drawable.ic_pin_generic
        ),
        clusterTintColor = R.color.flat_ui_light_gray_dark,
        getLayerViewModel = { frag -> ViewModelProviders.of(frag).get(ThreatStreamsLayerViewModel::class.java) },
        getApp = { App.ThreatStream }
    ) ;

    /**
     * The key is the display name, so it is the same string the derived ids are built from.
     */
    override val key: String = rawValue

    /**
     * Computed once per constant on first use; for ASSETS this yields "Assetscluster".
     */
    val clusterId: String by lazy {
        this.toString() + "cluster"
    }
    val clusterCountId: String by lazy {
        this.toString() + "clusterCount"
    }
    /**
     * One id per drawable, appending the integer resource id, so a drawable listed twice would
     * produce a duplicate marker id.
     */
    val markerIds: List<String> by lazy {
        associatedIconDrawables.map { this.toString() + "marker" + it }
    }
    /**
     * Order is the marker ids, then the cluster count id, then the cluster id; ASSETS gives six
     * ids in total.
     */
    val layerIds: List<String> by lazy {
        markerIds + clusterCountId + clusterId
    }

    /**
     * Derived ids call toString, so they depend on this override returning rawValue rather than
     * the constant name.
     */
    override fun toString(): String {
        return this.rawValue
    }

    companion object {
        /**
         * Holds the same seven constants as values(), but in a different order; from() and the
         * aggregate lists below use values() declaration order instead.
         */
        @JvmStatic
        val enabledDataLayers: Array<BasicDataLayer> = arrayOf(ASSETS, ASSESSMENTS, INCIDENTS, THREAT_STREAM, TEAM_MEMBERS, FIELD_REPORTS, EVENTS)

        /**
         * Exact, case-sensitive match on the display name; an unknown or empty string returns
         * null.
         */
        fun from(rawValue: String): BasicDataLayer? {
            return BasicDataLayer.values().firstOrNull {
                it.rawValue == rawValue
            }
        }

        /**
         * Rebuilt on every access, although each layer's own list is cached.
         */
        val allLayerIds: List<String>
            get() = BasicDataLayer.values().flatMap {
                it.layerIds
            }

        /**
         * Unlike allLayerIds, this leaves out the cluster count ids.
         */
        val allMarkerAndClusterIds: List<String>
            get() = BasicDataLayer.values().flatMap {
                it.markerIds + it.clusterId
            }

        val allMarkerIds: List<String>
            get() = BasicDataLayer.values().flatMap {
                it.markerIds
            }

        /**
         * Display names, in declaration order.
         */
        val list: List<String>
            get() = BasicDataLayer.values().map{ it.toString() }
    }
}
