/*
 * Resolves services by requested type from the definitions merged out of its modules, handing each
 * definition this injector so it can look up its own dependencies. Single definitions are built on
 * first lookup and kept per injector; the others are built anew at each lookup.
 */
package tech.talrarex.core.di

import kotlin.reflect.KClass

/**
 * Builds the services of its modules; a later module's declaration of a type wins.
 */
open class BaseInjector(modules: List<Module<BaseInjector>>) : Injector {

    /**
     * The application handed over when the app started, as it was when this injector was built.
     */
    val androidApplication: Any = BaseInjector.androidApplication

    /**
     * For modules [A, B] that both declare Prefs, A's entry goes in first and B's replaces it in
     * the sum.
     */
    private val definitions = modules.fold(mapOf<KClass<*>, Module.Definition<BaseInjector>>()) { all, module ->
        all + module.definitions
    }
    private val singles = mutableMapOf<KClass<*>, Any>()

    override fun <T : Any> get(type: KClass<T>): T {
        // Lookup is by exact KClass, so asking for a supertype of a declared type throws.
        val definition = definitions[type] ?: throw IllegalArgumentException("No service declared for $type")
        val service = if (definition.single) {
            // getOrPut stores only after create returns, so a definition that throws leaves
            // nothing cached and the next lookup tries again.
            singles.getOrPut(type) { definition.create(this) }
        } else {
            definition.create(this)
        }
        @Suppress("UNCHECKED_CAST")
        return service as T
    }

    /**
     * androidApplication must be set before any BaseInjector is constructed, because the instance
     * property reads it then and an unset lateinit throws.
     */
    companion object {
        /**
         * The Android application, handed over once by the app when it starts, before it builds an
         * injector.
         */
        lateinit var androidApplication: Any
    }
}
