/*
 * Checks that SKInstantSerializer and SKLocalDateSerializer write values as JSON strings in a
 * given pattern and read them back, rejecting text in any other pattern. The default zone is set
 * to Tokyo for each test and restored afterwards, so results do not depend on the machine's zone.
 */
package tech.talrarex.model

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class DateSerializersTest {
    private val defaultZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // East of Greenwich, so a date's midnight there is the day before in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(defaultZone)
    }

    @Test
    fun instantsTravelAsTextInTheDefaultZone() {
        val serializer = SKInstantSerializer("instant", "yyyy-MM-dd HH:mm:ss")
        val instant = Instant.parse("2024-03-05T22:30:15Z")
        // 22:30:15 UTC plus Tokyo's nine hours is 07:30:15 on the next day, 2024-03-06.
        assertEquals("\"2024-03-06 07:30:15\"", Json.encodeToString(serializer, instant))
        assertEquals(instant, Json.decodeFromString(serializer, "\"2024-03-06 07:30:15\""))
        assertThrows(Exception::class.java) { Json.decodeFromString(serializer, "\"06/03/2024\"") }
    }

    @Test
    fun localDatesTravelAsTextAndComeBackTheSame() {
        val serializer = SKLocalDateSerializer("date", "dd/MM/yyyy")
        // Tokyo's midnight of 5 March is 15:00 on 4 March in UTC, yet the date comes back
        // unchanged, so the same zone is applied both ways.
        assertEquals("\"05/03/2024\"", Json.encodeToString(serializer, LocalDate(2024, 3, 5)))
        assertEquals(LocalDate(2024, 3, 5), Json.decodeFromString(serializer, "\"05/03/2024\""))
        assertThrows(Exception::class.java) { Json.decodeFromString(serializer, "\"2024-03-05\"") }
    }
}
