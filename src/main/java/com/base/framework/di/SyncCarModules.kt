package com.base.framework.di

import com.base.domain.usecases.InitGTMForCarUseCase
import com.base.domain.usecases.InitializeModulesForCarUseCase
import com.base.domain.usecases.IsCarUsingBTAUseCase
import com.base.domain.usecases.SendCarInfoSalesForceUseCase
import com.base.domain.usecases.SwitchCarUseCase
import com.base.domain.usecases.SyncCarUseCase
import com.base.domain.usecases.UpdateCarProtocolStrategyUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Use cases that sync the selected car with the back office and set up the car's modules
 * (protocol strategy, tags, Salesforce); each get() is resolved by constructor parameter type from
 * the base modules loaded with these.
 */
val domainSyncCarModules = module {
    factory { IsCarUsingBTAUseCase(get(), get()) }
    factory { UpdateCarProtocolStrategyUseCase(get(), get(), get(), get(), get(), get(), get()) }
    factory { InitGTMForCarUseCase(get(), get(), get()) }
    factory { SendCarInfoSalesForceUseCase(get(), get()) }
    factory { InitializeModulesForCarUseCase(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { SyncCarUseCase(get(), get(), get(), get(), get(), get(), get()) }
    factory { SwitchCarUseCase(get(), get(), get()) }
}

val syncCarModules: List<Module>
    get() = listOf(domainSyncCarModules)
