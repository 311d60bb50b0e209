/*
 * Pairs a non-null value with an optional id and a timestamp.
 */
package tech.talrarex.model

data class DatedDataWithKey<out D>(val data: D, val id : String?, val timestamp: Long) where D : Any
