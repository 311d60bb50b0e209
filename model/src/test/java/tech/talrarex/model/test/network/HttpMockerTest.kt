/*
 * Checks the test HTTP mock: mockHttp.add registers a body and an optional status for an exact
 * URL, and an HttpClient built on mockHttpEngine answers that URL with them, OK when no status was
 * given, and NotFound for any URL not registered.
 */
package tech.talrarex.model.test.network

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class HttpMockerTest {
    @Test
    fun registeredUrlsGetTheirAnswerAndOthersNotFound() = runBlocking {
        mockHttp.add("https://api.example.test/users?page=1", "[\"ada\"]")
        mockHttp.add("https://api.example.test/down", "busy", HttpStatusCode.ServiceUnavailable)
        val client = HttpClient(mockHttpEngine)

        val users = client.get("https://api.example.test/users?page=1")
        assertEquals(HttpStatusCode.OK, users.status)
        assertEquals("[\"ada\"]", users.bodyAsText())
        val down = client.get("https://api.example.test/down")
        assertEquals(HttpStatusCode.ServiceUnavailable, down.status)
        assertEquals("busy", down.bodyAsText())
        // Only the query string differs from a registered URL, so matching takes the query into
        // account.
        assertEquals(HttpStatusCode.NotFound, client.get("https://api.example.test/users?page=2").status)
    }
}
