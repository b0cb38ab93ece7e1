/*
 * Checks the Joda-Time date extensions: parsing server strings, and formatting dates for the
 * server and for people.
 */
package com.gallaza.constellation.utils.extensions

import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.makeRelativeTimeLabelToNow
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DateTimeTest {

    @Test
    fun serverDatesWithoutOffsetAreReadAsUtc() {
        val dateTime = "2020-01-02T03:04:05.123000".toDateTime(DateTimeZone.UTC)!!
        assertEquals(3, dateTime.hourOfDay)
        // The zone given to toDateTime sets the offset the result is shown in, not how the text is
        // read: 03:04 UTC comes out as 05:04+02:00.
        assertEquals("2020-01-02T05:04:05.123+02:00",
            "2020-01-02T03:04:05.123000".toDateTime(DateTimeZone.forOffsetHours(2))!!.toString())
    }

    @Test
    fun unparseableDatesGiveNull() {
        assertNull("yesterday".toDateTime())
        assertNull("yesterday".reformatDateString(DateFormat.DateUserFriendly))
    }

    @Test
    fun datesGoToTheServerAndToPeople() {
        val date = DateTime(2020, 1, 2, 3, 4, 5, DateTimeZone.forOffsetHours(2))
        // toJson and toDateTime round-trip to the same instant, compared by millis so that only
        // the instant counts, not the zone.
        assertEquals(date.millis, date.toJson().toDateTime()!!.millis)
        // The text "null" gives back the default that was passed in.
        assertEquals(date, MapUtils.constructDateTime("null", date))
        val now = System.currentTimeMillis()
        // Three days back and three days ahead give a past label and a future label.
        assertEquals(listOf("3 days ago", "In 3 days"), listOf(-3, 3).map { makeRelativeTimeLabelToNow(now + it * DateTimeConstants.MILLIS_PER_DAY) })
    }
}
