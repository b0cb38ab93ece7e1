/*
 * Drives the assets mini-app end to end, each test starting from login against the stub server.
 * Each test then checks what the screen shows through texts(), and what was stored on the device
 * (localObjects, localObject) and on the server (serverObjects). Most taps are followed by
 * follow() or idle(), and assertions come only after them. Several tests use a tall screen
 * qualifier so that every section of the asset screen is laid out and its headers can be found by
 * text.
 */
package com.gallaza.constellation.ui.apps

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.File

/** The assets and hazmat jobs, each from the app's start against the stub server. */
class AssetsJobsTest : AppTest() {

    @Test
    fun listsAndViewsAsset() {
        login()
        openApp("Assets")
        assertTrue(texts().toString(), texts().containsAll(listOf("North pump station", "facility")))
        clickRow("North pump station")
        // The asset's screen adds the Overview header and the type value to the name shown in the
        // list row.
        assertTrue(texts().toString(), texts().containsAll(listOf(app.getString(R.string.app_common_overview), "North pump station", "water")))
    }

    /**
     * The list's menu offers the server's filter columns (not Name), with the values of the assets
     * on the device when the list opens: one downloaded later adds its type; a picked type lists
     * its assets only.
     */
    @Test
    fun filtersByServerColumns() {
        login()
        openApp("Assets")
        // Gathers the top-level items of the list fragment's options menu that have a submenu;
        // each such item is one filter column, titled after the column, with its values in the
        // submenu.
        fun filters() = fragment<com.gallaza.constellation.ui.apps.assets.fragments.AssetsListFragment>().optionsMenu!!
            .let { menu -> (0 until menu.size()).map { menu.getItem(it) }.filter { it.hasSubMenu() } }
        assertEquals(listOf("Type", "Status"), filters().map { it.title.toString() })
        @Suppress("UNCHECKED_CAST")
        server.add("assets", serverObjects("assets").single().toMutableMap().apply {
            put("id", "5f1a0000000000000000b002"); put("type", "vehicle")
            put("overview", (get("overview") as Map<String, Any?>) + ("name" to "Tanker truck 7"))
        })
        // A pull downloads it; the list opened again offers its type
        val swipe = view<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (swipe.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh listener is read from the private field and called directly, which runs the
        // refresh that a pull would start without any gesture.
        follow()
        // Leaving for Events and coming back reopens the list, whose filter values are gathered
        // when it opens; without this the menu would still offer only the seed's type.
        openApp("Events")
        openApp("Assets")
        val type = filters().single { it.title.toString() == "Type" }.subMenu!!
        val choices = (0 until type.size()).map { type.getItem(it) }
        // Compared as a set, since the order of the values is not checked.
        assertEquals(setOf("facility", "vehicle"), choices.map { it.title.toString() }.toSet())
        (choices.single { it.title.toString() == "vehicle" } as androidx.appcompat.view.menu.MenuItemImpl).invoke()
        // invoke() runs the vehicle item as a tap would; idle(500) comes before the rows are read.
        follow()
        idle(500)
        // Once the filter is applied, only the vehicle asset is left in the list.
        assertTrue(texts().toString(), "Tanker truck 7" in texts())
        assertTrue(texts().toString(), "North pump station" !in texts())
    }

    @Test
    fun createsFromTemplate() {
        login()
        openApp("Assets")
        // The fab opens the template list, and the Facility template is picked from it.
        click(R.id.fab)
        clickRow("Facility")
        // The new asset opens in its overview editor, the name required
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()!!
        // The first shown text field of the latest dialog is taken as the name field, the one the
        // overview editor requires.
        val name = allViews(sheet.window!!.decorView).filterIsInstance<com.google.android.material.textfield.TextInputLayout>().first { it.isShown }
        name.editText!!.setText("South tank farm")
        idle()
        // The editor closes as the user swipes it away
        sheet.dismiss()
        follow()
        idle(500)
        assertTrue(texts().toString(), "South tank farm" in texts())
        // The new asset is looked up by name in both stores; single() fails if it was saved twice
        // or not at all, and its type comes from the template.
        for (assets in listOf(localObjects(CBLView.Assets), serverObjects("assets"))) {
            val made = assets.single { (it["overview"] as Map<*, *>)["name"] == "South tank farm" }
            assertEquals("facility", made["type"])
        }
        // Back from the new asset goes to the assets list, past the template list
        back()
        assertTrue(texts().toString(), texts().containsAll(listOf("Assets", "North pump station", "South tank farm")))
        assertFalse(texts().toString(), app.getString(R.string.asset_choose_template) in texts())
    }

    @Test
    fun editsHazmatFacilityInfo() {
        login()
        openApp("Assets")
        clickRow("North pump station")
        // The asset screen's sections live in one RecyclerView, so the hazmat header exists as a
        // child only once it is scrolled into view.
        val list = view<android.view.ViewGroup>(R.id.recycler_view)
        fun header() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v ->
            v.findViewById<android.widget.TextView>(R.id.section_header)?.text?.toString() == app.getString(R.string.asset_hazmat_info) }
        // Scrolls at most 20 times by 200 px, so up to 4000 px, and stops once the header is laid
        // out; the !! below fails if it never is.
        repeat(20) { if (header() == null) { list.scrollBy(0, 200); idle() } }
        // The header's edit icon opens the hazmat facility editor.
        header()!!.findViewById<android.view.View>(R.id.icon_touch_delegate).performClick()
        follow()
        // Tier II: Yes
        val tier2 = allViews(view(R.id.recycler_view)).filterIsInstance<android.widget.Spinner>().toList()[1]
        // The Tier II spinner is the second spinner in the editor's list; Yes is found by the
        // adapter item's text rather than by a fixed position.
        tier2.setSelection((0 until tier2.adapter.count).first { tier2.adapter.getItem(it).toString() == "Yes" })
        idle()
        // Leaving the editor with back is what saves here; the stores are read only after
        // idle(500).
        back()
        idle(500)
        val local = localObject("5f1a0000000000000000b001")!!["hazmat"] as Map<*, *>
        val remote = serverObjects("assets").single()["hazmat"] as Map<*, *>
        // The device copy is read by the seeded asset's id, and the server copy as the server's
        // only asset.
        assertEquals(listOf("Yes", "Yes"), listOf(local["tierii"], remote["tierii"]))
    }

    /**
     * Id of the seeded asset, used to read its device copy.
     */
    private val pumpStation = "5f1a0000000000000000b001"
    /**
     * Logs in and opens the seeded asset's screen; the tests below all start from here.
     */
    private fun openPumpStation() {
        login()
        openApp("Assets")
        clickRow("North pump station")
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp") // every section of the asset screen shown
    fun editsDetails() {
        openPumpStation()
        // The Details sheet is edited and then closed by dismissal, as a swipe would close it.
        editSection("Details")
        fill("Hazard class", "8")
        dismissSheet()
        assertTrue(texts().toString(), "8" in texts())
        // Both the device copy and the server's only asset hold the new hazard class under
        // details.
        for (asset in listOf(localObject(pumpStation)!!, serverObjects("assets").single())) assertEquals("8", (asset["details"] as Map<*, *>)["hazard_class"])
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun addsEditsAndDeletesContacts() {
        openPumpStation()
        // Runs the shared contacts flow on the assets collection; the asset's name is used to
        // reopen its screen.
        addEditAndDeleteContacts("assets", "North pump station")
    }

    /** The asset's employment entry (from the server) opens its sheet, whose edit sheet changes its title on the device and the server. */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun viewsAndEditsEmployment() {
        // Adds an employment entry to the seeded asset on the server before login; the map keeps
        // the asset's id, and the later single() calls show the collection still holds one asset.
        server.add("assets", serverObjects("assets").single() + ("employment" to listOf(mapOf("title" to "Plant operator", "supervisor" to "Grace Hopper"))))
        openPumpStation()
        // The employment row opens the entry's sheet, and its Contact section edits that same
        // entry.
        clickRow("Plant operator")
        assertTrue(texts().toString(), texts().containsAll(listOf("Grace Hopper", "Plant operator")))
        editSection("Contact")
        fill("Title", "Shift supervisor")
        dismissSheet()
        assertTrue(texts().toString(), "Shift supervisor" in texts())
        for (asset in listOf(localObject(pumpStation)!!, serverObjects("assets").single()))
            // Only the title changes; the supervisor is kept in both stores.
            assertEquals(listOf("Shift supervisor", "Grace Hopper"), ((asset["employment"] as List<*>).single() as Map<*, *>).let { listOf(it["title"], it["supervisor"]) })
    }

    /**
     * A new hazmat item takes an entry of the hazmat library; an empty quantity unit is refused; the
     * item is deleted, and a later item takes another entry in its own place.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun addsHazmatItemFromLibrary() {
        // The user has turned on the hazmat library's download: it comes with the data at login
        com.gallaza.constellation.utils.PreferenceUtils.setDownloadHazmatItems(app, true)
        // A third library entry on the server, next to the seeded ones; it is used later as a
        // second item.
        server.add("hazmat_library", mapOf("id" to "5f1a0000000000000000d003", "name" to "Propane", "unna" to "UN1075"))
        openPumpStation()
        editSection("Hazmat items")
        // The name's search icon opens the library
        clickRightIcon(app.getString(R.string.hazmat_item_name))
        // Three library entries are on the device: the two seeded ones and Propane, downloaded at
        // login because of the preference set above.
        assertEquals(3, localObjects(CBLView.HazmatItems).size)
        // Checking a library entry picks it and fills the item with that entry's values, shown
        // once back on the item.
        checkRow("Chlorine")
        back()
        assertTrue(texts().toString(), texts().containsAll(listOf("Chlorine", "UN1017", "7782-50-5", "124")))
        fill("Quantity", "12")
        pick("Quantity units", "Pounds")
        // Picking the empty unit is refused, so Pounds stays, as the stored quantityUnit shows.
        pick("Quantity units", "")
        // The two backs return to the asset's screen, where the new item is listed.
        back()
        back()
        assertTrue(texts().toString(), "Chlorine" in texts())
        for (asset in listOf(localObject(pumpStation)!!, serverObjects("assets").single())) {
            val item = ((asset["hazmat"] as Map<*, *>)["items"] as List<*>).single() as Map<*, *>
            assertEquals(listOf("Chlorine", "UN1017", "12", "Pounds"), listOf(item["name"], item["unna"], item["quantity"], item["quantityUnit"]))
        }
        // Adds two more items, Propane and then Ammonia, each from a new item's editor; the three
        // backs return to the asset's screen.
        for (entry in listOf("Propane", "Ammonia, anhydrous")) {
            editSection("Hazmat items")
            clickRightIcon(app.getString(R.string.hazmat_item_name))
            checkRow(entry)
            repeat(3) { back() }
        }
        // Deleting Chlorine leaves Propane first and Ammonia second in the items list.
        deleteRows("Chlorine")
        assertFalse(texts().toString(), "Chlorine" in texts())
        // The last item, moved up by the deletion, takes Chlorine; Propane stays as it was
        clickRow("Ammonia, anhydrous")
        // The item's own details section holds the name field with the library search.
        editSection(app.getString(R.string.app_common_details))
        clickRightIcon(app.getString(R.string.hazmat_item_name))
        checkRow("Chlorine")
        repeat(3) { back() }
        assertTrue(texts().toString(), texts().containsAll(listOf("Propane", "Chlorine")))
        back()
        // Order matters: Propane keeps its place and UN number, and the second slot, Ammonia
        // before, now holds Chlorine with its number.
        for (asset in listOf(localObject(pumpStation)!!, serverObjects("assets").single()))
            assertEquals(listOf("Propane" to "UN1075", "Chlorine" to "UN1017"),
                ((asset["hazmat"] as Map<*, *>)["items"] as List<*>).map { (it as Map<*, *>).let { item -> item["name"] to item["unna"] } })
    }

    /** With the hazmat library never downloaded, its list offers the download, which fills it from the server. */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun downloadsEmptyHazmatLibrary() {
        openPumpStation()
        editSection("Hazmat items")
        clickRightIcon(app.getString(R.string.hazmat_item_name))
        // A library that was never downloaded shows the download prompt over an empty list.
        assertTrue(texts().toString(), texts().containsAll(listOf(app.getString(R.string.hazmat_item_download_database), "No items")))
        // Confirming downloads the library from the server.
        clickText(app.getString(R.string.multi_select_ok))
        assertTrue(texts().toString(), texts().containsAll(listOf("Chlorine", "Ammonia, anhydrous")))
        assertEquals(setOf("Chlorine", "Ammonia, anhydrous"), localObjects(CBLView.HazmatItems).map { it["name"] }.toSet())
        // Confirming also turns on the download preference, the same one set directly in the test
        // above.
        assertTrue(com.gallaza.constellation.utils.PreferenceUtils.getDownloadHazmatItems(app))
    }

    /**
     * A file shared into the app makes a new asset from a template; the file is uploaded as one of
     * its documents and listed in its Documents section.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun createsFromSharedFile() {
        login()
        // The app asks the server's version (2.3.4: documents are uploaded, not embedded) as it starts, which Robolectric does before this test's server is up
        (app as com.gallaza.constellation.ui.App).neutronVersion =
            (serverObjects("versions").first { it["id"] == "neutron" }["values"] as Map<*, *>)["current_version"] as String
        // A three-byte file in the app's cache; only its name is checked later.
        val file = File(app.cacheDir, "tank.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // An ACTION_SEND aimed at the assets share component, carrying the file's Uri as
        // EXTRA_STREAM.
        launch(android.content.Intent(android.content.Intent.ACTION_SEND).setComponent(android.content.ComponentName(app, "${app.packageName}.share.asset"))
            .setType("image/png").putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(file)))
        // The shared file leads to the template list, and the asset is made from the picked
        // template as a plain create would be.
        clickRow("Facility")
        awaitUploads() // the file is attached at once
        fill("Name", "Tank photo site")
        dismissSheet()
        idle(500)
        assertTrue(texts().toString(), texts().containsAll(listOf("Tank photo site", "Documents", "tank.png")))
        val made = serverObjects("assets").single { (it["overview"] as Map<*, *>)["name"] == "Tank photo site" }
        // The server document is found by parent_id, the new asset's id, and keeps the shared
        // file's name.
        assertEquals("tank.png", (serverObjects("documents").single { it["parent_id"] == made["id"] }["file"] as Map<*, *>)["file_name"])
        // The device holds the document link under the same parent.
        assertEquals("tank.png", localObjects(CBLView.LinkDocuments).single { it["parent_id"] == made["id"] }["file_name"])
    }

    /** Without Play services the name's place search shows Google's prompt and the editor stays. */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun placeSearchWithoutPlayServices() {
        openPumpStation()
        editSection("Overview")
        clickRightIcon("Name")
        // Without Play services, the prompt is the first text shown.
        assertTrue(texts().toString(), texts().first().contains("Google Play services"))
        // The overview editor's sheet is still showing.
        assertTrue(fragment<com.gallaza.constellation.ui.apps.assets.fragments.AssetOverviewEditBottomBarFragment>().dialog!!.isShowing)
        // No intent left the app, so the place search was not started.
        assertTrue(otherIntents.toString(), otherIntents.isEmpty())
    }
}
