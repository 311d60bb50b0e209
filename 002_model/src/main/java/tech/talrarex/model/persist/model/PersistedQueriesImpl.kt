package tech.talrarex.model.persist.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import tech.talrarex.model.persist.data.PersistedQueries

internal class PersistedQueriesImpl(
  private val database: PersistDbImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PersistedQueries {
  /**
   * Holds the live queries of each kind; every write tells all three lists to re-run.
   */
  internal val obtainDateByName: MutableList<Query<*>> = copyOnWriteList()

  internal val obtainValueByName: MutableList<Query<*>> = copyOnWriteList()

  internal val obtainPartOfValueByName: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The non-null assertions hold because timestamp and value are NOT NULL columns.
   */
  override fun obtainDateByName(name: String, key: String?): Query<Long> = ObtainDateByNameQuery(name, key) { cursor ->
    cursor.getLong(0)!!
  }

  override fun obtainValueByName(name: String, key: String?): Query<String> = ObtainValueByNameQuery(name, key) { cursor ->
    cursor.getString(0)!!
  }

  override fun obtainPartOfValueByName(
    value: String,
    value_: String,
    name: String,
    key: String?
  ): Query<String> = ObtainPartOfValueByNameQuery(value, value_, name, key) { cursor ->
    cursor.getString(0)!!
  }

  override fun clear() {
    driver.execute(-1_061_380_924, """DELETE FROM persisted""", 0)
    notifyQueries(-1_061_380_924, {database.persistedQueries.obtainPartOfValueByName +
        database.persistedQueries.obtainValueByName +
        database.persistedQueries.obtainDateByName})
  }

  override fun putByName(
    name: String,
    key: String?,
    timestamp: Long,
    value_: String
  ) {
    // name is the primary key, so this overwrites any row with the same name even when its key
    // differs.
    driver.execute(-1_218_731_416, """
    |INSERT OR REPLACE INTO persisted(name, key, timestamp, value)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindString(1, name)
      bindString(2, key)
      bindLong(3, timestamp)
      bindString(4, value_)
    }
    notifyQueries(-1_218_731_416, {database.persistedQueries.obtainPartOfValueByName +
        database.persistedQueries.obtainValueByName +
        database.persistedQueries.obtainDateByName})
  }

  override fun remove(name: String) {
    // Matches on name alone; the key is not consulted.
    driver.execute(1_880_154_349, """DELETE FROM persisted WHERE name = ?""", 1) {
      bindString(1, name)
    }
    notifyQueries(1_880_154_349, {database.persistedQueries.obtainPartOfValueByName +
        database.persistedQueries.obtainValueByName +
        database.persistedQueries.obtainDateByName})
  }

  /**
   * No notification is needed because VACUUM rebuilds the file without changing any rows.
   */
  override fun vacuum() {
    driver.execute(1_990_684_702, """VACUUM""", 0)
  }

  private inner class ObtainDateByNameQuery<out T : Any>(
    public val name: String,
    public val key: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(obtainDateByName, mapper) {
    /**
     * In SQL, key = NULL never matches, so a null key switches the comparison to IS.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT timestamp FROM persisted WHERE name = ? AND key ${ if (key == null) "IS" else "=" } ?""",
        2) {
      bindString(1, name)
      bindString(2, key)
    }

    override fun toString(): String = "Persisted.sq:obtainDateByName"
  }

  private inner class ObtainValueByNameQuery<out T : Any>(
    public val name: String,
    public val key: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(obtainValueByName, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT value FROM persisted WHERE name = ? AND key ${ if (key == null) "IS" else "=" } ?""",
        2) {
      bindString(1, name)
      bindString(2, key)
    }

    override fun toString(): String = "Persisted.sq:obtainValueByName"
  }

  private inner class ObtainPartOfValueByNameQuery<out T : Any>(
    public val value: String,
    public val value_: String,
    public val name: String,
    public val key: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(obtainPartOfValueByName, mapper) {
    /**
     * The first two arguments are substr's 1-based start and length: "3" and "2" on "abcdef" give
     * "cd".
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT substr(value, ?, ?) FROM persisted WHERE name = ? AND key ${ if (key == null) "IS" else "=" } ?""",
        4) {
      bindString(1, value)
      bindString(2, value_)
      bindString(3, name)
      bindString(4, key)
    }

    override fun toString(): String = "Persisted.sq:obtainPartOfValueByName"
  }
}
