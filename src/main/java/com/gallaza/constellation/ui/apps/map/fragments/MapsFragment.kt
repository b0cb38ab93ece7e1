/*
 * Hosts the map screen: once the map view delivers its map, it applies the base style chosen in
 * user settings, shows the user's position, and loads built-in data layers and user-defined
 * layers, each through its own view model kept in a per-layer map. When the camera settles, it
 * builds one query from the visible bounds plus the date and tag filters. It sends that query to
 * the layers whose last good bounds no longer cover the view. Results come back through observers
 * that draw them, record their bounds, and update a shared progress bar and error snackbar. Taps
 * select a point or polygon, or break up a cluster; at the preference zoom a cluster is fanned
 * into a temporary ring that later taps, or zooming out below 17, remove.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.map.models.BaseMapLayer
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.map.models.DataLayer
import com.gallaza.constellation.ui.apps.map.models.MapDateFilter
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.gallaza.constellation.ui.apps.map.models.UserLayerType
import com.gallaza.constellation.ui.apps.map.viewmodels.LayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.MapViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.ESRIFeatureServiceVMFactory
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.ESRIFeatureServiceViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.ESRIMapServiceVMFactory
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.ESRIMapServiceViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.GeoRSSVMFactory
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.GeoRSSViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.KMLVMFactory
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.KMLViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.MapboxVMFactory
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.MapboxViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.UserLayerViewModel
import com.gallaza.constellation.ui.apps.map.viewmodels.userlayers.UserLayerViewModelResult
import com.gallaza.constellation.utils.getRandomString
import com.gallaza.constellation.utils.mutableLiveDataOf
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.plugins.annotation.Line
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.utils.ColorUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers

import jahirfiquitiva.libs.fabsmenu.FABsMenu
import jahirfiquitiva.libs.fabsmenu.TitleFAB

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * Registered in configureMap as the map's click, camera idle, camera move and info window
 * listener, and as the ready callback through getMapAsync. Each of these callbacks checks first
 * that the fragment still has a context and logs and returns if it does not.
 */
class MapsFragment : BaseFragment(), OnMapReadyCallback, MapboxMap.OnCameraIdleListener,
    MapboxMap.OnInfoWindowClickListener, MapboxMap.OnInfoWindowCloseListener,
    MapboxMap.OnMapClickListener,
    MapboxMap.OnCameraMoveListener {

    override fun hasFAB() = true

    /**
     * Looks the button up on every read, so it needs the view to exist; requireView throws before
     * onCreateView and after onDestroyView.
     */
    override val fab: FloatingActionButton?
        get() = requireView().findViewById<FloatingActionButton>(R.id.fab_center)

    /**
     * Built on first read, because getString needs the fragment to be attached.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(getString(R.string.app_map_name))
    }

    override val layoutRes get() = R.layout.fragment_map

    /**
     * Handed only to the settings view model factory; nothing else in this class reads it.
     */
    private val loading = LoadingLiveData()

    /**
     * Scoped to the activity, not this fragment, so other fragments of the same activity that ask
     * for this class get the same settings instance. The application lookup throws if the fragment
     * is not attached when this is first read.
     */
    internal val userSettingsViewModel: UserSettingsViewModel by lazy {
        val application = appCompatActivity?.application!!
        val factory = UserSettingsVMFactory(application, loading)

        val activity = appCompatActivity ?: throw NullPointerException()

        ViewModelProviders.of(activity, factory).get(UserSettingsViewModel::class.java)
    }

    /**
     * Scoped to this fragment; holds the map handle, the selected feature, the saved camera
     * position and the spiderfy sources that the rest of the class reads and writes.
     */
    internal val vm: MapViewModel by lazy {
        ViewModelProviders.of(this).get(MapViewModel::class.java)
    }

    /**
     * Both managers are created in the style-loaded callback of configureMap and stay null until
     * then, so spiderfy lines are skipped before the style is ready.
     */
    internal var symbolManager: SymbolManager? = null
    internal var lineManager: LineManager? = null

    /**
     * Filled lazily by getLayerViewModel. Its keys are the layers reloaded on each camera idle and
     * updated by the refresh button.
     */
    internal val layerViewModels = HashMap<BasicDataLayer, LayerViewModel>()
    /**
     * Bounds of the last successful query, per layer. A layer is queried again only when the view
     * leaves these bounds, and a failed result removes its entry so the next idle retries.
     */
    private val lastValidGeobox = HashMap<DataLayer, RectF>()
    /**
     * Layers whose last result failed; the error snackbar stays up while this list is non-empty.
     */
    private val invalidLayers = ArrayList<DataLayer>()

    internal val userLayerViewModels = HashMap<UserLayer, UserLayerViewModel>()

    private var progressBar: ProgressBar? = null

    /**
     * Layer names (their toString values) with a query in flight, added at most once each; the
     * progress bar hides only when this list is empty.
     */
    private val loadingLayers = ArrayList<String>()
    private var errorSnackbar: Snackbar? = null

    internal var mapView: MapView? = null

    /**
     * Copies the date and tag filters from user settings into the query, and does nothing until
     * settings have loaded. RANGE takes both saved dates, while the LAST_* types set only a start
     * relative to now; for example, LAST_DAY at 14:00 gives a start of 14:00 the day before and
     * leaves the end null.
     */
    private fun applyFiltersIfNeeded(query: MapQuery) {
        val value = userSettingsViewModel.userSettings.value ?: return

        // Positional destructuring: the fourth component is the enabled flag and the fifth the
        // filter type, so reordering the settings class's properties would change what these names
        // receive.
        val (_, _, _, enabled, dateFilterType) = value.mapSettings.dateFilterSettings

        if (enabled && dateFilterType != null) {
            when (dateFilterType) {
                MapDateFilter.RANGE -> {
                    query.startDate = value.mapSettings.dateFilterSettings.startDate
                    query.endDate = value.mapSettings.dateFilterSettings.endDate
                }
                MapDateFilter.LAST_HOUR -> {
                    query.startDate = DateTime().minusHours(1)
                }
                MapDateFilter.LAST_DAY -> {
                    query.startDate = DateTime().minusDays(1)
                }
                MapDateFilter.LAST_WEEK -> {
                    query.startDate = DateTime().minusWeeks(1)
                }
                else -> {
                    // implicitly set to null by being instantiated as null
                }
            }
        }

        // Set even when the filter is disabled, so the query always carries the saved type.
        query.dateFilterType = dateFilterType

        // Positional again: the second component is the enabled flag and the third the tag
        // collection.
        val (_, enabled2, tags) = value.mapSettings.tagFilterSettings

        if (enabled2) {
            // Tags are added only when the query already holds a tag collection; a null one leaves
            // the query without tags.
            query.tag?.addAll(tags)
        }

    }

    /**
     * Writes the visible map bounds into the query's geobox in place. A missing map, projection,
     * region or bounds leaves the geobox as the query created it.
     */
    private fun applyGeobox(query: MapQuery) {

        val mapbox = vm.map ?: return

        val projection = mapbox.projection ?: return

        val mapboxViewport = projection.visibleRegion ?: return

        val latLngBounds = mapboxViewport.latLngBounds ?: return

        val areaBox = query.geobox

        // The geobox is in degrees: left and right hold longitude, top and bottom hold latitude,
        // top the lower one as in a RectF, so that the database's range checks and contains() hold.
        areaBox.left = latLngBounds.lonWest.toFloat()
        areaBox.top = latLngBounds.latSouth.toFloat()
        areaBox.right = latLngBounds.lonEast.toFloat()
        areaBox.bottom = latLngBounds.latNorth.toFloat()
    }

    /**
     * Only one reload runs at a time, because each camera idle or move cancels the previous job.
     */
    private var cameraIdleJob: Job? = null

    /**
     * Reloads every known layer once the camera stops. The key sets are copied with toList first,
     * so changes to the maps during the reload do not touch the lists being walked.
     */
    override fun onCameraIdle() {
        if (context == null) {
            timber.log.Timber.e("context null")
            return
        }
        cameraIdleJob?.cancel()

        cameraIdleJob = scope.launch {
            reloadDataLayers(layerViewModels.keys.toList())
            reloadUserLayers(userLayerViewModels.keys.toList())
        }
    }

    companion object {
        private val TAG = MapsFragment::class.java.simpleName

        /**
         * Zoom at which a tapped cluster is spread into a ring instead of zooming further;
         * breakCluster compares the camera zoom to it for exact equality.
         */
        const val maxZoomLevelPreference = 18.0

        const val SPIDERFY_KEY = "spiderfy"
    }

    /**
     * Cancels any pending reload while the camera is still moving and closes the callout. It also
     * removes the spread-out cluster once zoom drops below 17; a missing map counts as zoom 0, so
     * the ring is hidden then too.
     */
    override fun onCameraMove() {
        if (context == null) {
            timber.log.Timber.e("context null")
            return
        }
        cameraIdleJob?.cancel()

        hideCallout()

        if ((vm.map?.cameraPosition?.zoom ?: 0.0) < 17) {
            hideSpiderfy()
        }
    }

    /**
     * The map library is initialised with the access token here, before onCreateView inflates the
     * map view. Settings are asked to update so they are at hand when the map becomes ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let {
            Mapbox.getInstance(it, getString(R.string.mapbox_access_token))

            userSettingsViewModel.userSettings.update()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The base class inflates layoutRes; the map view and the progress bar are looked up in
        // the view it returns.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        progressBar = rootView?.findViewById(R.id.refreshData)
        mapView = rootView?.findViewById(R.id.mapView)

        // The map view gets onCreate with the saved state before getMapAsync is called; the
        // lifecycle overrides below forward the remaining callbacks to it.
        mapView?.onCreate(savedInstanceState)

        configureMapView()
        configureRefreshLayout()

        return rootView
    }

    /**
     * Runs the map view's destroy in a coroutine on the main dispatcher, after the base class has
     * torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scope.launch(Dispatchers.Main) {
            mapView?.onDestroy()
        }
    }

    /**
     * Opens the detail screen for the selected feature. Its type property picks the data layer,
     * whose app supplies directions built from the feature's id and title. When a property is
     * missing or the type is unknown, the method returns true to mark the click as handled; after
     * navigating it returns false.
     */
    override fun onInfoWindowClick(marker: Marker): Boolean {

        if (context == null) {
            timber.log.Timber.e("context null")
            return false
        }

        val dl = BasicDataLayer.from(
            vm.selectedFeature.value?.feature?.getStringProperty("type") ?: return true
        )

        if (dl == null) {
            timber.log.Timber.e("Feature does not contain a valid data layer id")
            return true
        }

        val id = vm.selectedFeature.value?.feature?.getStringProperty("id") ?: return true

        val title = vm.selectedFeature.value?.feature?.getStringProperty("title") ?: return true

        dl.getApp().objectFragmentDirections?.invoke(
            id,
            title
        )?.let {
            NavHostFragment.findNavController(this).navigate(it)
        }

        return false
    }

    override fun onInfoWindowClose(marker: Marker) {
        if (context == null) {
            timber.log.Timber.e("context null")
            return
        }
        marker.hideInfoWindow()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /**
     * Decides what a tap hit, in this order. A plain rendered feature is selected at its own
     * point. Otherwise a polygon, with no cluster under the tap, is selected with its callout 50
     * pixels below the tap. Otherwise a cluster is broken apart, and otherwise any open ring is
     * removed. Once the map projection is available, the tap is always consumed by returning true.
     */
    override fun onMapClick(point: LatLng): Boolean {
        if (context == null) {
            timber.log.Timber.e("context null")
            return false
        }
        val screenPoint = this.vm.map?.projection?.toScreenLocation(point) ?: return false

        // With an offset of zero all four sides project to the tap itself, so the query box is a
        // single screen point; a positive offset widens the hit area by that many degrees on each
        // side.
        val feature_clickable_offset = 0.0f

        val left = vm.map?.projection?.toScreenLocation(
            LatLng(
                point.latitude,
                (point.longitude - feature_clickable_offset)
            )
        )?.x ?: return false
        val top = vm.map?.projection?.toScreenLocation(
            LatLng(
                point.latitude + feature_clickable_offset,
                point.longitude
            )
        )?.y ?: return false
        val right = vm.map?.projection?.toScreenLocation(
            LatLng(
                point.latitude,
                point.longitude + feature_clickable_offset
            )
        )?.x ?: return false
        val bottom = vm.map?.projection?.toScreenLocation(
            LatLng(
                point.latitude - feature_clickable_offset,
                point.longitude
            )
        )?.y ?: return false

        val screenBox = RectF(
            left,
            top,
            right,
            bottom
        )

        // Ids of every style layer, passed so the cluster and feature queries search all of them.
        val layers = vm.map?.style?.layers?.map({ l -> l.id })?.toTypedArray() ?: arrayOf<String>()

        // No layer ids are given, so every layer is searched for features whose geometryType
        // property equals the polygon type's name.
        val selectedPolys = vm.map?.queryRenderedFeatures(
            screenBox, com.mapbox.mapboxsdk.style.expressions.Expression.eq(
                com.mapbox.mapboxsdk.style.expressions.Expression.get("geometryType"),
                com.mapbox.mapboxsdk.style.expressions.Expression.literal(MapItem.Type.POLYGON.name)
            )
        ) ?: emptyList()
        val selectedClusters =
            vm.map?.queryRenderedFeatures(
                screenBox,
                com.mapbox.mapboxsdk.style.expressions.Expression.eq(com.mapbox.mapboxsdk.style.expressions.Expression.get("cluster"), true),
                *layers
            ) ?: emptyList()
        // All features under the tap, minus the polygons and clusters, leave only the ordinary
        // features; removeAll matches them by equality.
        val selectedFeatures = vm.map?.queryRenderedFeatures(
            screenBox,
            *layers
        )?.toMutableList()?.apply {
            removeAll(selectedPolys)
            removeAll(selectedClusters)
        } ?: mutableListOf()

        if (selectedFeatures.isNotEmpty()) {
            val feature = selectedFeatures.firstOrNull() ?: return true

            // Only point geometries are selected here; any other geometry ends the tap as handled
            // without selecting anything.
            val point = feature.geometry() as? Point ?: return true

            // GeoJSON coordinates are ordered longitude then latitude, hence index 1 for latitude.
            val centerLat: Double = point.coordinates()[1].toDouble()
            val centerLon = point.coordinates()[0].toDouble()

            val latLng = LatLng(centerLat, centerLon)

            this.vm.selectedFeature.value = MapViewModel.SelectedFeature(feature, latLng)
        } else if (selectedPolys.isNotEmpty() && selectedClusters.isEmpty()) {
            // Screen y grows downward, so adding 50 anchors the polygon's callout 50 pixels below
            // the tap.
            val latLng = vm.map?.projection?.fromScreenLocation(
                PointF(
                    screenPoint.x,
                    screenPoint.y + 50
                )
            ) ?: return true

            this.vm.selectedFeature.value = MapViewModel.SelectedFeature(
                selectedPolys[0],
                latLng
            )
        } else if (selectedClusters.isNotEmpty()) {
            val feature = selectedClusters.first()

            // the layer that rendered the clicked cluster
            var key: String? = layers.firstOrNull {
                val features = vm.map?.queryRenderedFeatures(
                    screenBox,
                    com.mapbox.mapboxsdk.style.expressions.Expression.eq(com.mapbox.mapboxsdk.style.expressions.Expression.get("cluster"), true),
                    it
                ) ?: emptyList()

                features.contains(feature)
            }

            // Strips "cluster" from the layer id to get the source id, so a layer named "xcluster"
            // maps to the source "x". A layer not named this way finds no source, and the tap
            // ends.
            key = key?.replace("cluster", "")

            // Cluster leaves and the expansion zoom are only available from a GeoJSON source, so
            // any other source type ends the tap.
            val source = vm.map?.style?.sources?.find { s ->
                s.id == key
            } as? GeoJsonSource ?: return true

            breakCluster(feature, source)
        } else {
            hideSpiderfy()
        }

        return true
    }

    /**
     * Expand the point and show the underlying points close to each other
     * in a radial cluster for better selection
     */
    private fun breakCluster(feature: Feature, geoJsonSource: GeoJsonSource) {

        // Zooms toward the cluster instead of spreading it. It uses the source's expansion zoom,
        // or the current zoom plus three if that call throws, so a failure at zoom 12 gives 15.
        fun fallback() {
            val expansionZoom = try {
                geoJsonSource.getClusterExpansionZoom(feature).toDouble()
            } catch (e: Exception) {
                vm.map?.cameraPosition?.zoom?.inc()?.inc()?.inc()?.toDouble() ?: return
            }

            val point = feature.geometry() as? Point ?: return

            val latLng = LatLng(point.latitude(), point.longitude())

            centerOnLocation(latLng, expansionZoom, true)

        }
        // Spreading happens only at exactly 18.0; at any other zoom, higher or lower, the tap
        // zooms toward the cluster instead.
        if (vm.map?.cameraPosition?.zoom != maxZoomLevelPreference) {
            fallback()
            return
        }

        val id = feature.id() ?: return

        // Tapping a cluster that is already spread closes it, like a toggle. Tapping another
        // cluster first closes the open ring, so at most one ring is on the map.
        if (vm.spiderfySources.containsKey(id)) {
            hideSpiderfy()
            return
        } else {
            hideSpiderfy()
        }


        val source = geoJsonSource

        // Takes at most 100 leaves starting at offset 0, so larger clusters show only their first
        // 100. An empty or null result leaves the map unchanged.
        val gjc = source.getClusterLeaves(feature, 100, 0)?.takeIf {
            it.features().isNullOrEmpty().not()
        } ?: return

        val clusterItems = gjc.features()

        val itemCount = clusterItems?.size ?: 0

        // Ring radius in degrees grows with the leaf count so icons stay apart: 4 leaves give
        // 0.0002, 7 give 0.0003, 9 give 0.0004, and 10 or more give 0.0005.
        val radius: Double = when {
            itemCount < 5 -> {
                0.0002
            }
            itemCount < 8 -> {
                0.0003
            }
            itemCount < 10 -> {
                0.0004
            }
            else -> {
                0.0005
            }
        }

        val pt = feature.geometry() as? Point ?: return

        // Places leaf k at angle k·2π/n around the cluster centre and keeps the leaf's properties.
        // With 4 leaves the angles are 0, π/2, π and 3π/2, so the first leaf sits due north
        // (latitude plus radius) and the second due east (longitude plus radius).
        val input = clusterItems?.mapIndexedNotNull { index, feature ->
            val i = index * (2 * Math.PI) / itemCount // 2pi = radians around a circle

            val newLat = pt.latitude() + radius * kotlin.math.cos(i)
            val newLon = pt.longitude() + radius * kotlin.math.sin(i)

            Feature.fromGeometry(
                Point.fromLngLat(newLon, newLat),
                feature.properties()
            )
        } ?: emptyList()

        // Draws one gray line from each leaf's ring position back to the cluster centre;
        // hideSpiderfy deletes these through the line manager.
        val newLines = input.mapNotNull {

            val p = it.geometry() as? Point

            if (p != null) {
                val latLng1 = LatLng(
                    p.latitude(), p.longitude()
                )

                val latLng2 = LatLng(
                    pt.latitude(), pt.longitude()
                )

                LineOptions()
                    .withLatLngs(listOf(latLng1, latLng2))
                    .withLineColor(ColorUtils.colorToRgbaString(Color.GRAY))
                    .withLineWidth(1.5f)
            } else {
                null
            }
        }

        // Skipped before the style has loaded, because the manager is created in the style
        // callback.
        lineManager?.create(newLines)

        vm.map?.style?.apply {
            // A random suffix keeps the id apart from the existing style ids. The same id names
            // both the source and the layer, and hideSpiderfy relies on that when it removes them.
            val uniqueId = "spiderfy" + getRandomString()

            val gjSource = GeoJsonSource(
                uniqueId,
                FeatureCollection.fromFeatures(input)
            )

            addSource(gjSource)

            // Each leaf's icon is chosen by its own iconName property, shifted by the 0, 33 offset
            // and tinted dark gray.
            val layer = SymbolLayer(uniqueId, uniqueId)
                .withProperties(
                    com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage("{iconName}"),
                    com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset(arrayOf(0.0f, 33.0f)),
                    com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconColor(Color.parseColor("#2F2F2F"))
                )

            addLayer(layer)

            // Keyed by the cluster's feature id, so a second tap on the same cluster is recognised
            // as a toggle.
            vm.spiderfySources.put(id, gjSource)
        }
    }

    /**
     * The map is stored first, because configureMap and the settings observer read it from the
     * view model. The settings observer is attached before reload, so it receives the reloaded
     * values.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {

        vm.map = mapboxMap

        configureMap()

        userSettingsViewModel.userSettings.observe(viewLifecycleOwner, MapSettingsObserver(this))

        userSettingsViewModel.userSettings.reload()

        // Any change to the selection, from a tap or from showCallout, shows that feature's
        // callout; the null that hideCallout sets is ignored.
        vm.selectedFeature.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            showCallout(it.feature, it.latLng)
        })
    }

    /**
     * The camera position is saved on every pause, so setInitialCameraPosition can restore it the
     * next time the style loads.
     */
    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        saveCameraPosition()
    }

    /**
     * On every resume this collapses the floating menu, binds the button listeners again and logs
     * a screen view event to analytics.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        requireView().findViewById<FABsMenu>(R.id.fab_menu)?.collapseImmediately()

        setupFAB()

        val screenName = MapsFragment::class.java.simpleName
        Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
            FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * Shows the title and subtitle as the info window of a marker built from a bundled pin bitmap.
     * Selecting the marker opens its window at once, and hideCallout removes the marker to close
     * it.
     */
    private fun displayCalloutView(title: String?, subtitle: String?, latLng: LatLng) {
        if (context == null) {
            timber.log.Timber.e("context null")
            return
        }

        val options = BitmapFactory.Options()
        // ARGB_8888 with alpha turned on keeps the pin image's transparency when it becomes a
        // marker icon.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.outHeight = 0
        options.outWidth = 0


        val bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.ic_pin_invisible,
            options
        )
        bitmap.setHasAlpha(true)


        val markerViewOptions = MarkerOptions()
            .position(latLng)
            .snippet(subtitle ?: "")
            .title(title ?: "")

        val context = context ?: return

        markerViewOptions.icon(
            IconFactory.getInstance(context).fromBitmap(bitmap)
        )
        vm.map?.addMarker(markerViewOptions)?.let {
            vm.map?.selectMarker(it)
        }
    }

    /**
     * Binds the centre button to the user's location. The layers, filters and refresh items
     * collapse the menu before they navigate or refresh.
     */
    override fun setupFAB() {
        requireView().findViewById<FloatingActionButton>(R.id.fab_center)?.setOnClickListener {
            centerOnCurrentLocation(true)
        }

        val layerFAB = requireView().findViewById<TitleFAB>(R.id.fab_layers)
        layerFAB?.setOnClickListener {
            val fabMenu = requireView().findViewById<FABsMenu>(R.id.fab_menu)

            fabMenu?.collapse()
            NavHostFragment.findNavController(this)
                .navigate(
                    MapsFragmentDirections.actionMapsFragmentToMapLayersPreferenceFragment()
                )
        }

        val filtersFAB = requireView().findViewById<TitleFAB>(R.id.fab_filters)
        filtersFAB?.setOnClickListener {
            requireView().findViewById<FABsMenu>(R.id.fab_menu)?.collapse()
            NavHostFragment.findNavController(this)
                .navigate(
                    MapsFragmentDirections.actionMapsFragmentToMapFiltersPreferenceFragment()
                )
        }

        val refreshDataFAB = requireView().findViewById<TitleFAB>(R.id.fab_refresh)
        refreshDataFAB?.setOnClickListener {
            requireView().findViewById<FABsMenu>(R.id.fab_menu)?.collapse()
            refresh()
        }
    }

    /**
     * Asks for fine location and, once it is granted, moves the camera to the last known fix at
     * the current zoom. Nothing happens if the location component is not activated yet or has no
     * fix.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    private fun centerOnCurrentLocation(animate: Boolean) {
        // Check if app has access to GPS location.
        val activity = appCompatActivity ?: return
        RxPermissions(activity).request(
            Manifest.permission.ACCESS_FINE_LOCATION
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe { granted ->
                if (granted) {
                    val location = vm.map?.locationComponent
                        ?.takeIf { it.isLocationComponentActivated }
                        ?.lastKnownLocation ?: return@subscribe

                    centerOnLocation(
                        LatLng(location.latitude, location.longitude),
                        vm.map?.cameraPosition?.zoom ?: return@subscribe,
                        true
                    )
                }
            }
    }

    /**
     * Loads the style for the saved base layer. Only inside the style callback are the annotation
     * managers built, the user position shown and the camera placed, since all of them need the
     * loaded style. If settings have not loaded, no style is set here.
     */
    private fun configureMap() {

        // set the viewport style
        vm.map?.apply {
            userSettingsViewModel.userSettings.value?.let {
                val baseMapLayer = BaseMapLayer.from(it.mapSettings.baseLayer.layer) ?: return

                setStyle(mapStyle(baseMapLayer.name)) { style ->
                    mapView?.let { view ->
                        symbolManager = SymbolManager(view, this, style)
                        lineManager = LineManager(view, this, style)
                    }

                    showUserPosition()
                    setInitialCameraPosition()
                }
            }
        }

        // Registers this fragment for the map callbacks it implements.
        vm.map?.addOnCameraIdleListener(this)
        vm.map?.setOnInfoWindowCloseListener(this)
        vm.map?.addOnCameraMoveListener(this)
        vm.map?.setOnInfoWindowClickListener(this)
        vm.map?.addOnMapClickListener(this)

    }

    /**
     * Copies bearing, tilt, zoom and target into the view model's live data so the position
     * outlives the view; nothing is saved if the map never became ready.
     */
    private fun saveCameraPosition() {
        val mapboxMap = vm.map ?: return

        val lastCameraPosition = vm.lastCameraPosition

        val cpb = CameraPosition.Builder()
        cpb.apply {
            bearing(mapboxMap.cameraPosition.bearing)
            tilt(mapboxMap.cameraPosition.tilt)
            zoom(mapboxMap.cameraPosition.zoom)
            target(mapboxMap.cameraPosition.target)
        }
        lastCameraPosition.value = cpb.build()
    }

    /**
     * Jumps to the saved position without animation; if none was saved, it centres on the user's
     * location instead.
     */
    fun setInitialCameraPosition() {
        val lastPosition = vm.lastCameraPosition.value
        if (lastPosition != null) {
            vm.map?.cameraPosition = lastPosition
        } else {
            centerOnCurrentLocation(false)
        }
    }

    /**
     * Maps a base layer's enum name to a style address; any name not listed falls back to the
     * default streets style.
     */
    fun mapStyle(mapLayer: String): String {
        return when (mapLayer) {
            BaseMapLayer.DEFAULT.name -> "mapbox://styles/mapbox/streets-v11"
            BaseMapLayer.NIGHT_VIEW.name -> "mapbox://styles/mapbox/dark-v10"
            BaseMapLayer.SATELLITE_GREY.name -> "mapbox://styles/mapbox/satellite-v9"
            BaseMapLayer.STREETS.name -> "mapbox://styles/mapbox/satellite-streets-v11"
            BaseMapLayer.OUTDOOR.name -> "mapbox://styles/mapbox/outdoors-v11"
            else -> "mapbox://styles/mapbox/streets-v11"
        }
    }

    /**
     * Shows the loading state for each built-in layer and asks its view model to update; user
     * layers are not part of this refresh.
     */
    private fun refresh() {
        layerViewModels.keys.forEach {
            showLoadingMessage(it.toString())

            layerViewModels[it]?.update()
        }
    }

    /**
     * Filters are applied first and then the bounds, both written into the same fresh query.
     */
    private fun makeMapQuery(): MapQuery {
        val query = MapQuery()
        applyFiltersIfNeeded(query)
        applyGeobox(query)
        return query
    }

    /**
     * Builds one query for the current view and sends a copy to each layer whose last good bounds
     * do not fully contain the view, or to every layer when forced. A layer with no successful
     * result yet always reloads. Layers with no observer are wired up first so their result gets
     * drawn. For example, zooming in within the last loaded box fetches nothing, while panning
     * past its edge reloads.
     */
    fun reloadDataLayers(layers: List<BasicDataLayer>, forceReload: Boolean = false) {
        val query = makeMapQuery()
        layers.forEach { dl ->

            if (!getLayerViewModel(dl).layerItems.hasObservers()) {
                setupDataLayer(dl)
            }

            val box = this.lastValidGeobox[dl]

            val geoboxIsContained = box?.contains(query.geobox) ?: false


            if (!geoboxIsContained || forceReload) {

                showLoadingMessage(dl.toString())
                // The view model receives a copy, not the query object shared by the whole loop.
                var query = query.copy()
                getLayerViewModel(dl).setQuery(query)
            }

        }
    }

    /**
     * Creates the view model through the layer on first use and caches it; later calls return the
     * cached one.
     */
    private fun getLayerViewModel(layer: BasicDataLayer): LayerViewModel {
        var vm = layerViewModels[layer]
        if (vm == null) {
            vm = layer.getLayerViewModel(this)
            layerViewModels.put(layer, vm)
        }
        return vm
    }

    /**
     * Follows the same rule as reloadDataLayers, and also reloads when the loaded box is more than
     * 1.5 times the view's height. A box 3 degrees tall therefore reloads once the view is under 2
     * degrees tall, so zooming in fetches finer results.
     */
    internal fun reloadUserLayers(layers: Collection<UserLayer>, forceReload: Boolean = false) {
        val query = makeMapQuery()
        layers.forEach { layer ->

            if (!getUserLayerViewModel(layer).layerItems.hasObservers()) {
                setupUserLayer(layer)
            }

            val box = this.lastValidGeobox[layer]

            val geoboxIsContained = box?.contains(query.geobox) ?: false

            val mapZoomedOut = box?.run {
                height() > query.geobox.height() * 1.5f
            } ?: false

            val shouldReload = !geoboxIsContained || mapZoomedOut

            if (shouldReload || forceReload) {

                showLoadingMessage(layer.toString())
                getUserLayerViewModel(layer).setQuery(query.copy())
            }
        }
    }

    /**
     * Picks the view model class from the layer type and keys it by layer id, so each layer gets
     * its own instance from the fragment's store. A type not listed gets a new, unstored model
     * whose result is always null. Each call overwrites the layer's entry in userLayerViewModels,
     * and all branches need the fragment to be attached.
     */
    private fun getUserLayerViewModel(layer: UserLayer): UserLayerViewModel {
        val app = activity?.application

        val userLayerVM: UserLayerViewModel = when (layer.type) {
            UserLayerType.ESRIFeatureService -> {
                ViewModelProviders.of(
                    this, ESRIFeatureServiceVMFactory(
                        app!!, layer
                    )
                ).get(layer.id, ESRIFeatureServiceViewModel::class.java)
            }
            UserLayerType.ESRIMapService -> {
                ViewModelProviders.of(this, ESRIMapServiceVMFactory(app!!, layer))
                    .get(layer.id, ESRIMapServiceViewModel::class.java)
            }
            UserLayerType.KML -> {
                ViewModelProviders.of(this, KMLVMFactory(app!!, layer))
                    .get(layer.id, KMLViewModel::class.java)
            }
            UserLayerType.GeoRSS -> {
                ViewModelProviders.of(this, GeoRSSVMFactory(app!!, layer))
                    .get(layer.id, GeoRSSViewModel::class.java)
            }
            UserLayerType.Mapbox -> {
                ViewModelProviders.of(this, MapboxVMFactory(app!!, layer))
                    .get(layer.id, MapboxViewModel::class.java)
            }
            else -> {
                object : UserLayerViewModel(app!!, layer) {
                    override suspend fun getLayerViewModelResult(
                        query: MapQuery
                    ): UserLayerViewModelResult? = null
                }
            }
        }
        this.userLayerViewModels[layer] = userLayerVM
        return userLayerVM
    }

    /**
     * Observes results for the fragment's lifetime, not the view's. A result with items records
     * its bounds, draws the date-filtered items and clears that layer's error. A null result or
     * null items drop the bounds, so the next idle retries, and show the error. The loading state
     * is cleared either way.
     */
    private fun setupDataLayer(dataLayer: BasicDataLayer) {
        getLayerViewModel(dataLayer).layerItems.observe(this, Observer { result ->

            if (result != null && result.items != null) {
                this.lastValidGeobox[dataLayer] = result.query.geobox
                val layerResult = result

                val context = context ?: return@Observer

                val map = vm.map ?: return@Observer

                MapAppUtils.upsertBasicDataLayer(
                    context, map,
                    dataLayer,
                    filteredItemMarkers(layerResult.items),
                    true
                )

                if (invalidLayers.contains(dataLayer)) {
                    hideErrorMessage(dataLayer)
                }

            } else {
                this.lastValidGeobox.remove(dataLayer)
                showErrorMessage(dataLayer)
            }

            hideLoadingMessage(dataLayer.toString())

        })
    }

    /**
     * Applies the date filter on the client to the items already returned, using a fresh query so
     * relative filters are measured from now. With no end date, events and threat stream items
     * need a date after the start, assets always pass, and others must also be before now. With an
     * end date, everything but assets must fall strictly between start and end. Items without a
     * date are dropped, except assets. When the filter is off, the list is returned unchanged.
     */
    private fun filteredItemMarkers(itemsList: List<MapItem>?): MutableList<MapItem> {
        val userSettings = userSettingsViewModel.userSettings.value

        val enabled = userSettings?.mapSettings?.dateFilterSettings?.enabled

        val query = makeMapQuery()
        val startDate = query.startDate
        val endDate = query.endDate

        return when (enabled!!) {
            true -> {

                val l = mutableListOf<MapItem>()

                when {
                    endDate == null -> {
                        itemsList?.forEach { est ->

                            when (est.layerType) {
                                BasicDataLayer.EVENTS.toString() -> {
                                    if (est.mapItemDate?.isAfter(startDate) == true) {
                                        l.add(est)
                                    }
                                }

                                BasicDataLayer.ASSETS.toString() -> {
                                    l.add(est)
                                }

                                BasicDataLayer.THREAT_STREAM.toString() -> {
                                    if (est.mapItemDate?.isAfter(startDate) == true) {
                                        l.add(est)
                                    }
                                }

                                else -> {
                                    if (est.mapItemDate?.run {
                                            isAfter(startDate) && isBeforeNow
                                        } == true) {
                                        l.add(est)
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        itemsList?.forEach { est ->

                            when (est.layerType) {
                                BasicDataLayer.ASSETS.toString() -> {
                                    l.add(est)
                                }

                                else -> {
                                    if (est.mapItemDate?.run {
                                            isAfter(startDate) &&
                                                    isBefore(endDate)
                                        } == true) {
                                        l.add(est)
                                    }
                                }
                            }
                        }
                    }
                }



                l
            }
            else -> {
                itemsList as MutableList<MapItem>
            }
        }
    }

    /**
     * Removes each layer from the map, stops observing it and forgets its view model; if the map
     * is missing, it returns before touching any layer.
     */
    fun removeDataLayers(layers: Collection<BasicDataLayer>) {

        layers.forEach { dl ->

            val map = vm.map ?: return
            MapAppUtils.removeBasicDataLayer(map, dl)

            getLayerViewModel(dl).layerItems.removeObservers(this)
            layerViewModels.remove(dl)
        }
    }

    /**
     * A successful result carries a function that draws onto the map. It runs only when the map
     * exists, but the bounds are recorded either way.
     */
    private fun setupUserLayer(userLayer: UserLayer) {
        getUserLayerViewModel(userLayer).layerItems.observe(this, Observer { result ->

            if (result != null && result.result != null) {
                lastValidGeobox[userLayer] = result.query.geobox
                val update = result.result

                vm.map?.let { update.invoke(it) }

                if (invalidLayers.contains(userLayer)) {
                    hideErrorMessage(userLayer)
                }
            } else {
                this.lastValidGeobox.remove(userLayer)
                showErrorMessage(userLayer)
            }

            hideLoadingMessage(userLayer.toString())

        })
    }

    /**
     * Removes the style layer and source whose id is the user layer's name; with a null name
     * nothing is removed from the style, though observers and the view model entry still go.
     */
    fun removeUserLayers(layers: Collection<UserLayer>) {
        layers.forEach { layer ->
            val id = layer.name

            id?.let { vm.map?.style?.removeLayer(it) }
            id?.let { vm.map?.style?.removeSource(it) }

            getUserLayerViewModel(layer).layerItems.removeObservers(this)
            this.userLayerViewModels.remove(layer)
        }
    }

    /**
     * Removes every marker on the map and clears the selection. It returns early when nothing is
     * selected, so frequent camera moves do no marker work.
     */
    private fun hideCallout() {

        if (vm.selectedFeature.value == null) {
            return
        }

        vm.map?.markers?.forEach {
            vm.map?.removeMarker(it)
        }

        vm.selectedFeature.value = null
    }

    /**
     * Builds a position from zoom and target only, then either animates to it or jumps.
     */
    private fun centerOnLocation(latLng: LatLng, zoomLevel: Double, animate: Boolean) {

        val cpb = CameraPosition.Builder()
        cpb.apply {
            // zoom
            zoom(zoomLevel)
            // center on location
            target(latLng)
        }

        val cameraPosition = cpb.build()

        if (animate) {
            val update = CameraUpdateFactory.newCameraPosition(cameraPosition)

            vm.map?.animateCamera(update)
        } else {
            vm.map?.cameraPosition = cameraPosition
        }
    }

    private fun configureMapView() {
        mapView?.getMapAsync(this)
    }

    /**
     * The progress bar starts hidden and is shown only when showLoadingMessage records a load.
     */
    private fun configureRefreshLayout() {
        progressBar?.visibility = (View.INVISIBLE)
    }

    /**
     * Once permission is granted, activates the location component with the current style and
     * switches on tracking, so the camera follows the user. The style must be loaded for
     * activation, which is why configureMap calls this from its style callback.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    private fun showUserPosition() {
        if (this.appCompatActivity == null) {
            return
        }

        // Check if app has access to GPS location.
        RxPermissions(this.appCompatActivity!!).request(
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted ->
            if (granted) {

                val locationComponent = vm.map?.locationComponent ?: run {
                    return@subscribe
                }

                vm.map?.style?.also {
                    val context = context ?: return@subscribe

                    locationComponent.activateLocationComponent(context, it)
                }

                locationComponent.isLocationComponentEnabled = true

                locationComponent.cameraMode = CameraMode.TRACKING
            }
        }
    }

    /**
     * Works in two steps. A feature that differs from the current selection is first stored as the
     * selection, and the selection observer then calls back here with it, so only the second call
     * draws the callout. Title and subtitle are HTML-unescaped, and a missing property means no
     * callout.
     */
    private fun showCallout(
        feature: Feature,
        latLng: LatLng
    ) {

        if (vm.selectedFeature.value?.feature != feature) {
            vm.selectedFeature.value = MapViewModel.SelectedFeature(feature, latLng)
            return
        }

        val image = feature.properties() ?: return
        val title = image.get("title") ?: return
        val title_ = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(title.asString)
        val subtitle = feature.properties() ?: return
        val snippet = subtitle.get("subtitle") ?: return
        val snippet_ = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(snippet.asString)
        displayCalloutView(
            title_,
            snippet_,
            latLng
        )
    }

    /**
     * Hides the bar only when no other layer is still loading; with two layers loading, the first
     * result leaves it visible.
     */
    private fun hideLoadingMessage(id: String) {
        if (loadingLayers.contains(id)) {
            loadingLayers.remove(id)
        }
        if ((progressBar != null)
            && (progressBar!!.visibility == View.VISIBLE)
            && (loadingLayers.size == 0)
        ) {
            progressBar!!.visibility = View.INVISIBLE
        }
    }

    /**
     * The layer is recorded even when there is no progress bar, so hideLoadingMessage still
     * balances it later.
     */
    private fun showLoadingMessage(id: String) {
        if (!loadingLayers.contains(id)) {
            loadingLayers.add(id)
        }
        if ((progressBar == null)
            || (progressBar!!.visibility != View.VISIBLE)
        ) {
            progressBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Dismisses the snackbar once the last failing layer recovers; while other layers still fail,
     * the message stays up.
     */
    private fun hideErrorMessage(dl: DataLayer) {
        if (errorSnackbar == null) {
            // there is no visible error, nothing to hide
            return
        }
        invalidLayers.remove(dl)
        if (invalidLayers.size == 0) {
            // no more errors to report
            errorSnackbar?.dismiss()
        } else {
            errorSnackbar?.setText(
                getString(R.string.map_results_too_many)
            )
        }
    }

    private fun showErrorMessage(dl: DataLayer) {
        invalidLayers.also {
            if (!it.contains(dl)) {
                it.add(dl)
            }
        }
        // The snackbar is created once, anchored to the map view, and reused; after a dismiss, the
        // next error shows the same instance again. Without a map view the layer is still recorded
        // as failing, but nothing is shown.
        if (errorSnackbar == null) {
            errorSnackbar = mapView?.let {
                Snackbar.make(
                    it,
                    "",
                    Snackbar.LENGTH_INDEFINITE
                )
            } ?: return
        }
        // show is called only when the snackbar is not already on screen, so repeated errors do
        // not restart it.
        errorSnackbar?.setText(
            getString(R.string.map_results_too_many)
        )
            ?.takeIf {
                !it.isShown
            }?.show()

    }

    /**
     * Removes every spiderfy layer before its same-named source, because a source still used by a
     * layer cannot be removed, and then clears the record. It then deletes every line in the line
     * manager; in this class only breakCluster creates lines, so these are the ring's spokes.
     */
    private fun hideSpiderfy() {

        if (context == null) {
            timber.log.Timber.e("context null")
            return
        }

        vm.map?.style?.also { s ->

            vm.spiderfySources.forEach { (_, u) ->
                s.removeLayer(u.id)
                s.removeSource(u.id)
            }

            vm.spiderfySources.clear()

            val lineAnnotations = mutableListOf<Line>()

            lineManager?.annotations?.size()?.let { size ->
                for (i in 0 until size) {
                    lineManager?.annotations?.valueAt(i)?.also { annotation ->
                        lineAnnotations.add(annotation)
                    }
                }

                if (lineAnnotations.isNotEmpty()) {
                    lineManager?.delete(lineAnnotations)
                }
            }
        }
    }

    private fun makeErrorText(dlList: List<BasicDataLayer>): String {
        return ("Too many "
                + TextUtils.join(", ", dlList).toLowerCase()
                + " to load, please zoom in.")
    }

}
