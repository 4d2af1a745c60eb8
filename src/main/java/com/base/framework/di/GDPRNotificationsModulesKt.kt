/*
 * Registers the GDPR notification view model with Koin, plus a factory for the use case it needs.
 * The use case's three collaborators are looked up by type when the factory runs.
 */
package com.base.framework.di

import com.base.domain.usecases.GDPRNotificationUseCase
import com.base.view.viewmodel.GDPRNotificationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmGDPRNotificationModules = module {
    viewModel {
        GDPRNotificationViewModel(
            gdprNotificationUseCase = get()
        )
    }
}

val domainGDPRNotificationModules = module {
    factory {
        GDPRNotificationUseCase(
            notificationSettingManager = get(),
            appUtils = get(),
            notificationManagerCompat = get()
        )
    }
}
