/*
 * Reports locale language and country, and OS version as text.
 */
package tech.talrarex.model

interface Device {
    fun getLocaleInfos(): Locale

    val osVersion: String

    data class Locale(val language: String, val country: String)
}
