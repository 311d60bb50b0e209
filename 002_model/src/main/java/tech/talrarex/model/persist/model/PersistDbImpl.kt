package tech.talrarex.model.persist.model

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import tech.talrarex.model.persist.PersistDb

internal class PersistDbImpl(driver: SqlDriver) : TransacterImpl(driver), PersistDb {
  override val persistedQueries: PersistedQueriesImpl = PersistedQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    override val version: Int
      get() = 2

    override fun create(driver: SqlDriver) {
      // IF NOT EXISTS makes a repeated create call a no-op instead of an error.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS persisted (
          |    name TEXT NOT NULL PRIMARY KEY,
          |    key TEXT,
          |    timestamp INTEGER NOT NULL,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
    }

    // Any upgrade from version 1 or earlier drops the persisted table, so every stored row is
    // lost.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "DROP TABLE persisted", 0)
      }
    }
  }
}
