/*
 * Checks string helpers under Robolectric: the comma-separated storage of the app order and the
 * cleaners for label text.
 */
package com.gallaza.constellation.utils

import androidx.preference.PreferenceManager
import com.gallaza.constellation.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringUtilsTest {

    /** The app order is stored as comma-separated keys and read back trimmed, without empty items. */
    @Test
    fun appOrderRoundTripsAsCommaSeparatedText() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceUtils.setAppOrder(context, listOf("asset", "incident", "map"))
        // Reads the raw stored text straight from the default shared preferences under the
        // app-order key, so the stored form is checked and not just what PreferenceUtils reads
        // back.
        val stored = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.settings_app_order_key), null)
        assertEquals(listOf("asset", "incident", "map"), stored!!.fromCommaSeparatedString())
        // Blanks around items are trimmed, and empty items between or after commas are dropped.
        assertEquals(listOf("asset", "map"), " asset,, map ,".fromCommaSeparatedString())
        assertEquals(listOf<String>(), "".fromCommaSeparatedString())
    }

    /** Names shown to people: camel case split into words; map labels without broken surrogates. */
    @Test
    fun labelText() {
        assertEquals("Field Report", "FieldReport".separateCamelCaseWords())
        assertEquals("Pump \uD83D\uDCA7 station", "Pump \uD83D\uDCA7 st\uD800ation\uDC00".validateUTF8())
    }
}
