/*
 * Exercises the local database as the app uses it: objects are saved as raw JSON upsert requests,
 * then read back, listed through the asset list view model, searched and mined for drop-down
 * values. A fresh login before every test supplies the mediator whose database all helpers use.
 * The save helper sets each document's security readers, so the tests can show which documents the
 * logged-in user may see. List checks go through a closure that watches the live paged list, and a
 * wait that polls it until the names match.
 */
package com.gallaza.constellation.services.database

import androidx.paging.PagedList
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.JobsSupport
import com.gallaza.constellation.services.JobsSupport.await
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The local-database jobs through DatabaseWrapper as the app calls it, for the user logged
 * in against the stub server (whose groups are acme and acme-field).
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseJobsTest {

    private lateinit var dataMediator: DataMediator
    /**
     * A getter rather than a stored value, so each use goes through the mediator from the current
     * test's login.
     */
    private val database get() = dataMediator.database

    @Before
    fun login() {
        dataMediator = JobsSupport.login()
    }

    /** Saves an asset as a pull from the server does; [readers] null leaves it without security. */
    private fun save(id: String, name: String, readers: List<String>? = null, tag: Any? = null, text: String? = null) =
        assertTrue(database.saveObject(DatabaseUpsertRequest.fromRawJson(mapOf("_id" to id, "mn_view" to CBLView.Assets.name,
            "overview" to listOfNotNull("name" to name, tag?.let { "tag" to it }).toMap(), "searchable_text" to text,
            "security" to readers?.let { mapOf("tenant" to "acme", "readers" to it) }))!!))

    /** The asset list as its screen loads it, following the database. */
    private fun assetList(sortAscending: Boolean = true, search: String? = null): () -> List<String>? {
        // The sort key lambda always returns overview.name, so the list is ordered by asset name
        // in the given direction.
        val vm = ListFragmentVM(RuntimeEnvironment.getApplication(), CompactAsset(), null, sortMode = ListFragmentVM.SortOption(0, 0) { "overview.name" },
            sortAscending = sortAscending)
        vm.searchText.value = search
        var current: PagedList<CompactAsset>? = null
        // observeForever keeps the list live without a lifecycle owner. current is replaced with
        // each new paged list, so the closure maps the latest one, or gives null before the first
        // arrives.
        vm.pagedList.observeForever { current = it }
        return { current?.map { it.name } }
    }

    private fun awaitList(list: () -> List<String>?, expected: List<String>) {
        // A timeout in await is swallowed, so the assertEquals below reports the last list seen
        // against the expected one instead of a bare timeout.
        runCatching { await(10) { list()?.takeIf { it == expected } } }
        assertEquals(expected, list())
    }

    @Test
    fun savesAnObjectAndReadsItBack() {
        save("a1", "Depot", readers = listOf("acme-field"), tag = listOf("water"))
        // A later save sets only its key paths and keeps the rest
        assertTrue(database.saveObject(DatabaseUpsertRequest("a1", mapOf("overview.name" to "Main depot"))))
        val stored = database.getObject("a1")!!
        assertEquals("a1", stored["_id"])
        // The tag survives from the first save, which shows the partial upsert merged into
        // overview rather than replacing it.
        assertEquals(mapOf("name" to "Main depot", "tag" to listOf("water")), stored["overview"])
        assertEquals("Main depot", dataMediator.getObject(Asset(), "a1")!!.overview.name)
        // An unknown id reads back as null instead of throwing.
        assertNull(database.getObject("nothing"))
    }

    @Test
    fun listsTheReadableObjectsSorted() {
        save("a1", "Charlie")
        save("a2", "Alpha", readers = listOf("acme-field"))
        save("a3", "Bravo", readers = listOf(JobsSupport.USER))
        save("a4", "Delta", readers = listOf("someone.else@acme.example"))
        save("a5", "Echo", readers = listOf())
        // Descending by name, only Charlie (no security), Bravo (the user as reader) and Alpha
        // (the user's group) remain. Delta's only reader is another user, and Echo's empty reader
        // list admits no one.
        awaitList(assetList(sortAscending = false), listOf("Charlie", "Bravo", "Alpha"))
    }

    @Test
    fun liveListFollowsSavesAndDeletes() {
        save("a1", "Bravo")
        val list = assetList()
        awaitList(list, listOf("Bravo"))
        // The same observed list must pick up this save and the later delete without being
        // rebuilt.
        save("a2", "Alpha")
        awaitList(list, listOf("Alpha", "Bravo"))
        database.delete("a1")
        awaitList(list, listOf("Alpha"))
    }

    @Test
    fun deletesAnObject() {
        save("a1", "Depot")
        database.delete("a1")
        // A second delete of an id that is already gone must not throw.
        database.delete("a1")
        assertNull(database.getObject("a1"))
        // A raw query over the asset model returns no rows, so no trace of the document is left
        // beyond what getObject sees.
        assertEquals(listOf<Any>(), database.makeQuery(listOf(AssetMetaModel.shared))!!.execute().allResults())
    }

    @Test
    fun searchesTheSearchableText() {
        save("a1", "North", text = "North pump station water")
        save("a2", "South", text = "South depot")
        save("a3", "West", readers = listOf("someone.else@acme.example"), text = "West pump")
        // Matching ignores case, so PUMP finds North. West also contains pump but is hidden by its
        // reader, and South lacks the word.
        awaitList(assetList(search = "PUMP"), listOf("North"))
    }

    @Test
    fun dropDownValuesComeFromTheStoredObjects() {
        save("a1", "North", tag = listOf("water", "power"))
        save("a2", "South", tag = "gas")
        save("a3", "East", tag = listOf("water"))
        save("a4", "West", readers = listOf("someone.else@acme.example"), tag = listOf("secret"))
        // Tags stored as lists and as a single value are flattened into one set without
        // duplicates. West's secret is left out because its only reader is another user.
        assertEquals(setOf("water", "power", "gas"), database.getDropDownCursor(listOf(AssetMetaModel.shared), "overview.tag"))
    }
}
