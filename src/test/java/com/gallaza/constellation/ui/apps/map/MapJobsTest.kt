/*
 * Exercises the map screen under Robolectric against the seeded server. Each test reaches the
 * MapboxMap through MapsFragment's MapViewModel and works the FAB menu's layers and filters
 * screens. It then reads what was drawn from the style's sources, which are named after their
 * layers. Chosen layers, base map and filters are also checked in the user's server settings.
 * device() runs before every test, granting fine location and setting a GPS fix that the centring
 * and in-view checks depend on. The last test starts LocationUpdatesService by hand and feeds it
 * location fixes.
 */
package com.gallaza.constellation.ui.apps.map

import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.apps.checkRow
import com.gallaza.constellation.ui.apps.clickRightIcon
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.fragment
import com.gallaza.constellation.ui.apps.fragments
import com.gallaza.constellation.ui.apps.map.fragments.MapLayersPreferenceFragment
import com.gallaza.constellation.ui.apps.map.fragments.MapsFragment
import com.gallaza.constellation.ui.apps.map.viewmodels.MapViewModel
import com.gallaza.constellation.ui.apps.serverSettings
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.gallaza.constellation.ui.apps.assets.fragments.AssetFragment
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.RasterSource
import jahirfiquitiva.libs.fabsmenu.FABsMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.services.data.services.LocationUpdatesService
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Map, layers, filters, team members and location sharing. */
// A tall screen, so that lists and preference screens show all their rows
@Config(qualifiers = "h2000dp")
class MapJobsTest : AppTest() {

    /**
     * Read fresh on each use, so it is always the current fragment's map; the !! fails the test if
     * the map is not ready yet.
     */
    private val map: MapboxMap get() = ViewModelProvider(fragment<MapsFragment>())[MapViewModel::class.java].map!!

    /** The titles of the features of a source on the map stand-in. */
    private fun titles(source: String): List<String>? = (map.style?.getSource(source) as? GeoJsonSource)
        ?.featureCollection?.features()?.map { it.getStringProperty("title") }

    /** Opens the map's FAB menu and taps one of its buttons. */
    private fun menu(id: Int) {
        // The main menu button has to be clicked first so the child button is there to be clicked.
        view<FABsMenu>(R.id.fab_menu).menuButton.performClick()
        click(id)
    }

    /** The device is near the seed's pump station and lets the app use its location. */
    @Before
    fun device() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // These coordinates are the ones the centring tests compare the camera target to, within
        // 1e-6.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.785; longitude = -122.405; time = System.currentTimeMillis() })
    }

    /** Map opened, with these data layers ticked on its layers screen. */
    private fun openMapWithLayers(vararg layers: String) {
        login()
        openFromDrawer("Map")
        menu(R.id.fab_layers)
        // Each clickRow ticks one data layer; back() returns to the map, which then loads the
        // ticked layers.
        layers.forEach { clickRow(it) }
        back()
    }

    @Test
    fun dataLayersShowObjectsNearMyLocation() {
        openMapWithLayers("Assets", "Threat Stream")
        // Centred on my location, which the map tracks
        assertEquals(37.785, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(listOf("North pump station"), titles("Assets"))
        // The stub server answered the threat-stream query with the items in view
        assertTrue(titles("Threat Stream")!!.contains("Road closure on Main St"))
        // A marker layer's id is the source name followed by the drawable's resource id, that is
        // "Assets" joined to the integer R.drawable.ic_pin_asset.
        assertTrue("Assetsmarker" + R.drawable.ic_pin_asset in map.style!!.layers.map { it.id })
        // The chosen layers are the user's settings, locally and on the server
        @Suppress("UNCHECKED_CAST")
        val visible = ((serverSettings()["map"] as Map<String, Any?>)["visible_layers"] as Map<String, Any?>)["layers"] as List<String>
        // Compared as sets because the order of the saved layers is not checked.
        assertEquals(setOf("Assets", "Threat Stream"), visible.toSet())
    }

    /** A user layer the server holds (json), ticked on the map's user layers screen; back on the layers screen. */
    private fun tickUserLayer(json: String, name: String) {
        serverCreate("layers", json)
        login()
        openFromDrawer("Map")
        menu(R.id.fab_layers)
        // The category and its one row share the title: the row is the list's last
        fragment<MapLayersPreferenceFragment>().listView.let { it.getChildAt(it.childCount - 1) }.performClick()
        follow()
        // Ticks the layer's check box on the user layers screen.
        checkRow(name)
        back()
    }

    @Test
    fun userLayerShowsTheServiceFeatures() {
        tickUserLayer("""{"name": "Pump stations (KML)", "type": "KML", "url": "http://gis.example/gis/assets/kml"}""", "Pump stations (KML)")
        // The layers screen lists each ticked user layer with a bullet in front.
        assertTrue(" • Pump stations (KML)" in texts())
        back()
        // The KML document's placemarks, fetched from the layer's URL
        assertEquals(listOf("North pump station"), titles("Pump stations (KML)"))
        @Suppress("UNCHECKED_CAST")
        val visible = ((serverSettings()["map"] as Map<String, Any?>)["visible_layers"] as Map<String, Any?>)["layers"] as List<String>
        assertTrue("Pump stations (KML)" in visible)
        // Another base map: its style starts without sources, and the user layer is drawn on it again
        menu(R.id.fab_layers)
        clickRow("Night View")
        back()
        // Choosing "Night View" sets this style URI.
        assertEquals("mapbox://styles/mapbox/dark-v10", map.style!!.uri)
        assertEquals(listOf("North pump station"), titles("Pump stations (KML)"))
    }

    @Test
    fun mapServiceLayerDrawsItsExportedTiles() {
        tickUserLayer("""{"name": "Parcels", "type": "ESRIMapService", "url": "https://gis.example/arcgis/rest/services/Parcels/MapServer", "layers": "0"}""", "Parcels")
        back()
        // An ESRI map service layer becomes a raster source whose only entry is a tile URL
        // template.
        val tiles = (map.style!!.getSource("Parcels") as RasterSource).tileSet.tiles.single()
        assertTrue(tiles, tiles.startsWith("https://gis.example/arcgis/rest/services/Parcels/MapServer/export?"))
        // The {bbox-epsg-3857} placeholder is filled in by the map for each tile it requests.
        assertTrue(tiles.endsWith("&bbox={bbox-epsg-3857}"))
    }

    @Test
    fun baseMapChoiceRestylesTheMap() {
        login()
        openFromDrawer("Map")
        menu(R.id.fab_layers)
        clickRow("Night View")
        // scrollTo returns the row's view, which is cast to CheckedTextView to read its tick.
        assertTrue((scrollTo("Night View") as android.widget.CheckedTextView).isChecked)
        back()
        assertEquals("mapbox://styles/mapbox/dark-v10", map.style!!.uri)
        @Suppress("UNCHECKED_CAST")
        assertEquals("Night View", ((serverSettings()["map"] as Map<String, Any?>)["base_layer"] as Map<String, Any?>)["layer"])
    }

    @Test
    fun refreshShowsServerChanges() {
        openMapWithLayers("Assets")
        val asset = server.objects("assets").single()
        @Suppress("UNCHECKED_CAST")
        server.add("assets", asset.toMutableMap().apply { put("overview", (get("overview") as Map<String, Any?>) + ("name" to "North pump station (closed)")) })
        menu(R.id.fab_refresh)
        // idle(500) gives the refresh time to fetch and redraw.
        idle(500)
        assertTrue("North pump station (closed)" in titles("Assets")!!)
        assertTrue("North pump station" !in titles("Assets")!!)
        @Suppress("UNCHECKED_CAST")
        assertEquals("North pump station (closed)", (localObject(asset["id"] as String)!!["overview"] as Map<String, Any?>)["name"])
    }

    @Test
    fun clusterTapFansOutItsPoints() {
        serverCreate("assets", """{"type": "facility", "status": "active", "overview": {"name": "South pump station", "tag": ["water"]},
            "location": {"longlat": [-122.40005, 37.79]}}""")
        openMapWithLayers("Assets")
        // At the closest zoom the two stations, a few metres apart, are drawn as one cluster
        val between = LatLng(37.79, -122.400025)
        map.cameraPosition = CameraPosition.Builder().target(between).zoom(MapsFragment.maxZoomLevelPreference).build()
        idle()
        // The screen point of the midpoint, where a DOWN and then an UP event make a tap.
        val at = map.projection.toScreenLocation(between)
        val mapView = view<com.mapbox.mapboxsdk.maps.MapView>(R.id.mapView)
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            // The arguments are downTime 0, eventTime 0, the action, x, y and metaState 0.
            mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, at.x, at.y, 0))
        }
        idle()
        // The tapped cluster's points are fanned out around it
        val fan = map.style!!.sources.single { it.id.startsWith(MapsFragment.SPIDERFY_KEY) } as GeoJsonSource
        assertEquals(setOf("North pump station", "South pump station"), fan.featureCollection.features()!!.map { it.getStringProperty("title") }.toSet())
    }

    @Test
    fun dateFilterKeepsRecentItems() {
        // Copies an existing item under a new id with date_ms and createddate set to now in UTC,
        // so it falls inside the last day; the check below shows it is the only item that does.
        val fresh = server.objects("squintems").first().toMutableMap().apply {
            put("id", "5f1a0000000000000000c003"); put("header", "Water main break"); put("date_ms", System.currentTimeMillis())
            put("security", mapOf("tenant" to "acme", "createddate" to java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).toString(), "readers" to listOf("acme")))
        }
        server.add("squintems", fresh)
        openMapWithLayers("Assets", "Threat Stream")
        menu(R.id.fab_filters)
        clickRow("Filter by date")
        clickRow("Time window")
        // The list entry "Last day" is stored in the settings as "Last Day", as checked below.
        chooseInList("Last day")
        back()
        // The server was asked for the last 24 hours only; assets are never filtered by date
        assertEquals(listOf("Water main break"), titles("Threat Stream"))
        assertEquals(listOf("North pump station"), titles("Assets"))
        @Suppress("UNCHECKED_CAST")
        val dateFilter = ((serverSettings()["map"] as Map<String, Any?>)["filters"] as Map<String, Any?>)["datefilter"] as Map<String, Any?>
        assertEquals(true, dateFilter["enabled"])
        assertEquals("Last Day", dateFilter["time"])
    }

    /** The tag filter keeps the objects that carry the tags typed on the filters screen. */
    @Test
    fun tagFilterKeepsTaggedObjects() {
        serverCreate("assets", """{"type": "facility", "status": "active", "overview": {"name": "East sewer lift", "tag": ["sewer"]},
            "location": {"longlat": [-122.402, 37.788]}}""")
        openMapWithLayers("Assets")
        assertEquals(setOf("North pump station", "East sewer lift"), titles("Assets")!!.toSet())
        menu(R.id.fab_filters)
        clickRow("Filter by tag")
        // One list of tags, however often the screen's rows are bound
        assertEquals(1, texts().count { it == "Tap + to add tags" })
        fill("Add tags", "sewer")
        clickRightIcon("Add tags")
        back()
        assertEquals(listOf("East sewer lift"), titles("Assets"))
        // The tag's close icon, then another tag
        menu(R.id.fab_filters)
        // Climbs from the tag's text up to its list item container, then taps the icon inside that
        // row's right-icon component to remove the tag.
        var row = scrollTo("sewer")
        while (row.id != R.id.list_item_container) row = row.parent as android.view.View
        row.findViewById<android.view.View>(R.id.component_icon_right).findViewById<android.view.View>(R.id.icon).performClick()
        fill("Add tags", "water")
        clickRightIcon("Add tags")
        back()
        assertEquals(listOf("North pump station"), titles("Assets"))
        @Suppress("UNCHECKED_CAST")
        val tagFilter = ((serverSettings()["map"] as Map<String, Any?>)["filters"] as Map<String, Any?>)["tags"] as Map<String, Any?>
        // The filter stays enabled and holds only "water" once "sewer" is removed.
        assertEquals(listOf(true, listOf("water")), listOf(tagFilter["enabled"], tagFilter["list"]))
    }

    @Test
    fun centreOnMyLocation() {
        openMapWithLayers("Assets")
        // The camera is moved away to 0,0 at zoom 3 so that the centring after the tap can be
        // measured.
        map.cameraPosition = CameraPosition.Builder().target(LatLng(0.0, 0.0)).zoom(3.0).build()
        click(R.id.fab_center)
        assertEquals(37.785, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(-122.405, map.cameraPosition.target.longitude, 1e-6)
    }

    @Test
    fun calloutOpensObject() {
        openMapWithLayers("Assets")
        // single() holds because only the one station is in the Assets source.
        val feature = (map.style!!.getSource("Assets") as GeoJsonSource).featureCollection.features()!!.single()
        // The renderer stand-in finds no feature under a tap: the tapped feature is chosen as a tap would
        ViewModelProvider(fragment<MapsFragment>())[MapViewModel::class.java].selectedFeature.value =
            MapViewModel.SelectedFeature(feature, LatLng(37.79, -122.4))
        idle()
        // The newest marker is the callout of the selected feature.
        val marker = map.markers.last()
        assertEquals("North pump station", marker.title)
        // The callout's info window opens the object
        fragment<MapsFragment>().onInfoWindowClick(marker)
        follow()
        assertTrue(fragments().any { it is AssetFragment })
        assertTrue("North pump station" in texts())
    }

    @Test
    fun threatStreamCalloutOpensTheItem() {
        openMapWithLayers("Threat Stream")
        val feature = (map.style!!.getSource("Threat Stream") as GeoJsonSource).featureCollection.features()!!
            .first { it.getStringProperty("title") == "Road closure on Main St" }
        ViewModelProvider(fragment<MapsFragment>())[MapViewModel::class.java].selectedFeature.value =
            MapViewModel.SelectedFeature(feature, LatLng(37.78, -122.41))
        idle()
        fragment<MapsFragment>().onInfoWindowClick(map.markers.last())
        follow()
        // The single item, fetched from the server by its id
        assertTrue(fragments().any { it is com.gallaza.constellation.ui.apps.threatstreams.fragments.SquintemFragment })
        assertTrue(texts().containsAll(listOf("Road closure on Main St", "Main St is closed between 1st and 3rd for repairs")))
    }

    @Test
    fun shareMyLocationAndBrowseTeam() {
        login()
        openFromDrawer("Settings")
        clickRow("Team members")
        clickRow("Share my location")
        // The service the switch starts, run as Android runs it; the location client's fix is handed to it
        val intent = shadowOf(app).nextStartedService
        assertEquals(LocationUpdatesService::class.java.name, intent.component?.className)
        // The service is created, then given startCommand with flags 0 and startId 1.
        val service = Robolectric.buildService(LocationUpdatesService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached || shadowOf(service).lastForegroundNotification != null)
        // The service's private locationCallback field is read by reflection so the test can
        // deliver fixes itself; renaming that field breaks this test.
        val callback = service.javaClass.getDeclaredField("locationCallback").apply { isAccessible = true }.get(service) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = 37.7; longitude = -122.3; time = System.currentTimeMillis() })))
        idle(500)
        awaitUploads()
        // single(): the device holds one team member, the user's own.
        val mine = localObjects(CBLView.TeamMembers).single()
        assertEquals(listOf(37.7, -122.3), listOf(mine["Latitude"], mine["Longitude"]))
        val shared = serverObjects("team_members").single()
        assertEquals(listOf(AppTest.USER, 37.7, -122.3), listOf(shared["Username"], shared["Latitude"], shared["Longitude"]))
        // A later fix reaches the server too (the app sends the same member again)
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = 37.8; longitude = -122.4; time = System.currentTimeMillis() })))
        idle(500)
        awaitUploads()
        // single() again: the later fix updated the same member on the server instead of adding a
        // second one.
        assertEquals(listOf(37.8, -122.4), serverObjects("team_members").single().let { listOf(it["Latitude"], it["Longitude"]) })
        // The team list, from the team members settings, and the member's screen
        clickRow("Show team members")
        // "Default" is the row that lists the team the user belongs to.
        clickRow("Default")
        assertTrue(AppTest.USER in texts())
        assertTrue("Location last shared" in texts())
    }
}
