package tech.talrarex.model.test.network

import io.ktor.client.engine.mock.MockEngine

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
