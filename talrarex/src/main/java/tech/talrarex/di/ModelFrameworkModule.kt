/*
 * Registers the Android implementations of the model's context, persistor factory, prefs and
 * device with the injector; the context is a single binding, the others are factories, and every
 * Android-backed one takes the injector's application as its context.
 */
package tech.talrarex.di

import android.content.Context
import tech.talrarex.core.di.BaseInjector
import tech.talrarex.core.di.Module
import tech.talrarex.core.di.module
import tech.talrarex.model.AndroidDevice
import tech.talrarex.model.AndroidPrefs
import tech.talrarex.model.AndroidSKPersistor
import tech.talrarex.model.Device
import tech.talrarex.model.PersistorFactory
import tech.talrarex.model.Prefs
import tech.talrarex.model.SKPersistor

actual val modelFrameworkModule: Module<BaseInjector> = module<BaseInjector> {


    single<Context> {
        androidApplication as Context
    }

    factory<PersistorFactory> {
        object : PersistorFactory {
            /**
             * The cache flag chooses a database under the app cache directory.
             */
            override fun getPersistor(dbFileName: String, cache: Boolean): SKPersistor {
                return AndroidSKPersistor(androidApplication as Context, dbFileName, cache)
            }
        }
    }

    factory<Prefs> {
        AndroidPrefs(androidApplication as Context)
    }

    factory<Device> {
        AndroidDevice()
    }
}
