/*
 * Converts between kotlinx-datetime values and text through java.text.SimpleDateFormat with one
 * fixed pattern. Each call builds a strict formatter anew and goes through epoch milliseconds, so
 * the zone used is the system default at that call. Being strict, parse rejects out-of-range
 * fields such as a 13th month instead of rolling them over.
 */
package tech.talrarex.core

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Formats and parses dates with the pattern letters of SimpleDateFormat, in the device's default
 * time zone.
 */
class SKDateFormat(private val pattern: String) {

    // SimpleDateFormat is not thread-safe, so each call gets its own, with the zone of that moment.
    private fun dateFormat() = SimpleDateFormat(pattern).apply { isLenient = false }

    /**
     * The instant goes through java.util.Date as epoch milliseconds, so any finer part of it is
     * dropped.
     */
    fun format(instant: Instant): String = dateFormat().format(Date(instant.toEpochMilliseconds()))

    /**
     * The date's first instant in the default zone is formatted.
     */
    fun format(date: LocalDate): String = format(date.atStartOfDayIn(TimeZone.currentSystemDefault()))

    /**
     * Throws ParseException when the string does not fit the pattern.
     */
    fun parse(str: String): Instant = Instant.fromEpochMilliseconds(dateFormat().parse(str).time)
}
