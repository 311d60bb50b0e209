/*
 * Resolves services by class, with a reified shortcut and one global current injector.
 */
package tech.talrarex.core.di

import kotlin.reflect.KClass

/**
 * Looks a service up by its type.
 */
interface Injector {
    fun <T : Any> get(type: KClass<T>): T
}

inline fun <reified T : Any> Injector.get(): T = get(T::class)

/**
 * The current injector: the app sets it when it starts, SKTestModel before each test.
 */
lateinit var injector: Injector
