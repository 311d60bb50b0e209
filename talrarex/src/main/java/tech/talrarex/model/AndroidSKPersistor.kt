/*
 * Backs the common persistor with a SQLDelight Android database file, e.g. "notes" becomes
 * "notes.db", placed under the cache directory when cache is true.
 */
package tech.talrarex.model

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import tech.talrarex.model.persist.PersistDb

class AndroidSKPersistor(context: Context, dbFilename: String, cache: Boolean = false) : CommonSKPersistor() {


    private val dbName = if (cache) {
        context.cacheDir.resolve("$dbFilename.db").absolutePath
    } else {
        "$dbFilename.db"
    }

    override val db: PersistDb = PersistDb(driver = AndroidSqliteDriver(PersistDb.Schema, context, dbName).also {
        // Schema creation runs on each construction.
        PersistDb.Schema.create(it)
    })
}
