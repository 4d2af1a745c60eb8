/*
 * Registers, in one Koin module, how the app's shared objects are built: local DAOs over the
 * Android context, database and back-office data sources, repositories, REST clients with token
 * handling, and utility, analytics and event services. Koin runs a definition's lambda only when
 * its type is first requested, so the order of these lines sets no build order. Objects declared
 * with single are kept and handed out again for the life of the container, while factory ones are
 * rebuilt on each request. Many entries delegate to functions that receive the resolving scope and
 * the call's parameters, which lets those functions fetch their own dependencies from this module
 * by type.
 */
package com.base.framework.di

import androidx.core.app.NotificationManagerCompat

import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.ConnectedServicesDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBDealerOpeningHoursDataSource
import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.LiveLocationUseCase
import com.base.framework.network.BaseRestAPI
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.BoNetworkParameters
import com.base.framework.network.FailureHandler
import com.base.framework.network.RestTokenV2
import com.base.framework.network.TokenAuthenticator
import com.base.utils.AppUtils
import com.base.utils.CarImageHelper
import com.base.utils.ConversionBOHelperV2
import com.base.utils.FontManager
import com.base.utils.LogExporter
import com.base.utils.MapUtils
import com.base.utils.NetworkUtils
import com.base.utils.NotificationSettingManager
import com.base.utils.PathUtils
import com.base.utils.PhoneUtils
import com.base.utils.SettingsUtils
import com.base.utils.SpannableUtils
import com.base.utils.UIUtils
import com.base.utils.drivingdatasetting.SmartAppsTripsJSONExporter
import com.base.utils.drivingdatasetting.TripsCSVExporter
import com.base.utils.drivingdatasetting.TripsJSONImporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.obreno.pims.pims.PIMS
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.bouser.mym.dao.CarConnectedServicesDAO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO
import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO
import com.peldeto.mym.Parameters
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.stats.StatisticsHelper
import com.peldeto.mym.utilities.MaintenanceMessageUtils
import com.peldeto.mym.utilities.MymGTMHelper
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UnitService

import de.greenrobot.event.EventBus

import fr.cynenex.scanmycar.plugin.ScanMyCar

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

// Koin definitions for DAOs, data sources, repositories, network and utility helpers
val initialFrameworkModules = module {
    // With no explicit type, the entry is bound under the return type of BOUserServiceDefinition;
    // this is the resolving Koin scope and it holds any parameters passed to get.
    single { BOUserServiceDefinition(this, it) }
    // The explicit type argument binds the instance under the PimsFacadeDataSource interface, so
    // callers must request that interface; asking for the implementing class would not find this
    // definition.
    single<PimsFacadeDataSource> { PimsFacadeDataSourceImplDefinition(this, it) }
    single<PimsFacadeRepository> { pimsFacadeRepositoryFactory(this, it) }
    // Each DAO takes the application context from androidContext(), which throws if Koin was
    // started without one, so resolving any of them before that setup fails.
    single { CarDAO(androidContext()) }
    single { UserDAO(androidContext()) }
    single { OrderDAO(androidContext()) }
    single { UserCarUINDAO(androidContext()) }
    single { DealerPreferredDAO(androidContext()) }
    single { UserPreferencesDAO(androidContext()) }
    single { TripCategoryDAO(androidContext()) }
    single { UserContractDAO(androidContext()) }
    single { DealerOpeningHoursDAO(androidContext()) }
    single { CarConnectedServicesDAO(androidContext()) }
    single { NetworkUtils(androidContext()) }
    single { ConversionBOHelperV2() }
    // As a factory, every injection gets a new CarImageHelper over the same context, so helpers
    // share no state with each other.
    factory { CarImageHelper(androidContext()) }
    // Each definition resolves its dependencies by the declared constructor parameter type, so two
    // definitions of the same type in this module would make get() ambiguous.
    single<DBUserDataSource> { DBUserDataSourceImplDefinition(this, it) }
    single<DBOrderDataSource> { DBOrderDataSourceImplDefinition(this, it) }
    single<DBCarDataSource> { DBCarDataSourceImplDefinition(this, it) }
    single<DBUserCarUINDataSource> { DBUserCarUINDataSourceImplDefinition(this, it) }
    // From here the data sources come from lowercase factory functions instead of definition
    // classes, but they are still bound under their interfaces, so repositories resolve them
    // without naming the implementation.
    single<DBUserPreferenceDataSource> { userPreferenceDataSourceFactory(this, it) }
    single<DBTripCategoryDataSource> { tripCategoryDataSourceFactory(this, it) }
    single<DBDealerPreferredDataSource> { dealerPreferredDataSourceFactory(this, it) }
    single<DBDealerOpeningHoursDataSource> { dealerOpeningHoursDataSourceFactory(this, it) }
    single<ConnectedServicesDataSource> { connectedServicesDataSourceFactory(this, it) }
    single<BOCarDataSource> { carDataSourceFactory(this, it) }
    single<BoUserDataSource> { boUserDataSourceFactory(this, it) }
    single<BoContractDataSource> { boContractDataSourceFactory(this, it) }
    // The repositories are bound under their interfaces and built over the data sources above,
    // each resolved by type.
    single<UserRepository> { userRepositoryFactory(this, it) }
    single<CarRepository> { carRepositoryFactory(this, it) }
    single<TripCategoryRepository> { TripCategoryRepositoryDefinition(this, it) }
    single<UserPreferenceRepository> { UserPreferenceRepositoryDefinition(this, it) }
    single<DealerRepository> { DealerRepositoryDefinition(this, it) }
    // BoNetworkParameters and TokenAuthenticator are rebuilt on each request, so whatever their
    // definitions read is read again every time. The REST clients below are built once and keep
    // what they received on first resolution.
    factory { BoNetworkParametersDefinition(this, it) }
    factory { TokenAuthenticatorDefinition(this, it) }
    single { BaseRestApiDefinition(this, it) }
    single { BaseRestApiV2Definition(this, it) }
    single { RestTokenV2Definition(this, it) }
    // The bus is the process-wide default EventBus; single only stores that reference, so code
    // calling EventBus.getDefault() directly and code injecting it post to the same bus.
    single { EventBus.getDefault() }
    single { AppUtils(androidContext()) }
    factory { PathUtils(androidContext()) }
    // UiUtils and LogExporter definitions run again on every injection, so each caller gets its
    // own instance.
    factory { UiUtilsDefinition(this, it) }
    factory { LogExporterDefinition(this, it) }
    // PhoneNumberUtil.getInstance() returns libphonenumber's shared instance, so this factory
    // hands back the same object on each request.
    factory { PhoneNumberUtil.getInstance() }
    single { FontManager(androidContext()) }
    single { StatisticsHelperDefinition(this, it) }
    single { TripsProviderDefinition(this, it) }
    single { SharedPreferencesHelperDefinition(this, it) }
    // FirebaseAnalytics.getInstance is called once, on first request, with the application
    // context, and the result is kept for later injections.
    single { FirebaseAnalytics.getInstance(androidContext()) }
    single { PIMS(androidContext()) }
    single { SpannableUtilsDefinition(this, it) }
    single { UnitServiceDefinition(this, it) }
    single { MymGtmHelperDefinition(this, it) }
    single { MymServiceDefinition(this, it) }
    factory { TripsJsonImporterDefinition(this, it) }
    factory { TripsCsvExporterDefinition(this, it) }
    // The trips importer and both exporters are created per request, so an import or export run
    // does not reuse state from an earlier one.
    factory { SmartAppsTripsJSONExporter(androidContext()) }
    single { CarUseCaseDefinition(this, it) }
    single { NotificationSettingManagerDefinition(this, it) }
    // NotificationManagerCompat.from wraps the context's notification service; one wrapper is kept
    // and reused.
    single { NotificationManagerCompat.from(androidContext()) }
    single { MymUserCarBOEligibilityDefinition(this, it) }
    // LiveLocationUseCase is a factory, so each consumer gets its own instance, unlike the single
    // CarUseCase above.
    factory { LiveLocationUseCaseDefinition(this, it) }
    single { PhoneUtils(androidContext()) }
    single { ScanMyCarServiceManagerDefinition(this, it) }
    // The plugin's own getInstance result is captured once, on first request, and the same object
    // is injected afterwards.
    single { ScanMyCar.getInstance() }
    single { MapUtils(androidContext()) }
    single { SettingsUtils(androidContext()) }
    // CultureConfigurationService is built anew on each request, while CultureConfigurationContext
    // two lines below is a single and is built only once.
    factory { CultureConfigurationService(androidContext()) }
    single { MaintenanceMessageUtilsDefinition(this, it) }
    single { CultureConfigurationContextDefinition(this, it) }
    single { ParametersDefinition(this, it) }
    single { FailureHandlerDefinition(this, it) }
    // FirebaseCrashlytics.getInstance() takes no context and relies on the default Firebase app,
    // so Firebase must be initialised before this is first injected.
    single { FirebaseCrashlytics.getInstance() }
}
