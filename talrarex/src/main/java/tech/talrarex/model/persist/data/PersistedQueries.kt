/*
 * Declares the queries over stored rows: reading a row's timestamp, value or part of its value by
 * name and nullable key, writing a row, removing by name, clearing, and vacuuming.
 */
package tech.talrarex.model.persist.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Because it extends Transacter, callers can group several of these calls in one transaction.
 */
public interface PersistedQueries : Transacter {
  public fun obtainDateByName(name: String, key: String?): Query<Long>

  public fun obtainValueByName(name: String, key: String?): Query<String>

  public fun obtainPartOfValueByName(
    value: String,
    value_: String,
    name: String,
    key: String?,
  ): Query<String>

  public fun clear()

  public fun putByName(
    name: String,
    key: String?,
    timestamp: Long,
    value_: String,
  )

  public fun remove(name: String)

  public fun vacuum()
}
