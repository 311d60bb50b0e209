/*
 * Collects service definitions through a builder block: module runs the block on a fresh
 * ModuleBuilder, whose single and factory calls key each create lambda by its reified type, and
 * Module keeps that map for an injector to merge.
 */
package tech.talrarex.core.di

import kotlin.reflect.KClass

/**
 * The services that a module declares, by type; each is built with the injector as its receiver.
 */
class Module<I>(internal val definitions: Map<KClass<*>, Definition<I>>) {
    class Definition<I>(val single: Boolean, val create: I.() -> Any)
}

class ModuleBuilder<I> {
    val definitions = mutableMapOf<KClass<*>, Module.Definition<I>>()

    /**
     * One instance per injector.
     */
    inline fun <reified T : Any> single(noinline create: I.() -> T) {
        // Declaring one type twice in a module keeps only the last declaration.
        definitions[T::class] = Module.Definition(true, create)
    }

    /**
     * A new instance at each lookup.
     */
    inline fun <reified T : Any> factory(noinline create: I.() -> T) {
        definitions[T::class] = Module.Definition(false, create)
    }
}

fun <I> module(declare: ModuleBuilder<I>.() -> Unit): Module<I> = Module(ModuleBuilder<I>().apply(declare).definitions)
