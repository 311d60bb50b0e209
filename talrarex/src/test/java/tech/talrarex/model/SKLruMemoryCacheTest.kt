/*
 * Checks SKLruMemoryCache with room for two entries and a loader that records each key and numbers
 * its result by load count, so each value shows which load produced it.
 */
package tech.talrarex.model

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SKLruMemoryCacheTest {
    private val loads = mutableListOf<String>()

    private fun cache(dataValidity: Long? = null) = SKLruMemoryCache<String, String>(2, dataValidity) { key ->
        loads += key
        "data of $key #${loads.size}"
    }

    @Test
    fun keepsTheMostRecentlyUsedAndReplacesTheLeast() = runBlocking {
        val cache = cache()
        cache.get("a")
        cache.get("b")
        cache.get("a")
        // Reading a again left b least recently used, so loading c as load 3 evicts b and keeps a
        // from load 1.
        assertEquals("data of c #3", cache.get("c"))
        assertEquals("data of a #1", cache.get("a"))
        cache.get("c")
        assertEquals(listOf("a", "b", "c"), loads)
        // Reading a, then c, left a least recent, so b reloads as load 4 and evicts a.
        assertEquals("data of b #4", cache.get("b"))

        // clear drops every entry, so b loads a fifth time.
        cache.clear()
        cache.get("b")
        assertEquals(listOf("a", "b", "c", "b", "b"), loads)
    }

    @Test
    fun reloadsAnEntryOlderThanDataValidity() = runBlocking {
        val cache = cache(dataValidity = 50)
        cache.get("a")
        assertEquals("data of a #1", cache.get("a"))
        // 80 ms passes the 50 ms validity, so a reloads as load 2, which then serves the next
        // read.
        Thread.sleep(80)
        assertEquals("data of a #2", cache.get("a"))
        assertEquals("data of a #2", cache.get("a"))
    }
}
