/*
 * Reads and writes rows of the SQLite table persisted, which are looked up by name and a nullable
 * key and hold a timestamp and a string value. Each read returns a Query that registers its
 * listeners in one of three shared lists. Each write (clear, putByName, remove) runs its statement
 * and then notifies all three lists reached through database.persistedQueries, so open queries
 * re-run. vacuum changes no rows and notifies nothing.
 */
package tech.talrarex.model.persist.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import tech.talrarex.model.persist.data.PersistedQueries

internal class PersistedQueriesImpl(private val database: PersistDbImpl, private val driver: SqlDriver) : TransacterImpl(driver),
        PersistedQueries {
  /**
   * Copy-on-write, so notification iterates a snapshot while queries register or unregister.
   */
  internal val obtainDateByName: MutableList<Query<*>> = copyOnWriteList()

  internal val obtainValueByName: MutableList<Query<*>> = copyOnWriteList()

  internal val obtainPartOfValueByName: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The !! means a matched row whose timestamp is null throws when mapped.
   */
  public override fun obtainDateByName(name: String, key: String?): Query<Long> = ObtainDateByNameQuery(name,
      key) { cursor ->
    cursor.getLong(0)!!
  }

  public override fun obtainValueByName(name: String, key: String?): Query<String> = ObtainValueByNameQuery(name,
      key) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * value and value_ are the start and length given to SQL substr, with a 1-based start. For
   * example, "2" and "3" applied to "abcdef" yield "bcd".
   */
  public override fun obtainPartOfValueByName(
    value: String,
    value_: String,
    name: String,
    key: String?
  ): Query<String> = ObtainPartOfValueByNameQuery(value, value_, name, key) { cursor ->
    cursor.getString(0)!!
  }

  public override fun clear() {
    driver.execute(-1061380924, """DELETE FROM persisted""", 0)
    // Every listener list is refreshed, because the delete can change the result of any read.
    notifyQueries(-1061380924, { database.persistedQueries.obtainPartOfValueByName +
        database.persistedQueries.obtainValueByName + database.persistedQueries.obtainDateByName })
  }

  public override fun putByName(
    name: String,
    key: String?,
    timestamp: Long,
    value_: String
  ) {
    // OR REPLACE deletes a row that conflicts on a unique constraint and inserts the new one,
    // instead of failing.
    driver.execute(-1218731416, """
        |INSERT OR REPLACE INTO persisted(name, key, timestamp, value)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
      bindString(1, name)
      bindString(2, key)
      bindLong(3, timestamp)
      bindString(4, value_)
    }
    notifyQueries(-1218731416, { database.persistedQueries.obtainPartOfValueByName +
        database.persistedQueries.obtainValueByName + database.persistedQueries.obtainDateByName })
  }

  /**
   * Deletes rows with this name under every key, null included.
   */
  public override fun remove(name: String) {
    driver.execute(1880154349, """DELETE FROM persisted WHERE name = ?""", 1) {
      bindString(1, name)
    }
    notifyQueries(1880154349, { database.persistedQueries.obtainPartOfValueByName +
        database.persistedQueries.obtainValueByName + database.persistedQueries.obtainDateByName })
  }

  public override fun vacuum() {
    // VACUUM rebuilds the database file and cannot run inside an open transaction.
    driver.execute(1990684702, """VACUUM""", 0)
  }

  private inner class ObtainDateByNameQuery<out T : Any>(
    public val name: String,
    public val key: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(obtainDateByName, mapper) {
    // A null key needs "IS", since "= NULL" never matches in SQL.
    public override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT timestamp FROM persisted WHERE name = ? AND key ${ if (key == null) "IS" else "=" } ?""",
    2) {
      bindString(1, name)
      bindString(2, key)
    }

    public override fun toString(): String = "Persisted.sq:obtainDateByName"
  }

  private inner class ObtainValueByNameQuery<out T : Any>(
    public val name: String,
    public val key: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(obtainValueByName, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT value FROM persisted WHERE name = ? AND key ${ if (key == null) "IS" else "=" } ?""",
    2) {
      bindString(1, name)
      bindString(2, key)
    }

    public override fun toString(): String = "Persisted.sq:obtainValueByName"
  }

  private inner class ObtainPartOfValueByNameQuery<out T : Any>(
    public val value: String,
    public val value_: String,
    public val name: String,
    public val key: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(obtainPartOfValueByName, mapper) {
    /**
     * Uses the same null-key IS/= switch as the other reads; the parameters are bound in the order
     * start, length, name, key.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT substr(value, ?, ?) FROM persisted WHERE name = ? AND key ${ if (key == null) "IS" else "=" } ?""",
    4) {
      bindString(1, value)
      bindString(2, value_)
      bindString(3, name)
      bindString(4, key)
    }

    public override fun toString(): String = "Persisted.sq:obtainPartOfValueByName"
  }
}
