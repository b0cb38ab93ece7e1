package com.gallaza.constellation.utils.extensions

import com.gallaza.constellation.utils.DateFormat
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
        assertEquals("2020-01-02T05:04:05.123+02:00",
            "2020-01-02T03:04:05.123000".toDateTime(DateTimeZone.forOffsetHours(2))!!.toString())
    }

    @Test
    fun unparseableDatesGiveNull() {
        assertNull("yesterday".toDateTime())
        assertNull("yesterday".reformatDateString(DateFormat.DateUserFriendly))
    }
}
