/*
 * Base for JUnit test classes: before each test it sets a fresh injector from the constructor's
 * modules and clears the global, global-cache and user-cache persistors, so no test inherits
 * stored state.
 */
package tech.talrarex.model.test

import org.junit.Before
import tech.talrarex.core.di.BaseInjector
import tech.talrarex.core.di.Module
import tech.talrarex.core.di.injector
import tech.talrarex.model.globalCachePersistor
import tech.talrarex.model.globalPersistor
import tech.talrarex.model.userCachePersistor

abstract class SKTestModel(vararg modules: Module<BaseInjector>) {

    private val _modules = modules.asList()


    @Before
    fun setUp() {
        // Replaces the shared injector, so each test sees only the modules its subclass passed in.
        injector = BaseInjector(_modules)

        globalPersistor.clearSync()
        userCachePersistor.clearSync()
        globalCachePersistor.clearSync()
        userCachePersistor.clearSync()
    }


}
