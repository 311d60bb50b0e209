/*
 * Defines a SQL database over a driver. The class extends the transacter and builds its persisted
 * queries on itself, and the nested schema creates and upgrades a single table of named rows.
 */
package tech.talrarex.model.persist.model

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

import tech.talrarex.model.persist.PersistDb

internal class PersistDbImpl : TransacterImpl, PersistDb {
  public override val persistedQueries: PersistedQueriesImpl

  public constructor(driver: SqlDriver) : super(driver) {
    // Hands the queries object this transacter and the same driver.
    persistedQueries = PersistedQueriesImpl(this, driver)
  }

  public object Schema : SqlDriver.Schema {
    /**
     * Raising this makes existing databases run migrate.
     */
    public override val version: Int
      get() = 2

    public override fun create(driver: SqlDriver) {
      // Name is the primary key, so each name holds at most one row.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS persisted (
          |    name TEXT NOT NULL PRIMARY KEY,
          |    key TEXT,
          |    timestamp INTEGER NOT NULL,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ) {
      // Upgrading from version 1 or below discards every stored row and recreates the table empty.
      if (oldVersion <= 1 && newVersion > 1) {
        // The drop has to come first, because IF NOT EXISTS in create would otherwise keep the old
        // table.
        driver.execute(null, "DROP TABLE persisted", 0)
        create(driver)
      }
    }
  }
}
