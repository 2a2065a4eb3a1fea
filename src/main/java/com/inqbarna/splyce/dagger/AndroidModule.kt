/*
 * Combines dagger.android's support module, the three injector-contributing modules and Other into
 * one module that a component can include.
 */
package com.inqbarna.splyce.dagger

import dagger.Module
import dagger.android.AndroidInjectionModule

@Module(includes = arrayOf(
    AndroidInjectionModule::class,
    ActivitiesModule::class,
    FragmentsModule::class,

    // non prefix-able global injects
    Other::class
))
interface AndroidModule {
}
