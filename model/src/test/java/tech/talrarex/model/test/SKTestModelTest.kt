/*
 * Checks that SKTestModel gives every test a new injector and, through it, a global persistor
 * without earlier rows. JUnit builds a new instance per test, so the init block seeds the global
 * database before each one.
 */
package tech.talrarex.model.test

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.talrarex.core.di.BaseInjector
import tech.talrarex.core.di.Injector
import tech.talrarex.core.di.injector
import tech.talrarex.di.modelFrameworkModule
import tech.talrarex.model.AndroidSKPersistor
import tech.talrarex.model.CommonSKPersistor
import tech.talrarex.model.globalPersistor

@RunWith(RobolectricTestRunner::class)
class SKTestModelTest : SKTestModel(modelFrameworkModule) {

    init {
        // The app hands its application over before SKTestModel builds the injector; a row is left
        // in the global database as by an earlier run.
        BaseInjector.androidApplication = RuntimeEnvironment.getApplication()
        // This row is written straight to the global database file, outside the injector, so
        // finding it absent shows the test persistor does not read it.
        AndroidSKPersistor(RuntimeEnvironment.getApplication(), "global").db.persistedQueries.putByName("left", null, 1L, "over")
    }

    /**
     * Shared by both tests, so whichever runs second proves it sees neither the first's injector
     * nor its written row.
     */
    private fun writeToAFreshGlobalPersistor() {
        // Holds in either order, because the first test to run compares against null.
        assertNotSame(previousInjector, injector)
        previousInjector = injector
        val queries = (globalPersistor as CommonSKPersistor).db.persistedQueries
        assertNull(queries.obtainValueByName("left", null).executeAsOneOrNull())
        assertNull(queries.obtainValueByName("written", null).executeAsOneOrNull())
        queries.putByName("written", null, 2L, "by a test")
        assertEquals("by a test", queries.obtainValueByName("written", null).executeAsOne())
    }

    @Test
    fun firstTestFindsEmptyPersistors() = writeToAFreshGlobalPersistor()

    @Test
    fun secondTestFindsEmptyPersistors() = writeToAFreshGlobalPersistor()

    /**
     * The companion outlives the per-test instances, which is how the second test reaches the
     * first's injector.
     */
    companion object {
        private var previousInjector: Injector? = null
    }
}
