/*
 * Holds one stored row: a name, an optional key, a timestamp and a string value.
 */
package tech.talrarex.model.persist.data

public data class Persisted(
  public val name: String,
  public val key: String?,
  public val timestamp: Long,
  public val value_: String
) {
  /**
   * Prints each field on its own line; trimMargin drops the indentation up to each leading pipe.
   */
  override fun toString(): String = """
  |Persisted [
  |  name: $name
  |  key: $key
  |  timestamp: $timestamp
  |  value_: $value_
  |]
  """.trimMargin()
}
