/*
 * Prefs contract declared with expect, so each platform supplies the actual class.
 */
package tech.talrarex.model

expect class AndroidPrefs : Prefs {
    override fun getString(key: String): String?
    override fun putString(key: String, value: String?)
    override fun getInt(key: String): Int?
    override fun putInt(key: String, value: Int?)
    override fun getLong(key: String): Long?
    override fun putLong(key: String, value: Long?)
    override fun remove(key: String)
}
