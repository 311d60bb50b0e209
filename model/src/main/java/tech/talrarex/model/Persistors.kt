/*
 * Hands out three named persistors, one kept in the database folder and two caches, each opened on
 * first read through the PersistorFactory of the current injector. The holder is kept in a
 * file-level variable and replaced whenever the global injector changes, so a new injector never
 * sees persistors opened under an earlier one.
 */
package tech.talrarex.model

import tech.talrarex.core.di.Injector
import tech.talrarex.core.di.get
import tech.talrarex.core.di.injector

/**
 * The shared persistors of one injector, opened on first use.
 */
private class Persistors(val injector: Injector) {
    /**
     * Looked up once when the holder is built, not at each persistor's first use.
     */
    private val factory: PersistorFactory = injector.get()
    val global by lazy { factory.getPersistor("global", false) }
    val globalCache by lazy { factory.getPersistor("globalCache", true) }
    val userCache by lazy { factory.getPersistor("userCache", true) }
}

private var current: Persistors? = null

/**
 * Those of the current injector: a new injector gets its own.
 */
private val persistors: Persistors
    get() = current?.takeIf { it.injector === injector } ?: Persistors(injector).also { current = it }

/**
 * In the app's database folder.
 */
val globalPersistor: SKPersistor get() = persistors.global

/**
 * In the app's cache folder, which the system may empty.
 */
val globalCachePersistor: SKPersistor get() = persistors.globalCache

val userCachePersistor: SKPersistor get() = persistors.userCache
