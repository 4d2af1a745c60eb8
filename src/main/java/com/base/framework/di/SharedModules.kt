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

/**
 * Every other entry is a single: Koin builds it lazily on the first get() and hands the same
 * instance to all later callers for the life of the Koin context.
 */
val dataSourceModules = module {
    single {
        BoDataSourceV2()
    }
    single {
        BOBaseDataSource()
    }
    single {
        BoDataSource()
    }
    single {
        BOSettingsDataSource()
    }
    single {
        ResourcesDataSource()
    }
    single {
        ApiLogCallDataSource()
    }
    // factory, so every get() builds a new LocationStrategyServiceDataSource; state held in one
    // instance is never seen by another caller.
    factory {
        LocationStrategyServiceDataSource()
    }
    // factory, not single: each injection calls getDefaultSharedPreferences again with the
    // application context from androidContext(), so startKoin must register that context before
    // this is resolved.
    factory<SharedPreferences> {
        PreferenceManager.getDefaultSharedPreferences(androidContext())
    }
    single {
        StringHelper()
    }
    single {
        TripsProviderDataSource()
    }
    single {
        MymUserCarBOEligibilityDataSource()
    }
    single {
        CarProtocolStrategyServiceDataSource()
    }
    single {
        CarHelperDataSource()
    }
    single {
        DashboardDataDataSource()
    }
    single {
        UserLiveLocationGoogleGmsDataSource()
    }
    single {
        UnitServiceDataSource()
    }
    // factory like the location source: each injection gets its own ScanMyCarServiceDataSource
    // instead of a shared one.
    factory {
        ScanMyCarServiceDataSource()
    }
    single {
        SharedPreferenceDataSource()
    }
    single {
        GTMTagsDataSource()
    }
    single {
        FirebaseTagsDataSource()
    }
    single {
        BOUserServiceDataSource()
    }
    single {
        LongRangeRemoteDataSource()
    }
    single {
        LRRNotificationDataSource()
    }
    single {
        NotificationManagerDataSource()
    }
    single {
        CultureConfigurationServiceDataSource()
    }
    single {
        SalesforceManagerDatasource()
    }
    single {
        DealerDataSource()
    }
    single {
        UpdateNavCoDataSource()
    }
    single {
        BTACodeSecureUtilsDataSource()
    }
    single {
        DBServicesConnectedDataSource()
    }
    single {
        AlertsDataSource()
    }
}

/**
 * Load together with dataSourceModules; otherwise the get<ResourcesDataSource>() below has no
 * definition and fails when the repository is first resolved.
 */
val domainModules = module {
    single {
        // The type argument pins the lookup to the ResourcesDataSource single, so the repository
        // shares that instance with any other consumer.
        ResourcesRepositoryImpl(get<ResourcesDataSource>())
    }
}
