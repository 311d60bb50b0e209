/*
 * Tests the Android persistor factory and the generated PersistedQueries against real SQLite files
 * under Robolectric. It covers where each database file is placed and how rows keyed by name and
 * an optional key are put, read, replaced, removed and cleared. It also covers what happens to a
 * file left at user version 1. Each test takes its PersistorFactory from a fresh BaseInjector.
 */
package tech.talrarex.model

import android.database.sqlite.SQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.talrarex.core.di.BaseInjector
import tech.talrarex.core.di.get
import tech.talrarex.di.modelFrameworkModule
import tech.talrarex.model.persist.PersistDb
import tech.talrarex.model.persist.data.PersistedQueries
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AndroidSKPersistorTest {
    private val application = RuntimeEnvironment.getApplication()
    private lateinit var factory: PersistorFactory

    @Before
    fun setUp() {
        BaseInjector.androidApplication = application
        factory = BaseInjector(listOf(modelFrameworkModule)).get()
    }

    /**
     * The first test calls this only so that each database gets opened and its file created.
     */
    private fun queries(name: String, cache: Boolean): PersistedQueries =
        (factory.getPersistor(name, cache) as CommonSKPersistor).db.persistedQueries

    @Test
    fun persistorsOpenTheirFileInTheDatabaseOrCacheFolder() {
        queries("stored", false)
        queries("cached", true)
        // A non-cache persistor's file sits at getDatabasePath with a .db suffix; a cache one goes
        // under cacheDir and never into the database folder.
        assertTrue(application.getDatabasePath("stored.db").isFile)
        assertTrue(File(application.cacheDir, "cached.db").isFile)
        assertTrue(!application.getDatabasePath("cached.db").exists())
    }

    @Test
    fun queriesPutReadReplaceRemoveAndClear() {
        val persistor = factory.getPersistor("queries", false)
        val queries = (persistor as CommonSKPersistor).db.persistedQueries
        var changes = 0
        // The listener is told of changes to the table, not just to row a, which is why putting b
        // also raises changes.
        queries.obtainValueByName("a", null).addListener(object : com.squareup.sqldelight.Query.Listener {
            override fun queryResultsChanged() {
                changes++
            }
        })

        queries.putByName("a", null, 10L, "abcdef")
        queries.putByName("b", "user1", 20L, "second")
        assertEquals(2, changes)
        assertEquals("abcdef", queries.obtainValueByName("a", null).executeAsOne())
        assertEquals(10L, queries.obtainDateByName("a", null).executeAsOne())
        // Start and length work as in SQLite substr: from the 2nd character, 3 characters of
        // abcdef give bcd.
        assertEquals("bcd", queries.obtainPartOfValueByName("2", "3", "a", null).executeAsOne())
        assertEquals("second", queries.obtainValueByName("b", "user1").executeAsOne())
        // Reads match name and key together, so b stored under user1 is found under neither user2
        // nor a null key.
        assertNull(queries.obtainValueByName("b", "user2").executeAsOneOrNull())
        assertNull(queries.obtainValueByName("b", null).executeAsOneOrNull())

        // Putting name a again under another key replaces the row instead of adding one, so the
        // null-key read of a now finds nothing.
        queries.putByName("a", "user1", 30L, "replaced")
        assertEquals(3, changes)
        assertNull(queries.obtainValueByName("a", null).executeAsOneOrNull())
        assertEquals("replaced", queries.obtainValueByName("a", "user1").executeAsOne())

        // remove takes only the name and drops the row whatever its key.
        queries.remove("a")
        assertNull(queries.obtainValueByName("a", "user1").executeAsOneOrNull())
        assertEquals(4, changes)
        // Together, vacuum and clear raise changes by one only.
        queries.vacuum()
        queries.clear()
        assertNull(queries.obtainValueByName("b", "user1").executeAsOneOrNull())
        assertEquals(5, changes)

        queries.putByName("c", null, 40L, "kept until clearSync")
        // clearSync empties the same database these queries read.
        persistor.clearSync()
        assertNull(queries.obtainValueByName("c", null).executeAsOneOrNull())
    }

    /**
     * Builds a database file by hand with a persisted table of four columns and one row, then sets
     * its user version to 1.
     */
    private fun versionOneDatabase(name: String) {
        // The database folder may not exist yet in a fresh sandbox, so it is made first.
        val file = application.getDatabasePath("$name.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE persisted (name TEXT NOT NULL PRIMARY KEY, key TEXT, timestamp INTEGER NOT NULL, value TEXT NOT NULL)")
            old.execSQL("INSERT INTO persisted VALUES ('a', NULL, 1, 'old')")
            old.version = 1
        }
    }

    @Test
    fun aDatabaseAtVersionOneLosesItsRowsAndTakesNewOnes() {
        versionOneDatabase("old")
        versionOneDatabase("plain")
        // Opened with a plain AndroidSqliteDriver over PersistDb.Schema, outside
        // AndroidSKPersistor, as a second path to compare.
        val plainDb = PersistDb(AndroidSqliteDriver(PersistDb.Schema, application, "plain.db"))
        // Through both paths the version-1 row is gone, and a new row can then be stored and read.
        for (queries in listOf(AndroidSKPersistor(application, "old").db.persistedQueries, plainDb.persistedQueries)) {
            assertNull(queries.obtainValueByName("a", null).executeAsOneOrNull())
            queries.putByName("a", null, 2L, "new")
            assertEquals("new", queries.obtainValueByName("a", null).executeAsOne())
        }
    }
}
