package tech.talrarex.di

import tech.talrarex.core.di.BaseInjector
import tech.talrarex.core.di.Module

/**
 * The platform's implementations of the model services: Context, PersistorFactory, Prefs, Device.
 */
expect val modelFrameworkModule: Module<BaseInjector>
