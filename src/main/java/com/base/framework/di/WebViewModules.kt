/*
 * Declares Koin modules for the web-view screens: view models sit in their own modules, and the
 * domain module builds a use case, repository and certificate data source chain resolved by
 * concrete type.
 */
package com.base.framework.di

import com.base.data.repositories.impl.WebViewRepositoryImpl
import com.base.domain.usecases.WebViewUseCase
import com.base.framework.datasources.impl.WebViewCertificatesDataSourceImpl
import com.base.view.viewmodel.KuanticWebViewFragmentViewModel
import com.base.view.viewmodel.WebViewFragmentViewModel
import com.base.view.viewmodel.WebViewSharedViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmWebViewModules = module {
    viewModel { WebViewFragmentViewModel(get()) }
    viewModel { WebViewSharedViewModel() }
}

val domainWebViewModules = module {
    // factory builds a fresh instance on every lookup, so callers share nothing.
    factory { WebViewUseCase(get<WebViewRepositoryImpl>()) }
    factory { WebViewRepositoryImpl(get<WebViewCertificatesDataSourceImpl>()) }
    factory {
        // androidApplication() resolves only if Koin was started with an Android context.
        WebViewCertificatesDataSourceImpl(
            androidApplication(),
        )
    }
}

val vmKuanticFragmentViewModules = module {
    viewModel { KuanticWebViewFragmentViewModel(get()) }
}
