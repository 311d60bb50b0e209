/*
 * Exercises the Android bindings of modelFrameworkModule through a real BaseInjector under
 * Robolectric. Context resolves to the application handed over, PersistorFactory is built fresh at
 * each lookup, and Prefs is an AndroidPrefs writing into the GLOBAL_PREFS shared preferences.
 * Device reads locale and API level at each call. The default Locale is JVM-wide, so it is put
 * back after every test.
 */
package tech.talrarex.di

import android.content.Context
import android.os.Build
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.talrarex.core.di.BaseInjector
import tech.talrarex.core.di.get
import tech.talrarex.model.AndroidPrefs
import tech.talrarex.model.Device
import tech.talrarex.model.PersistorFactory
import tech.talrarex.model.Prefs
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ModelFrameworkModuleTest {
    private val application = RuntimeEnvironment.getApplication()
    /**
     * Captured when the instance is built, before any test changes it, so tearDown restores the
     * real default.
     */
    private val defaultLocale = Locale.getDefault()
    private lateinit var injector: BaseInjector

    @Before
    fun setUp() {
        // Must come before the BaseInjector constructor, which reads this value once.
        BaseInjector.androidApplication = application
        injector = BaseInjector(listOf(modelFrameworkModule))
    }

    @After
    fun tearDown() {
        Locale.setDefault(defaultLocale)
    }

    @Test
    fun contextIsSingleAndPersistorFactoryIsNewOnEachLookup() {
        assertSame(application, injector.get<Context>())
        assertSame(injector.get<Context>(), injector.get<Context>())
        // PersistorFactory is declared as a factory, so two lookups give two instances.
        assertNotSame(injector.get<PersistorFactory>(), injector.get<PersistorFactory>())
        assertTrue(injector.get<Prefs>() is AndroidPrefs)
    }

    @Test
    fun prefsStoreReadAndRemoveInGlobalPrefs() {
        val prefs = injector.get<Prefs>()
        prefs.putString("name", "Ada")
        prefs.putInt("count", -1)
        // 1 shl 40 is 1099511627776, beyond Int range, so the long must be stored whole.
        prefs.putLong("stamp", 1L shl 40)
        assertEquals("Ada", prefs.getString("name"))
        assertEquals(-1, prefs.getInt("count"))
        assertEquals(1L shl 40, prefs.getLong("stamp"))
        // Reading the shared preferences directly shows which file the values land in.
        assertEquals("Ada", application.getSharedPreferences("GLOBAL_PREFS", Context.MODE_PRIVATE).getString("name", null))

        assertNull(prefs.getString("never"))
        assertNull(prefs.getInt("never"))
        assertNull(prefs.getLong("never"))

        // A null put leaves the stored int and long as they were, as the next two asserts show.
        prefs.putInt("count", null)
        prefs.putLong("stamp", null)
        assertEquals(-1, prefs.getInt("count"))
        assertEquals(1L shl 40, prefs.getLong("stamp"))

        // remove clears the key, so the string then reads back as null.
        prefs.remove("name")
        assertNull(prefs.getString("name"))
    }

    @Test
    fun deviceReadsTheCurrentLocaleAndApiLevel() {
        val device = injector.get<Device>()
        // Changing the default between calls shows the locale is read at each call, not once.
        Locale.setDefault(Locale("fr", "CA"))
        assertEquals(Device.Locale("fr", "CA"), device.getLocaleInfos())
        Locale.setDefault(Locale("de", "AT"))
        assertEquals(Device.Locale("de", "AT"), device.getLocaleInfos())
        // osVersion is the SDK_INT API level written as decimal text.
        assertEquals(Build.VERSION.SDK_INT.toString(), device.osVersion)
    }
}
