/*
 * Database entry point: a transacter exposing the persisted queries, whose companion supplies the
 * schema and builds instances from a driver.
 */
package tech.talrarex.model.persist

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import tech.talrarex.model.persist.data.PersistedQueries
import tech.talrarex.model.persist.model.newInstance
import tech.talrarex.model.persist.model.schema

interface PersistDb : Transacter {
    val persistedQueries: PersistedQueries

    companion object {
        val Schema: SqlDriver.Schema
            get() = PersistDb::class.schema

        /**
         * Lets callers write PersistDb(driver), which hands construction to newInstance on the
         * interface's class.
         */
        operator fun invoke(driver: SqlDriver): PersistDb = PersistDb::class.newInstance(driver)
    }
}
