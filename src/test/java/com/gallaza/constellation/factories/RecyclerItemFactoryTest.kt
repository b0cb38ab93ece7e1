/*
 * Builds a TemplateLD over an event's data and metadata, turns it into edit and view row lists
 * with the two factory functions, and checks the rows' titles, kinds and input type. Both results
 * are LiveData, so they are observed forever to make them compute, and the main looper is idled to
 * deliver their values.
 */
package com.gallaza.constellation.factories

import android.text.InputType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.components.livedata.TemplateLD
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.IconRI
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI
import com.gallaza.constellation.ui.apps.events.models.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecyclerItemFactoryTest {

    /**
     * The rows of an event's overview template (key "overview", as EventVM builds it): labelled
     * from the metadata or the field name and sorted by label; edit rows leave out "_" and read-only
     * fields, type phone fields as phones, and give dates and dropdowns their own rows; view rows
     * show every field.
     */
    @Test
    fun templateFieldsBecomeRows() {
        // Five fields: _rev starts with an underscore, permit is read-only, start is a date,
        // priority is a dropdown, and contact_phone has a label.
        val template = TemplateLD(
                syncedObjectLD = MutableLiveData(Event()),
                key = "overview",
                templateDataLD = MutableLiveData<MutableMap<String, Any?>?>(mutableMapOf(
                        "contact_phone" to "5551234", "_rev" to "1", "permit" to "P-1", "start" to "2020-01-02T03:04:05.000000", "priority" to "high")),
                metaDataLD = MutableLiveData<MetaData?>(MetaData(mapOf(
                        "labels" to mapOf("contact_phone" to "site phone"), "readonly" to listOf("permit"),
                        "dates" to mapOf("start" to "DateUserFriendly"),
                        "dropdowns" to listOf("priority"), "dropdown_choices" to mapOf("priority" to listOf("low", "high"))))))
        val context = RuntimeEnvironment.getApplication()
        val edit = makeLiveDynamicEditRecyclerItems(template, context).also { it.observeForever {} }
        val view = makeLiveDynamicRecyclerItems(template, context).also { it.observeForever {} }
        ShadowLooper.idleMainLooper()

        fun titles(rows: LiveData<out List<*>>) = rows.value!!.map { (it as IconRI).primaryProperties.text.value }
        // Edit rows drop _rev and permit; labels are capitalized, contact_phone takes its label,
        // and sorting gives Priority, Site phone, Start.
        assertEquals(listOf("Priority", "Site phone", "Start"), titles(edit))
        // The dropdown becomes a spinner and comes first by label; contact_phone, second, is an
        // EditTextRI typed as a phone.
        assertTrue(edit.value!![0] is SpinnerLiveRI<*>)
        assertEquals(InputType.TYPE_CLASS_PHONE, (edit.value!![1] as EditTextRI).inputType)
        // The view list adds the read-only permit; _rev is absent here as well.
        assertEquals(listOf("Permit", "Priority", "Site phone", "Start"), titles(view))
    }
}
