/*
 * Suspending cache contract: fetch a value by key or empty it.
 */
package tech.talrarex.model

interface SKLruCache<K : Any, D> {
    suspend fun get(key: K): D?
    suspend fun clear()
}
