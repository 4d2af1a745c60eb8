/*
 * Registers the app's dependency graph with Koin in four modules: data sources, domain
 * repositories, view models and framework services. Every definition hands its Koin scope and its
 * injection parameters to a separate builder, so the lambdas here only choose the bound type and
 * the lifetime. The domain module resolves ResourcesDataSource by type, so dataSourceModules must
 * be loaded whenever domainModules is.
 */
package com.base.framework.di

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.base.data.datasources.AlertsDataSource
import com.base.data.datasources.BOSettingsDataSource
import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.data.datasources.BoDataSource
import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.CarHelperDataSource
import com.base.data.datasources.CarProtocolStrategyServiceDataSource
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.data.datasources.DashboardDataDataSource
import com.base.data.datasources.DealerDataSource
import com.base.data.datasources.FirebaseTagsDataSource
import com.base.data.datasources.GTMTagsDataSource
import com.base.data.datasources.LRRNotificationDataSource
import com.base.data.datasources.LocationStrategyServiceDataSource
import com.base.data.datasources.LongRangeRemoteDataSource
import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.data.datasources.NotificationManagerDataSource
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.TripsProviderDataSource
import com.base.data.datasources.UnitServiceDataSource
import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.base.data.datasources.boModels.BOBaseDataSource
import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.data.repositories.impl.ResourcesRepositoryImpl
import com.base.utils.StringHelper
import com.peldeto.bouser.mym.impl.service.ApiLogCallDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

/**
 * Most bindings here are single: each is created lazily on its first resolution and then shared.
 * The factory entries give a new instance on every injection. For a single, the parameters in it
 * reach the builder only on that first resolution. Later callers get the cached instance, and any
 * parameters they pass are ignored.
 */
val dataSourceModules = module {
    single<BoDataSourceV2> {
        BoDataSourceV2ImplFactory(this, it)
    }
    single<BOBaseDataSource> {
        BoBaseDataSourceFactory(this, it)
    }
    single<BoDataSource> {
        BoDataSourceDefinition(this, it)
    }
    single<BOSettingsDataSource> {
        BOSettingsDataSourceDefinition(this, it)
    }
    single<ResourcesDataSource> {
        ResourcesDataSourceDefinition(this, it)
    }
    single<ApiLogCallDataSource> {
        ApiLogCallDataSourceDefinition(this, it)
    }
    // This is a factory, so each consumer gets its own location strategy instance and no state is
    // shared between them.
    factory<LocationStrategyServiceDataSource> {
        LocationStrategyServiceDataSourceDefinition(this, it)
    }
    // A new lookup runs on each injection, using the context given by androidContext(). Koin must
    // have been started with androidContext, or this lookup throws at injection time.
    factory<SharedPreferences> {
        PreferenceManager.getDefaultSharedPreferences(androidContext())
    }
    single<StringHelper> {
        StringHelperDefinition(this, it)
    }
    single<TripsProviderDataSource> {
        TripsProviderDataSourceImplFactory(this, it)
    }
    single<MymUserCarBOEligibilityDataSource> {
        MymUserCarBOEligibilityDataSourceImplFactory(this, it)
    }
    single<CarProtocolStrategyServiceDataSource> {
        CarProtocolStrategyServiceDataSourceImplFactory(this, it)
    }
    single<CarHelperDataSource> {
        CarHelperDataSourceImplFactory(this, it)
    }
    single<DashboardDataDataSource> {
        DashboardDataDataSourceImplFactory(this, it)
    }
    single<UserLiveLocationGoogleGmsDataSource> {
        UserLiveLocationGoogleGmsDataSourceImplFactory(this, it)
    }
    single<UnitServiceDataSource> {
        UnitServiceDataSourceImplFactory(this, it)
    }
    // This is also a factory: each injection builds a separate scan service instance rather than
    // reusing one.
    factory<ScanMyCarServiceDataSource> {
        ScanMyCarServiceDataSourceImplFactory(this, it)
    }
    single<SharedPreferenceDataSource> {
        SharedPreferenceDataSourceImplFactory(this, it)
    }
    single<GTMTagsDataSource> {
        GTMTagsDataSourceImplFactory(this, it)
    }
    single<FirebaseTagsDataSource> {
        FirebaseTagsDataSourceDefinition(this, it)
    }
    single<BOUserServiceDataSource> {
        BOUserServiceDataSourceDefinition(this, it)
    }
    single<LongRangeRemoteDataSource> {
        LongRangeRemoteDataSourceDefinition(this, it)
    }
    single<LRRNotificationDataSource> {
        LRRNotificationDataSourceDefinition(this, it)
    }
    single<NotificationManagerDataSource> {
        NotificationManagerDataSourceDefinition(this, it)
    }
    single<CultureConfigurationServiceDataSource> {
        CultureConfigurationServiceDataSourceDefinition(this, it)
    }
    single<SalesforceManagerDatasource> {
        SalesforceManagerDatasourceDefinition(this, it)
    }
    single<DealerDataSource> {
        DealerDataSourceDefinition(this, it)
    }
    single<UpdateNavCoDataSource> {
        UpdateNavCoDataSourceDefinition(this, it)
    }
    single<BTACodeSecureUtilsDataSource> {
        BTACodeSecureUtilsDataSourceDefinition(this, it)
    }
    single<DBServicesConnectedDataSource> {
        DBServicesConnectedDataSourceDefinition(this, it)
    }
    single<AlertsDataSource> {
        AlertsDataSourceDefinition(this, it)
    }
}

/**
 * DomainModuleInit runs while this module is being built and receives the module itself as its
 * argument. It runs before the repository definition below is declared.
 */
val domainModules = module {
    DomainModuleInit(this)
    // This is bound under its concrete type ResourcesRepositoryImpl, so callers must request that
    // class rather than an interface. Resolving it needs the ResourcesDataSource single from
    // dataSourceModules, so both modules must be loaded together.
    single {
        ResourcesRepositoryImpl(get<ResourcesDataSource>())
    }
}

/**
 * Koin module of view-model definitions. Each viewModel block builds a fresh instance per
 * ViewModelStoreOwner, and each is built by its definition object from the
 * bindings it resolves by type; a missing binding fails at injection time, not at startup.
 */
val vmModules = module {
    // The viewModel type is inferred from what each definition returns. The it parameter carries
    // any values given at injection, for example through parametersOf.
    viewModel {
        BaseActivityViewModelDefinition(this, it)
    }
    viewModel {
        BaseFragmentViewModelDefinition(this, it)
    }
    viewModel {
        DeepLinkingViewModelDefinition(this, it)
    }
    viewModel {
        NotificationSharedViewModelDefinition(this, it)
    }
    viewModel {
        DongleViewModelDefinition(this, it)
    }
    viewModel {
        NotificationSettingViewModelDefinition(this, it)
    }
    viewModel {
        ApiLogCallViewModelDefinition(this, it)
    }
    viewModel {
        ChooseCountryActivityViewModelDefinition(this, it)
    }
    viewModel {
        TokenV2ViewModelDefinition(this, it)
    }

    // These two definitions pair with the UpdateNavCoDataSource single above. Those data-source
    // bindings must also be loaded before either view model can be built.
    viewModel {
        UpdateNavCoApiViewModelDefinition(this, it)
    }
    viewModel {
        UpdateNavCoViewModelDefinition(this, it)
    }
    viewModel {
        GetUserViewModelDefinition(this, it)
    }
    viewModel {
        ContractViewModelDefinition(this, it)
    }
    viewModel {
        AlertDetailViewModelDefinition(this, it)
    }

}

/**
 * Framework services built once the culture is known (see loadBaseModules).
 */
val frameworksModules = module {
    // FrameworksModulesInit runs once, when this top-level module value is first initialised, and
    // receives the module as its argument. Nothing in this block runs again when a dependency is
    // later resolved.
    FrameworksModulesInit(this)
}
