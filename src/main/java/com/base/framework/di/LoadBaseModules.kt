/*
 * Loads groups of Koin modules into an already started container: base framework modules, the
 * startup set, and per-screen home and car info modules.
 */
package com.base.framework.di

import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

fun loadBaseModules() {
    loadKoinModules(listOf(frameworksModules))
}

fun loadInitialFrameworkModule() {
    // Gathers the fixed startup modules with the main tab and car sync lists, so all load in one
    // call.
    val allModules: MutableList<Module> = mutableListOf()
    allModules.addAll(
        listOf(
            initialFrameworkModules,
            vmModules,
            domainModules,
            dataSourceModules,
        )
    )
    allModules.addAll(mainTabModulesList)
    allModules.addAll(syncCarModules)


    loadKoinModules(allModules)
}

fun loadHomeFragmentModule() {
    loadKoinModules(listOf(vmHomeFragmentModules))
}

fun loadCarInfoFragmentModule() {
    loadKoinModules(listOf(vmCarInfoFragmentModules,domainCarInfoFragmentModules))
}
