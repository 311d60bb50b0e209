/*
 * Key-value store whose getters return null for a key never stored.
 */
package tech.talrarex.model

/**
 * Small values kept on the device between runs.
 */
interface Prefs {
    fun getString(key: String): String?
    fun putString(key: String, value: String?)
    fun getInt(key: String): Int?
    fun putInt(key: String, value: Int?)
    fun getLong(key: String): Long?
    fun putLong(key: String, value: Long?)
    fun remove(key: String)
}
