/*
 * Defines a store that can be emptied synchronously and a factory that opens one by database file
 * name and cache flag; the common base clears through its PersistDb's persistedQueries.
 */
package tech.talrarex.model

import tech.talrarex.model.persist.PersistDb

interface SKPersistor {
    /**
     * Deletes every stored row, before it returns.
     */
    fun clearSync()
}

interface PersistorFactory {
    fun getPersistor(dbFileName: String, cache: Boolean): SKPersistor
}

/**
 * A persistor over the database that the platform opens.
 */
abstract class CommonSKPersistor : SKPersistor {
    abstract val db: PersistDb

    override fun clearSync() {
        db.persistedQueries.clear()
    }
}
