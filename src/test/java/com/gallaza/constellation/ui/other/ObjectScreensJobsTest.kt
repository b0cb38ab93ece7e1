/*
 * Exercises the sections every object screen embeds on the seeded asset: annotations, documents,
 * linked objects, contacts, addresses and URLs. The screen is tall, so every section lays out.
 * Each test opens its object and acts through the section's rows, then checks the same change in
 * three places: the visible texts, the local database views and the test server's collections.
 * Other apps are played through Robolectric: otherApps registers handlers so that outgoing intents
 * resolve, and receiveResult answers the intents the app sends out. assertAttached reads the
 * server's private files map by reflection to compare uploaded bytes.
 */
package com.gallaza.constellation.ui.other

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.apps.checkRow
import com.gallaza.constellation.ui.apps.clickRightIcon
import com.gallaza.constellation.ui.apps.createAssessment
import com.gallaza.constellation.ui.apps.deleteRows
import com.gallaza.constellation.ui.apps.dismissSheet
import com.gallaza.constellation.ui.apps.editSection
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.openApp
import com.gallaza.constellation.ui.apps.typeInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The parts every object screen embeds, on the seed's asset. */
@Config(qualifiers = "w400dp-h3000dp") // tall enough for every section of the asset screen
class ObjectScreensJobsTest : AppTest() {

    /**
     * The seeded asset's id, used to check that annotations, documents and links point at it.
     */
    private val assetId = "5f1a0000000000000000b001"

    /**
     * Sets neutronVersion on the App from the server's versions record. It then idles 500 ms each
     * time the list is still empty, up to 20 times (10,000 ms at most), and opens the first row of
     * the list shown after login.
     */
    private fun openAsset() {
        login()
        // The app asks the server's version as it starts, which Robolectric does before this test's server is up
        (app as com.gallaza.constellation.ui.App).neutronVersion =
            (serverObjects("versions").first { it["id"] == "neutron" }["values"] as Map<*, *>)["current_version"] as String
        repeat(20) { if (view<RecyclerView>(R.id.recycler_view).childCount == 0) idle(500) }
        view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        follow()
    }

    /**
     * An annotation added on an object, with a text and a sentiment, is saved on leaving its editor
     * and listed; its text, sentiment and visibility are then changed, and it is deleted.
     */
    @Test
    fun annotations() {
        openAsset()
        // The touch delegate in the Annotations section header opens the editor for a new
        // annotation.
        clickIn("Annotations", R.id.icon_touch_delegate)
        typeIn("Write an annotation", "Gate is rusty")
        pick("Select:", "Negative")
        scrollTo("Negative")
        // Leaving the editor saves it: the one local annotation has the picked sentiment and
        // points at the asset, and the server copy has the typed text and USER as creator.
        back()
        val local = localObjects(CBLView.Annotations).single()
        assertEquals("Negative", local["sentiment"])
        assertEquals(assetId, (local["object"] as Map<*, *>)["id"])
        val server = serverObjects("annotations").single()
        assertEquals("Gate is rusty", server["text"])
        assertEquals(USER, server["creator"])
        scrollTo("Gate is rusty")

        clickRow("Gate is rusty")
        typeIn("Write an annotation", "Gate is mended")
        pick("Select:", "Positive")
        // A group typed into Add permissions and added with its right icon is stored in the
        // server's security.vis_groups as a tenant-prefixed group id.
        fill("Add permissions", "Field team")
        clickRightIcon("Add permissions")
        back()
        val edited = serverObjects("annotations").single()
        assertEquals(listOf("Gate is mended", "Positive"), listOf(edited["text"], edited["sentiment"]))
        assertTrue(edited.toString(), ((edited["security"] as Map<*, *>)["vis_groups"] as List<*>).contains("acme-field"))
        assertEquals("Gate is mended", localObjects(CBLView.Annotations).single()["text"])
        scrollTo("Gate is mended")

        // Deleting the row removes the annotation from the server, from the device and from the
        // list.
        deleteRows("Gate is mended")
        assertEquals(emptyList<Any>(), serverObjects("annotations"))
        assertEquals(emptyList<Any>(), localObjects(CBLView.Annotations))
        assertFalse("Gate is mended" in texts())
    }

    /** A file picked on the device is attached to the object, shown, captioned and deleted. */
    @Test
    fun documents() {
        openAsset()
        clickIn("Documents", R.id.icon_touch_delegate)
        clickRow(app.getString(R.string.document_upload_file))
        // The document picker (another app) returns a text file
        val picked = otherIntents.single()
        // The upload row asks another app for content with ACTION_GET_CONTENT; the test answers
        // through receiveResult with a file URI to a text file it has just written.
        assertEquals(Intent.ACTION_GET_CONTENT, picked.action)
        val file = java.io.File(app.filesDir, "gate-report.txt").apply { writeText("Gate is rusty") }
        shadowOf(activity).receiveResult(picked, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        follow()
        // awaitUploads and the extra idle let the upload finish and the section refresh before the
        // row is searched for.
        awaitUploads()
        idle(500)
        scrollTo("gate-report.txt")
        // One document record has the asset as parent and one link record holds the content type;
        // the server's files map, keyed by the link's file_original_id, must hold the written text
        // as bytes.
        val upload = serverObjects("documents").single()
        assertEquals(assetId, upload["parent_id"])
        val link = serverObjects("links").single()
        assertEquals("text/plain", link["content_type"])
        assertEquals(assetId, localObjects(CBLView.LinkDocuments).single()["parent_id"])
        assertEquals("Gate is rusty", String(server.javaClass.getDeclaredField("files").apply { isAccessible = true }
            .get(server).let { (it as Map<*, *>)[link["file_original_id"]] as Map<*, *> }["bytes"] as ByteArray))

        clickRow("gate-report.txt")
        // Changing the caption in the document's editor and leaving it updates both the server's
        // link and the local link document.
        typeInRow(app.getString(R.string.document_caption), "North gate")
        back()
        assertEquals("North gate", serverObjects("links").single()["caption"])
        assertEquals("North gate", localObjects(CBLView.LinkDocuments).single()["caption"])

        deleteRows("gate-report.txt")
        assertEquals(emptyList<Any>(), serverObjects("links"))
        assertEquals(emptyList<Any>(), localObjects(CBLView.LinkDocuments))
        assertFalse("gate-report.txt" in texts())
    }

    /**
     * After the asset's "+" was tapped (its sheet closed), an incident is linked to the asset, an
     * event and another incident, each picked from its list: each link is made once, shows on both
     * screens and is stored on the device and the server; removing one leaves the others. Then an
     * assessment made in the app and another asset are linked on the asset's screen; the removed
     * link to the other asset also leaves that asset's screen, opened before.
     */
    @Test
    fun links() {
        // Two incidents and an event are created on the server before the login in openAsset, so
        // they are in the lists to pick from.
        serverCreate("incidents", """{"overview": {"title": "Gate left open", "date": "2024-03-01T08:00:00.000000", "status": "open"}}""")
        serverCreate("incidents", """{"overview": {"title": "Fence cut", "date": "2024-03-02T08:00:00.000000", "status": "open"}}""")
        serverCreate("events", """{"overview": {"name": "Site walk", "type": "meeting", "start_date": "2024-03-01T08:00:00.000000"}}""")
        val linked = app.getString(R.string.linked_objects_title)
        // Picks each object from its list on the Linked objects section shown, and sees it there
        fun link(picks: List<Pair<Int, String>>) = picks.forEach { (list, pick) ->
            clickIn(linked, R.id.icon_touch_delegate)
            // For each pair it opens the Linked objects picker, chooses the list by its string
            // resource and checks the row with the given title. It then goes back, waits 500 ms
            // and scrolls to that title on the section.
            clickRow(app.getString(list))
            checkRow(pick)
            back()
            idle(500)
            scrollTo(pick)
        }
        openAsset()
        // The asset's + is tapped and its sheet dismissed without a pick; the later count of
        // exactly three links shows that this made no link.
        clickIn(linked, R.id.icon_touch_delegate)
        dismissSheet()
        back()
        openApp(app.getString(R.string.app_incidents_name))
        clickRow("Gate left open")
        val picks = listOf(R.string.app_assets_name to "North pump station", R.string.event_title to "Site walk",
            R.string.app_incidents_name to "Fence cut")
        link(picks)
        // incident is the server id of Gate left open; ends turns each link into a (from objid, to
        // title) pair, so the three picks give three pairs that all start at that incident.
        val incident = serverObjects("incidents").first { (it["overview"] as Map<*, *>)["title"] == "Gate left open" }["id"]
        fun ends(links: List<Map<String, Any?>>) = links.map { (it["from"] as Map<*, *>)["objid"] to (it["to"] as Map<*, *>)["title"] }.toSet()
        val made = picks.map { incident to it.second }.toSet()
        assertEquals(made, ends(serverObjects("links")))
        // The size check catches duplicate links, which the set comparison alone would hide.
        assertEquals(3, serverObjects("links").size)
        assertEquals(made, ends(localObjects(CBLView.Links)))

        // The other incident shows the link, and removing it there leaves the other two
        back()
        clickRow("Fence cut")
        // On Fence cut's screen the same link shows from its other end; deleting it there removes
        // the pair ending at Fence cut and keeps the other two.
        deleteRows("Gate left open")
        val left = made - (incident to "Fence cut")
        assertEquals(left, ends(serverObjects("links")))
        assertEquals(left, ends(localObjects(CBLView.Links)))
        assertFalse("Gate left open" in texts())
        back()
        // Back on Gate left open, the two remaining links still show and Fence cut no longer does.
        clickRow("Gate left open")
        scrollTo("North pump station")
        scrollTo("Site walk")
        assertFalse("Fence cut" in texts())

        // On the asset's screen an assessment and another asset are picked and linked; the other
        // asset's screen, opened before, loses the link removed on the asset's screen
        serverCreate("assets", """{"type": "facility", "status": "active", "overview": {"name": "South well"}}""")
        back()
        openApp(app.getString(R.string.app_assessments_name))
        createAssessment()
        openApp(app.getString(R.string.app_assets_name))
        clickRow("North pump station")
        val assetPicks = listOf(R.string.app_assessments_name to "North pump station - Site survey", R.string.app_assets_name to "South well")
        link(assetPicks)
        // Keeps only the titles of links that start at the asset, which leaves out the earlier
        // links starting at the incident.
        fun assetEnds(links: List<Map<String, Any?>>) = ends(links).filter { it.first == assetId }.map { it.second }.toSet()
        assertEquals(assetPicks.map { it.second }.toSet(), assetEnds(serverObjects("links")))
        assertEquals(assetPicks.map { it.second }.toSet(), assetEnds(localObjects(CBLView.Links)))
        back()
        clickRow("South well")
        scrollTo("North pump station")
        back()
        clickRow("North pump station")
        deleteRows("South well")
        assertEquals(setOf("North pump station - Site survey"), assetEnds(serverObjects("links")))
        assertEquals(setOf("North pump station - Site survey"), assetEnds(localObjects(CBLView.Links)))
        back()
        // idle gives South well's screen time to reload before the check that the removed link is
        // gone.
        clickRow("South well")
        idle(500)
        assertFalse(texts().toString(), "North pump station" in texts())
        // The assessment's overview still lists its link to the asset, labelled with the Assets
        // name followed by ", added".
        openApp(app.getString(R.string.app_assessments_name))
        clickRow("North pump station - Site survey")
        clickRow(app.getString(R.string.assessment_overview_overview))
        scrollTo(linked)
        assertTrue(texts().toString(), texts().any { it.startsWith(app.getString(R.string.app_assets_name) + ", added") })
    }

    /** Another app on the device, handling these actions on these schemes (dial, mail, map, browser). */
    private fun otherApps(vararg handles: Pair<String, String>) {
        // Adds one activity under a package of its own, with an intent filter for each action and
        // scheme pair. Each filter has the default category that implicit activity starts need, so
        // the app's dial, mail, map or browse intents find a handler.
        val other = ComponentName("org.example.other", "org.example.other.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(other)
            handles.forEach { (action, scheme) ->
                addIntentFilterForActivity(other, IntentFilter(action).apply { addDataScheme(scheme); addCategory(Intent.CATEGORY_DEFAULT) })
            }
        }
    }

    /** A contact added to the asset, then called and mailed from its sheet; the asset's address opens a map. */
    @Test
    fun contactCallMailMap() {
        // The handlers are registered before the screen opens, so the three intents sent at the
        // end resolve.
        otherApps(Intent.ACTION_DIAL to "tel", Intent.ACTION_SENDTO to "mailto", Intent.ACTION_VIEW to "geo")
        openAsset()
        editSection("Contacts")
        fill("First name", "Ada")
        fill("Last name", "Byron")
        fill(app.getString(R.string.contact_phone), "5551234")
        fill(app.getString(R.string.contact_email), "ada@example.org")
        // Dismissing the sheet saves the contact: the asset's one contact on the server has the
        // typed names and one email value, and the device copy has the same first name.
        dismissSheet()
        val contact = (serverObjects("assets").single()["contacts"] as List<*>).single() as Map<*, *>
        assertEquals(listOf("Ada", "Byron", "ada@example.org"), listOf(contact["first"], contact["last"], (contact["emails"] as Map<*, *>).values.single()))
        assertEquals("Ada", ((localObject(assetId)!!["contacts"] as List<*>).single() as Map<*, *>)["first"])

        clickRow("Ada Byron")
        clickRow(app.getString(R.string.contact_phone))
        clickRow(app.getString(R.string.contact_email))
        dismissSheet()
        clickRow(app.getString(R.string.address_address))
        // The phone, email and address rows each send one intent, in that order.
        assertEquals(listOf(Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW), otherIntents.map { it.action })
        // Only the digits are compared, and only as a suffix, so a tel: prefix or any formatting
        // in the number does not matter.
        assertTrue(otherIntents[0].dataString!!.filter(Char::isDigit).endsWith("5551234"))
        assertEquals("ada@example.org", otherIntents[1].getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(otherIntents[2].dataString, otherIntents[2].dataString!!.startsWith("geo:37.79,-122.4"))
    }

    /** After a capture screen's answer: the attachment worker uploads [bytes], and the document shows on the asset's screen. */
    private fun assertAttached(contentType: String, bytes: ByteArray) {
        // Waits for the result to be handled, the upload work to run and the screen to redraw. It
        // then needs exactly one document and one link on the server and compares the stored bytes
        // at the link's file_original_id. Finally it checks that the asset's local link document
        // has the same file name and scrolls to it.
        follow()
        awaitUploads()
        idle(500)
        assertEquals(assetId, serverObjects("documents").single()["parent_id"])
        val link = serverObjects("links").single()
        assertEquals(contentType, link["content_type"])
        org.junit.Assert.assertArrayEquals(bytes, server.javaClass.getDeclaredField("files").apply { isAccessible = true }
            .get(server).let { (it as Map<*, *>)[link["file_original_id"]] as Map<*, *> }["bytes"] as ByteArray)
        assertEquals(link["file_name"], localObjects(CBLView.LinkDocuments).single { it["parent_id"] == assetId }["file_name"])
        scrollTo(link["file_name"] as String)
    }

    /** A photo taken with the camera app, which writes it where the app asks, is attached to the asset. */
    @Test
    fun photo() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        openAsset()
        clickIn("Documents", R.id.icon_touch_delegate)
        clickRow(app.getString(R.string.document_take_picture))
        val camera = otherIntents.single()
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // These bytes are written as the photo and must arrive unchanged, with the upload typed
        // image/jpeg.
        val photo = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte())
        // The camera writes the photo where the uri points: the provider's "pictures" root
        @Suppress("DEPRECATION") val output = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // Only the URI's parent path is compared: it must be the pictures root of the app's
        // FileProvider. The test writes the bytes under the URI's last segment in the app's
        // external Pictures directory.
        assertEquals("content://${app.packageName}.fileprovider/pictures/", output.toString().substringBeforeLast('/') + "/")
        java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).writeBytes(photo)
        // RESULT_OK with no data intent is what a camera returns after writing to EXTRA_OUTPUT, so
        // the app has to read the file it named.
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null)
        assertAttached("image/jpeg", photo)
    }

    /** A video filmed on the capture screen (a stand-in: it keeps what was written to its file) is attached to the asset. */
    @Test
    fun video() {
        // All four permissions are granted before the row is tapped.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        openAsset()
        clickIn("Documents", R.id.icon_touch_delegate)
        clickRow(app.getString(R.string.document_record_video))
        val video = "\u0000\u0000\u0000\u0018ftypmp42".toByteArray()
        // The capture screen's intent names its output file; the test writes the bytes there
        // before Done, and the upload must match them and be typed video/mp4.
        java.io.File(activity.intent.getStringExtra(com.jmolsmobile.landscapevideocapture.VideoCaptureActivity.EXTRA_OUTPUT_FILENAME)!!).writeBytes(video)
        clickText("Done")
        assertAttached("video/mp4", video)
    }

    /** A recording made on the recorder screen (a stand-in: it writes a WAV file with no samples) is attached to the asset. */
    @Test
    fun audio() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        openAsset()
        clickIn("Documents", R.id.icon_touch_delegate)
        clickRow(app.getString(R.string.document_record_audio))
        // The recorder's intent gives the file path; after Done, whatever that file then holds is
        // what must be uploaded, typed audio/x-wav.
        val path = activity.intent.getStringExtra(cafe.adriel.androidaudiorecorder.AudioRecorderActivity.EXTRA_FILE_PATH)!!
        clickText("Done")
        assertAttached("audio/x-wav", java.io.File(path).readBytes())
    }

    /** An object's URL field opens the browser on the address, made absolute. */
    @Test
    fun openUrl() {
        // Only a browser for http is registered, so the app must make the address absolute with
        // that scheme for the intent to resolve.
        otherApps(Intent.ACTION_VIEW to "http")
        serverCreate("incidents", """{"overview": {"title": "Gate left open", "date": "2024-03-01T08:00:00.000000", "status": "open"},
            "details": {"url": "example.org/gate"}}""")
        login()
        openApp(app.getString(R.string.app_incidents_name))
        clickRow("Gate left open")
        clickRow(app.getString(R.string.incident_details_url))
        assertEquals(listOf(Intent.ACTION_VIEW to "http://example.org/gate"), otherIntents.map { it.action to it.dataString })
    }
}
