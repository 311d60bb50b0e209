package tech.talrarex.model.test.network

import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.MockRequestHandleScope
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HttpStatusCode

/**
 * Single shared instance: mockHttpEngine hands every request it receives to this object.
 */
val mockHttp = HttpMocker()

/**
 * Engine de mock pour des requetes avec retour à ajouter dans les méthodes d'initialisation de {@link mockHttp}
 */
val mockHttpEngine = MockEngine { request ->
    mockHttp.request(request, this)
}

/**
 * Answers the requests of mockHttpEngine with what a test registered for their URL.
 */
class HttpMocker {
    private class Answer(val body: String, val status: HttpStatusCode)

    private val answers = mutableMapOf<String, Answer>()

    /**
     * A request to url, with its query, gets body and status.
     */
    fun add(url: String, body: String, status: HttpStatusCode = HttpStatusCode.OK) {
        answers[url] = Answer(body, status)
    }

    fun request(request: HttpRequestData, scope: MockRequestHandleScope): HttpResponseData {
        val answer = answers[request.url.toString()] ?: return scope.respond("", HttpStatusCode.NotFound)
        return scope.respond(answer.body, answer.status)
    }
}
