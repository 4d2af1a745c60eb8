package com.base.framework.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Each module delegates its definitions to a separate builder invoked with the module DSL
 * receiver, so definitions live outside this file.
 */
val vmModules: Module = module {
    VmModulesDefinition(this)
}


val frameworksModules = module {
    FrameworksModulesDefinition(this)
}

val initialFrameworkModules = module {
    InitialFrameworkModulesDefinition(this)
}


val domainModules = module {
    DomainModulesDefinition(this)
}


val dataSourceModules = module {
    DataSourceModulesDefinition(this)
}
