package com.base.framework.di

import com.base.view.activities.BaseActivityViewModel
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.viewmodel.AlertDetailViewModel
import com.base.view.viewmodel.ApiLogCallViewModel
import com.base.view.viewmodel.ChooseCountryActivityViewModel
import com.base.view.viewmodel.ContractViewModel
import com.base.view.viewmodel.DeepLinkingViewModel
import com.base.view.viewmodel.GetUserViewModel
import com.base.view.viewmodel.NotificationSettingViewModel
import com.base.view.viewmodel.NotificationSharedViewModel
import com.base.view.viewmodel.TokenV2ViewModel
import com.base.view.viewmodel.UpdateNavCoApiViewModel
import com.base.view.viewmodel.UpdateNavCoViewModel
import com.peldeto.mym.activity.dongle.DongleViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of view-model definitions. Each viewModel block builds a fresh instance per
 * ViewModelStoreOwner, and every constructor takes one dependency that Koin resolves by type
 * through get(); a missing binding for that type fails at injection time, not at startup.
 */
val vmModules = module {
    viewModel {
        BaseActivityViewModel(get())
    }
    viewModel {
        BaseFragmentViewModel(get())
    }
    viewModel {
        DeepLinkingViewModel(get())
    }
    viewModel {
        NotificationSharedViewModel(get())
    }
    viewModel {
        DongleViewModel(get())
    }
    viewModel {
        NotificationSettingViewModel(get())
    }
    viewModel {
        ApiLogCallViewModel(get())
    }
    viewModel {
        ChooseCountryActivityViewModel(get())
    }
    viewModel {
        TokenV2ViewModel(get())
    }

    // UpdateNavCoApiViewModel and UpdateNavCoViewModel are separate definitions, so each owner
    // gets its own instance of both.
    viewModel {
        UpdateNavCoApiViewModel(get())
    }
    viewModel {
        UpdateNavCoViewModel(get())
    }
    viewModel {
        GetUserViewModel(get())
    }
    viewModel {
        ContractViewModel(get())
    }
    viewModel {
        AlertDetailViewModel(get())
    }

}
