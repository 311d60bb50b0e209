/*
 * Stores key-value settings in one private SharedPreferences file and writes each change
 * asynchronously through apply.
 */
package tech.talrarex.model

import android.content.Context

actual class AndroidPrefs constructor(context: Context) : Prefs {
    private val sharedPrefs = context.getSharedPreferences("GLOBAL_PREFS", Context.MODE_PRIVATE)


    actual override fun getString(key: String) = sharedPrefs.getString(key, null)

    /**
     * A null value is handed to the editor, where SharedPreferences treats it as removing the key.
     */
    actual override fun putString(key: String, value: String?) {
        with(sharedPrefs.edit()) {
            this.putString(key, value)
            apply()
        }
    }

    /**
     * The contains check comes first, so a missing key gives null and the -1 default is never
     * returned for an absent key.
     */
    actual override fun getInt(key: String): Int? = if (sharedPrefs.contains(key)) {
        sharedPrefs.getInt(key, -1)
    } else {
        null
    }

    actual override fun putInt(key: String, value: Int?) {
        // A null value leaves any stored entry as it was; only remove clears a key.
        if (value != null) {
            with(sharedPrefs.edit()) {
                this.putInt(key, value)
                apply()
            }
        }
    }

    actual override fun getLong(key: String): Long? = if (sharedPrefs.contains(key)) {
        sharedPrefs.getLong(key, -1L)
    } else {
        null
    }

    actual override fun putLong(key: String, value: Long?) {
        if (value != null) {
            with(sharedPrefs.edit()) {
                this.putLong(key, value)
                apply()
            }
        }
    }

    actual override fun remove(key: String) {
        with(sharedPrefs.edit()) {
            this.remove(key)
            apply()
        }
    }
}
