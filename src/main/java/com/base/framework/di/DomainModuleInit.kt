/*
 * Wires the domain layer's repositories and use cases into a Koin module by hand. For each of 55
 * types, invoke pairs a prebuilt definition object with that type as a BeanDefinition in the
 * module's root scope. 47 bindings are Kind.Factory, so every lookup builds a new instance. The
 * other 8 are Kind.Single, built once on first lookup and then reused: TaggingRepository,
 * TaggingUseCase and the six Pims use cases. The object is a Function1<Module, Unit>, so it can be
 * passed wherever a Module.() -> Unit declaration is expected, and it must run before any of these
 * types is resolved.
 */
package com.base.framework.di

import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.ApiLogCallRepository
import com.base.domain.repository.BOSettingsRepository
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.BoRepositoryV2
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.LocationStrategyServiceRepository
import com.base.domain.repository.MapRepository
import com.base.domain.repository.MymGTMHelperRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.PhoneNumberUtilRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.ScanMyCarServiceRepository
import com.base.domain.repository.ServicesConnectedRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.StringHelperRepository
import com.base.domain.repository.TaggingRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserLiveLocationRepository
import com.base.domain.usecases.ApiLogCallUseCase
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.ContractUseCase
import com.base.domain.usecases.DealerUseCase
import com.base.domain.usecases.DeepLinkingUseCase
import com.base.domain.usecases.FetchNavCoUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.GetNewAlertsCountUseCase
import com.base.domain.usecases.GetUserUseCase
import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.domain.usecases.MapUseCase
import com.base.domain.usecases.NotificationSettingUseCase
import com.base.domain.usecases.RetrieveCountriesUseCase
import com.base.domain.usecases.SaveCultureUseCase
import com.base.domain.usecases.SettingsUseCase
import com.base.domain.usecases.TaggingUseCase
import com.base.domain.usecases.TokenV2UseCase
import com.base.domain.usecases.UpdateNavCoUseCase
import com.base.domain.usecases.pims.PimsAuthentManagerUseCase
import com.base.domain.usecases.pims.PimsCarKeyUseCase
import com.base.domain.usecases.pims.PimsLongRangeRemoteUseCase
import com.base.domain.usecases.pims.PimsSmartAppsUseCase
import com.base.domain.usecases.pims.PimsUVSUseCase
import com.base.domain.usecases.pims.PimsUseCase
import com.obreno.pims.pims.PIMSInterface
import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

/**
 * Registers the domain-layer bindings into the module passed in, one block per type. Each block
 * builds a Koin BeanDefinition and saves it in the module's root scope. Nothing is resolved here.
 * The definition objects are only stored, and each one runs when its type is first
 * requested. The order of the blocks therefore does not decide which dependency is built first.
 */
internal object DomainModuleInit : Function1<Module, Unit> {
    /**
     * Every block repeats the same six steps: take the definition object, make options, pick a
     * kind, give an empty secondary-type list, build the BeanDefinition and save it. Only the
     * definition, the primaryType, the kind and the makeOptions arguments change. Calling invoke
     * twice on one module saves every primaryType a second time. With override off, Koin's save
     * rejects the second copy, so this is meant to run once per module.
     */
    override fun invoke(module: Module) {
        // Each definition object is the lambda that builds the instance for the primaryType in its
        // block. Each definition must stay paired with the type saved beside it.
        // Swapping two of them binds a type to a builder for a different type, and that only fails
        // at lookup time.
        val definition = ResourcesRepositoryDefinition
        // makeOptions(false) passes false as the override flag and leaves created-at-start at its
        // default. The returned Options combine these with the module's own flags, so a module
        // declared with override or createdAtStart still applies them to this definition.
        val options = module.makeOptions(false)
        // Kind.Factory tells Koin to run the definition on every get or inject. Two classes that
        // each ask for ResourcesRepository receive two separate objects, and a field set on one is
        // never seen through the other.
        val kind = Kind.Factory
        // An empty secondaryTypes list means the binding answers only to ResourcesRepository
        // itself. A request for the implementation class, or for another interface that class
        // implements, finds no definition.
        val secondaryTypes = listOf<KClass<*>>()
        // scopeDefinition, primaryType and qualifier together identify the binding. With qualifier
        // null this is the default, unnamed ResourcesRepository, the one a get() call without
        // named() returns. A second unqualified ResourcesRepository in this scope would collide
        // with it.
        val beanDefinition = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ResourcesRepository::class,
            qualifier = null,
            definition = definition,
            kind = kind,
            secondaryTypes = secondaryTypes,
            options = options
        )
        // save adds the definition to the root scope's list. If an equal definition is already
        // there and override is off, Koin throws instead of replacing it, so each primaryType
        // appears in only one block unless a qualifier tells the two apart.
        module.rootScope.save(beanDefinition)


        // Same factory shape as the block above. The numeric suffix on every local keeps this
        // block's values apart from the others, so a copied block needs all six names renamed
        // together.
        val definition2 = UserLiveLocationRepositoryDefinition
        val options2 = module.makeOptions(false)
        val kind2 = Kind.Factory
        val secondaryTypes2 = listOf<KClass<*>>()
        val beanDefinition2 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = UserLiveLocationRepository::class,
            qualifier = null,
            definition = definition2,
            kind = kind2,
            secondaryTypes = secondaryTypes2,
            options = options2
        )
        // Until this save runs, a lookup of UserLiveLocationRepository finds no definition. After
        // it, each lookup builds a new instance through definition2.
        module.rootScope.save(beanDefinition2)


        val definition3 = UnitServiceRepositoryDefinition
        val options3 = module.makeOptions(false)
        // A factory again: a UnitServiceRepository held by one caller is never handed to another,
        // so any state in it stays with the caller that received it.
        val kind3 = Kind.Factory
        val secondaryTypes3 = listOf<KClass<*>>()
        val beanDefinition3 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = UnitServiceRepository::class,
            qualifier = null,
            definition = definition3,
            kind = kind3,
            secondaryTypes = secondaryTypes3,
            options = options3
        )
        module.rootScope.save(beanDefinition3)


        // If the definition for TripsProviderRepository asks Koin for other types, those lookups
        // run again each time a new instance is built, not once for the whole app.
        val definition4 = TripsProviderRepositoryDefinition
        val options4 = module.makeOptions(false)
        val kind4 = Kind.Factory
        val secondaryTypes4 = listOf<KClass<*>>()
        val beanDefinition4 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = TripsProviderRepository::class,
            qualifier = null,
            definition = definition4,
            kind = kind4,
            secondaryTypes = secondaryTypes4,
            options = options4
        )
        module.rootScope.save(beanDefinition4)


        // The builder for CarProtocolStrategyServiceRepository runs once per lookup. Two
        // injections give two objects, and an identity comparison between them is false.
        val definition5 = CarProtocolStrategyServiceRepositoryDefinition
        val options5 = module.makeOptions(false)
        val kind5 = Kind.Factory
        val secondaryTypes5 = listOf<KClass<*>>()
        val beanDefinition5 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = CarProtocolStrategyServiceRepository::class,
            qualifier = null,
            definition = definition5,
            kind = kind5,
            secondaryTypes = secondaryTypes5,
            options = options5
        )
        module.rootScope.save(beanDefinition5)


        val definition6 = MymUserCarBOEligibilityRepositoryDefinition
        val options6 = module.makeOptions(false)
        // Kind alone decides caching here. Factory means Koin keeps no reference to the
        // MymUserCarBOEligibilityRepository it returns, and the caller owns it from then on.
        val kind6 = Kind.Factory
        val secondaryTypes6 = listOf<KClass<*>>()
        val beanDefinition6 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = MymUserCarBOEligibilityRepository::class,
            qualifier = null,
            definition = definition6,
            kind = kind6,
            secondaryTypes = secondaryTypes6,
            options = options6
        )
        module.rootScope.save(beanDefinition6)


        // CarHelperRepository is built fresh per request, like every repository registered before
        // it in this method.
        val definition7 = CarHelperRepositoryDefinition
        val options7 = module.makeOptions(false)
        val kind7 = Kind.Factory
        val secondaryTypes7 = listOf<KClass<*>>()
        val beanDefinition7 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = CarHelperRepository::class,
            qualifier = null,
            definition = definition7,
            kind = kind7,
            secondaryTypes = secondaryTypes7,
            options = options7
        )
        module.rootScope.save(beanDefinition7)


        val definition8 = DashboardDataRepositoryDefinition
        val options8 = module.makeOptions(false)
        // With a factory, a class that obtains DashboardDataRepository once through inject() and
        // once through get() ends up holding two different objects.
        val kind8 = Kind.Factory
        val secondaryTypes8 = listOf<KClass<*>>()
        val beanDefinition8 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = DashboardDataRepository::class,
            qualifier = null,
            definition = definition8,
            kind = kind8,
            secondaryTypes = secondaryTypes8,
            options = options8
        )
        module.rootScope.save(beanDefinition8)


        // SharedPreferenceRepository is also a factory, so several instances of it may exist at
        // the same time. None of them sees fields set on another.
        val definition9 = SharedPreferenceRepositoryDefinition
        val options9 = module.makeOptions(false)
        val kind9 = Kind.Factory
        val secondaryTypes9 = listOf<KClass<*>>()
        val beanDefinition9 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = SharedPreferenceRepository::class,
            qualifier = null,
            definition = definition9,
            kind = kind9,
            secondaryTypes = secondaryTypes9,
            options = options9
        )
        module.rootScope.save(beanDefinition9)


        // ParametersRepository closes the run of ten factory repositories that come before the
        // first single.
        val definition10 = ParametersRepositoryDefinition
        val options10 = module.makeOptions(false)
        val kind10 = Kind.Factory
        val secondaryTypes10 = listOf<KClass<*>>()
        val beanDefinition10 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ParametersRepository::class,
            qualifier = null,
            definition = definition10,
            kind = kind10,
            secondaryTypes = secondaryTypes10,
            options = options10
        )
        module.rootScope.save(beanDefinition10)


        val definition11 = TaggingRepositoryDefinition
        // makeOptions(false, false) turns off both override and created-at-start for this
        // definition. Unless the module itself sets createdAtStart, the single is built on its
        // first lookup, not when Koin starts.
        val options11 = module.makeOptions(false, false)
        // Kind.Single makes Koin keep the first TaggingRepository it builds and return that same
        // object on every later lookup while the Koin application runs. Any state it holds is
        // shared by all callers.
        val kind11 = Kind.Single
        val secondaryTypes11 = listOf<KClass<*>>()
        val beanDefinition11 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = TaggingRepository::class,
            qualifier = null,
            definition = definition11,
            kind = kind11,
            secondaryTypes = secondaryTypes11,
            options = options11
        )
        // After this save, two classes injecting TaggingRepository get one shared object. Two
        // classes injecting MapRepository, registered next, get two objects.
        module.rootScope.save(beanDefinition11)


        // MapRepository goes back to the factory pattern and the one-argument makeOptions call.
        val definition12 = MapRepositoryDefinition
        val options12 = module.makeOptions(false)
        val kind12 = Kind.Factory
        val secondaryTypes12 = listOf<KClass<*>>()
        val beanDefinition12 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = MapRepository::class,
            qualifier = null,
            definition = definition12,
            kind = kind12,
            secondaryTypes = secondaryTypes12,
            options = options12
        )
        module.rootScope.save(beanDefinition12)


        // PIMSInterface is registered as a factory, so every lookup runs PimsRepositoryDefinition again
        // and gets a fresh object. The Pims use cases further down are singles. Each of them keeps
        // whichever instance it received when it was first built.
        val definition13 = PimsRepositoryDefinition
        val options13 = module.makeOptions(false)
        // A class that injects PIMSInterface directly never receives the object that a Pims use
        // case holds. It gets one built for its own lookup.
        val kind13 = Kind.Factory
        val secondaryTypes13 = listOf<KClass<*>>()
        // primaryType is the interface PIMSInterface, so consumers request that type. The
        // definition object decides which concrete class is built behind it.
        val beanDefinition13 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PIMSInterface::class,
            qualifier = null,
            definition = definition13,
            kind = kind13,
            secondaryTypes = secondaryTypes13,
            options = options13
        )
        // Saved unqualified, so this is the only PIMSInterface binding this method adds to the
        // root scope.
        module.rootScope.save(beanDefinition13)


        // NotificationSettingRepository is a factory, and so is NotificationSettingUseCase, which
        // is bound further down.
        val definition14 = NotificationSettingRepositoryDefinition
        val options14 = module.makeOptions(false)
        val kind14 = Kind.Factory
        val secondaryTypes14 = listOf<KClass<*>>()
        val beanDefinition14 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = NotificationSettingRepository::class,
            qualifier = null,
            definition = definition14,
            kind = kind14,
            secondaryTypes = secondaryTypes14,
            options = options14
        )
        module.rootScope.save(beanDefinition14)


        // CultureConfigurationRepository is built on each lookup. SaveCultureUseCase, registered
        // later, is also a factory, so nothing from one lookup of either carries over to the next.
        val definition15 = CultureConfigurationRepositoryDefinition
        val options15 = module.makeOptions(false)
        val kind15 = Kind.Factory
        val secondaryTypes15 = listOf<KClass<*>>()
        val beanDefinition15 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = CultureConfigurationRepository::class,
            qualifier = null,
            definition = definition15,
            kind = kind15,
            secondaryTypes = secondaryTypes15,
            options = options15
        )
        module.rootScope.save(beanDefinition15)


        // ApiLogCallRepository is a factory, and so is ApiLogCallUseCase, registered later. A new
        // pair of objects can be built for every consumer.
        val definition16 = ApiLogCallRepositoryDefinition
        val options16 = module.makeOptions(false)
        val kind16 = Kind.Factory
        val secondaryTypes16 = listOf<KClass<*>>()
        val beanDefinition16 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ApiLogCallRepository::class,
            qualifier = null,
            definition = definition16,
            kind = kind16,
            secondaryTypes = secondaryTypes16,
            options = options16
        )
        module.rootScope.save(beanDefinition16)


        // BoRepositoryV2 is registered under that exact type with no secondary types, so a request
        // must name BoRepositoryV2 to receive it.
        val definition17 = BoRepositoryV2Definition
        val options17 = module.makeOptions(false)
        val kind17 = Kind.Factory
        val secondaryTypes17 = listOf<KClass<*>>()
        val beanDefinition17 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = BoRepositoryV2::class,
            qualifier = null,
            definition = definition17,
            kind = kind17,
            secondaryTypes = secondaryTypes17,
            options = options17
        )
        module.rootScope.save(beanDefinition17)


        // BOSettingsRepository follows the same unqualified factory shape, built anew on each
        // lookup.
        val definition18 = BOSettingsRepositoryDefinition
        val options18 = module.makeOptions(false)
        val kind18 = Kind.Factory
        val secondaryTypes18 = listOf<KClass<*>>()
        val beanDefinition18 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = BOSettingsRepository::class,
            qualifier = null,
            definition = definition18,
            kind = kind18,
            secondaryTypes = secondaryTypes18,
            options = options18
        )
        module.rootScope.save(beanDefinition18)


        // ScanMyCarServiceRepository is a factory, so its builder runs again at each injection
        // site.
        val definition19 = ScanMyCarServiceRepositoryDefinition
        val options19 = module.makeOptions(false)
        val kind19 = Kind.Factory
        val secondaryTypes19 = listOf<KClass<*>>()
        val beanDefinition19 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ScanMyCarServiceRepository::class,
            qualifier = null,
            definition = definition19,
            kind = kind19,
            secondaryTypes = secondaryTypes19,
            options = options19
        )
        module.rootScope.save(beanDefinition19)


        // BOUserServiceRepository gets a new instance per lookup, like the other BO-prefixed
        // repositories registered above it.
        val definition20 = BOUserServiceRepositoryDefinition
        val options20 = module.makeOptions(false)
        val kind20 = Kind.Factory
        val secondaryTypes20 = listOf<KClass<*>>()
        val beanDefinition20 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = BOUserServiceRepository::class,
            qualifier = null,
            definition = definition20,
            kind = kind20,
            secondaryTypes = secondaryTypes20,
            options = options20
        )
        // Saved into the same root scope as every other block here, so Koin can also reach it when
        // a lookup in a child scope falls back to the root.
        module.rootScope.save(beanDefinition20)


        // SalesforceManagerRepository is a factory, so each lookup gets its own object. Only the
        // bindings whose kind is set to Single in this method are shared.
        val definition21 = SalesforceManagerRepositoryDefinition
        val options21 = module.makeOptions(false)
        val kind21 = Kind.Factory
        val secondaryTypes21 = listOf<KClass<*>>()
        val beanDefinition21 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = SalesforceManagerRepository::class,
            qualifier = null,
            definition = definition21,
            kind = kind21,
            secondaryTypes = secondaryTypes21,
            options = options21
        )
        module.rootScope.save(beanDefinition21)


        // LocationStrategyServiceRepository is unqualified and has no secondary types, so it is
        // requested by this interface alone.
        val definition22 = LocationStrategyServiceRepositoryDefinition
        val options22 = module.makeOptions(false)
        val kind22 = Kind.Factory
        val secondaryTypes22 = listOf<KClass<*>>()
        val beanDefinition22 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = LocationStrategyServiceRepository::class,
            qualifier = null,
            definition = definition22,
            kind = kind22,
            secondaryTypes = secondaryTypes22,
            options = options22
        )
        module.rootScope.save(beanDefinition22)


        // MymGTMHelperRepository is a factory. Its definition runs once per injection, not once
        // per application.
        val definition23 = MymGTMHelperRepositoryDefinition
        val options23 = module.makeOptions(false)
        val kind23 = Kind.Factory
        val secondaryTypes23 = listOf<KClass<*>>()
        val beanDefinition23 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = MymGTMHelperRepository::class,
            qualifier = null,
            definition = definition23,
            kind = kind23,
            secondaryTypes = secondaryTypes23,
            options = options23
        )
        module.rootScope.save(beanDefinition23)


        // UpdateNavCoRepository is a factory, and UpdateNavCoUseCase and FetchNavCoUseCase further
        // down are factories too.
        val definition24 = UpdateNavCoRepositoryDefinition
        val options24 = module.makeOptions(false)
        val kind24 = Kind.Factory
        val secondaryTypes24 = listOf<KClass<*>>()
        val beanDefinition24 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = UpdateNavCoRepository::class,
            qualifier = null,
            definition = definition24,
            kind = kind24,
            secondaryTypes = secondaryTypes24,
            options = options24
        )
        module.rootScope.save(beanDefinition24)


        // PhoneNumberUtilRepository is built on each request. Any costly setup inside its
        // definition is therefore paid again at every lookup.
        val definition25 = PhoneNumberUtilRepositoryDefinition
        val options25 = module.makeOptions(false)
        val kind25 = Kind.Factory
        val secondaryTypes25 = listOf<KClass<*>>()
        val beanDefinition25 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PhoneNumberUtilRepository::class,
            qualifier = null,
            definition = definition25,
            kind = kind25,
            secondaryTypes = secondaryTypes25,
            options = options25
        )
        module.rootScope.save(beanDefinition25)


        // StringHelperRepository follows the same factory shape, with the same options and no
        // qualifier.
        val definition26 = StringHelperRepositoryDefinition
        val options26 = module.makeOptions(false)
        val kind26 = Kind.Factory
        val secondaryTypes26 = listOf<KClass<*>>()
        val beanDefinition26 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = StringHelperRepository::class,
            qualifier = null,
            definition = definition26,
            kind = kind26,
            secondaryTypes = secondaryTypes26,
            options = options26
        )
        module.rootScope.save(beanDefinition26)


        // ServicesConnectedRepository is a factory. Two consumers never share the same object.
        val definition27 = ServicesConnectedRepositoryDefinition
        val options27 = module.makeOptions(false)
        val kind27 = Kind.Factory
        val secondaryTypes27 = listOf<KClass<*>>()
        val beanDefinition27 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ServicesConnectedRepository::class,
            qualifier = null,
            definition = definition27,
            kind = kind27,
            secondaryTypes = secondaryTypes27,
            options = options27
        )
        module.rootScope.save(beanDefinition27)


        // BTACodeSecureUtilsRepository is registered like the rest: a factory, unqualified,
        // reachable only under this type.
        val definition28 = BTACodeSecureUtilsRepositoryDefinition
        val options28 = module.makeOptions(false)
        val kind28 = Kind.Factory
        val secondaryTypes28 = listOf<KClass<*>>()
        val beanDefinition28 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = BTACodeSecureUtilsRepository::class,
            qualifier = null,
            definition = definition28,
            kind = kind28,
            secondaryTypes = secondaryTypes28,
            options = options28
        )
        module.rootScope.save(beanDefinition28)


        // ContractRepository is a factory. ContractUseCase, saved near the end, is a factory as
        // well.
        val definition29 = ContractRepositoryDefinition
        val options29 = module.makeOptions(false)
        val kind29 = Kind.Factory
        val secondaryTypes29 = listOf<KClass<*>>()
        val beanDefinition29 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ContractRepository::class,
            qualifier = null,
            definition = definition29,
            kind = kind29,
            secondaryTypes = secondaryTypes29,
            options = options29
        )
        module.rootScope.save(beanDefinition29)


        // SettingsRepository is the last repository before the use-case bindings begin.
        // AlertsRepository is the only repository saved after them.
        val definition30 = SettingsRepositoryDefinition
        val options30 = module.makeOptions(false)
        val kind30 = Kind.Factory
        val secondaryTypes30 = listOf<KClass<*>>()
        val beanDefinition30 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = SettingsRepository::class,
            qualifier = null,
            definition = definition30,
            kind = kind30,
            secondaryTypes = secondaryTypes30,
            options = options30
        )
        module.rootScope.save(beanDefinition30)


        // MapUseCase starts the use-case bindings and, like MapRepository above, is a factory.
        val definition31 = MapUseCaseDefinition
        val options31 = module.makeOptions(false)
        val kind31 = Kind.Factory
        val secondaryTypes31 = listOf<KClass<*>>()
        val beanDefinition31 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = MapUseCase::class,
            qualifier = null,
            definition = definition31,
            kind = kind31,
            secondaryTypes = secondaryTypes31,
            options = options31
        )
        module.rootScope.save(beanDefinition31)


        val definition32 = TaggingUseCaseDefinition
        // Same two-flag options as TaggingRepository, so this single is also built on first lookup
        // unless the module sets createdAtStart.
        val options32 = module.makeOptions(false, false)
        // TaggingUseCase is a single, like TaggingRepository. Once built, one instance of each
        // serves every caller of the root scope.
        val kind32 = Kind.Single
        val secondaryTypes32 = listOf<KClass<*>>()
        val beanDefinition32 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = TaggingUseCase::class,
            qualifier = null,
            definition = definition32,
            kind = kind32,
            secondaryTypes = secondaryTypes32,
            options = options32
        )
        // After this save, TaggingUseCase joins TaggingRepository as the only shared instances
        // outside the Pims group.
        module.rootScope.save(beanDefinition32)


        // LikeAppDialogUseCase is a factory, so each lookup starts from a newly built object.
        val definition33 = LikeAppDialogUseCaseDefinition
        val options33 = module.makeOptions(false)
        val kind33 = Kind.Factory
        val secondaryTypes33 = listOf<KClass<*>>()
        val beanDefinition33 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = LikeAppDialogUseCase::class,
            qualifier = null,
            definition = definition33,
            kind = kind33,
            secondaryTypes = secondaryTypes33,
            options = options33
        )
        module.rootScope.save(beanDefinition33)


        // GetCurrentBrandUseCase is a factory. Callers that need the same instance must pass it
        // along themselves, because Koin will not hand it out twice.
        val definition34 = GetCurrentBrandUseCaseDefinition
        val options34 = module.makeOptions(false)
        val kind34 = Kind.Factory
        val secondaryTypes34 = listOf<KClass<*>>()
        val beanDefinition34 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = GetCurrentBrandUseCase::class,
            qualifier = null,
            definition = definition34,
            kind = kind34,
            secondaryTypes = secondaryTypes34,
            options = options34
        )
        module.rootScope.save(beanDefinition34)


        // DeepLinkingUseCase is registered as a factory with the one-argument options.
        val definition35 = DeepLinkingUseCaseDefinition
        val options35 = module.makeOptions(false)
        val kind35 = Kind.Factory
        val secondaryTypes35 = listOf<KClass<*>>()
        val beanDefinition35 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = DeepLinkingUseCase::class,
            qualifier = null,
            definition = definition35,
            kind = kind35,
            secondaryTypes = secondaryTypes35,
            options = options35
        )
        module.rootScope.save(beanDefinition35)


        // RetrieveCountriesUseCase is a factory, so each lookup builds a new instance.
        val definition36 = RetrieveCountriesUseCaseDefinition
        val options36 = module.makeOptions(false)
        val kind36 = Kind.Factory
        val secondaryTypes36 = listOf<KClass<*>>()
        val beanDefinition36 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = RetrieveCountriesUseCase::class,
            qualifier = null,
            definition = definition36,
            kind = kind36,
            secondaryTypes = secondaryTypes36,
            options = options36
        )
        module.rootScope.save(beanDefinition36)


        // ApiLogCallUseCase is a factory, matching the kind of ApiLogCallRepository registered
        // earlier.
        val definition37 = ApiLogCallUseCaseDefinition
        val options37 = module.makeOptions(false)
        val kind37 = Kind.Factory
        val secondaryTypes37 = listOf<KClass<*>>()
        val beanDefinition37 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ApiLogCallUseCase::class,
            qualifier = null,
            definition = definition37,
            kind = kind37,
            secondaryTypes = secondaryTypes37,
            options = options37
        )
        module.rootScope.save(beanDefinition37)


        // SettingsUseCase is a factory, the last one before the run of six Pims singles.
        val definition38 = SettingsUseCaseDefinition
        val options38 = module.makeOptions(false)
        val kind38 = Kind.Factory
        val secondaryTypes38 = listOf<KClass<*>>()
        val beanDefinition38 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = SettingsUseCase::class,
            qualifier = null,
            definition = definition38,
            kind = kind38,
            secondaryTypes = secondaryTypes38,
            options = options38
        )
        module.rootScope.save(beanDefinition38)


        val definition39 = PimsAuthentManagerUseCaseDefinition
        // Every Pims use case passes false for both flags. Each is built on its first lookup
        // rather than at Koin start, unless the module itself sets createdAtStart.
        val options39 = module.makeOptions(false, false)
        // PimsAuthentManagerUseCase is cached after its first build, and every later lookup
        // returns that same object.
        val kind39 = Kind.Single
        val secondaryTypes39 = listOf<KClass<*>>()
        val beanDefinition39 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PimsAuthentManagerUseCase::class,
            qualifier = null,
            definition = definition39,
            kind = kind39,
            secondaryTypes = secondaryTypes39,
            options = options39
        )
        // Once saved, a single lookup of PimsAuthentManagerUseCase fixes which object every later
        // consumer shares.
        module.rootScope.save(beanDefinition39)


        val definition40 = PimsUVSUseCaseDefinition
        val options40 = module.makeOptions(false, false)
        // Same two-flag options as the other Pims singles.
        val kind40 = Kind.Single
        // PimsUVSUseCase is a single: one instance, built on the first request and then reused.
        val secondaryTypes40 = listOf<KClass<*>>()
        val beanDefinition40 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PimsUVSUseCase::class,
            qualifier = null,
            definition = definition40,
            kind = kind40,
            secondaryTypes = secondaryTypes40,
            options = options40
        )
        module.rootScope.save(beanDefinition40)


        val definition41 = PimsCarKeyUseCaseDefinition
        val options41 = module.makeOptions(false, false)
        // PimsCarKeyUseCase uses the same options as the other Pims singles.
        val kind41 = Kind.Single
        // PimsCarKeyUseCase is a single, so every consumer shares the instance built on the first
        // request.
        val secondaryTypes41 = listOf<KClass<*>>()
        val beanDefinition41 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PimsCarKeyUseCase::class,
            qualifier = null,
            definition = definition41,
            kind = kind41,
            secondaryTypes = secondaryTypes41,
            options = options41
        )
        module.rootScope.save(beanDefinition41)


        val definition42 = PimsSmartAppsUseCaseDefinition
        val options42 = module.makeOptions(false, false)
        // PimsSmartAppsUseCase uses the same two-flag options.
        val kind42 = Kind.Single
        // PimsSmartAppsUseCase is a single, so every consumer shares one instance.
        val secondaryTypes42 = listOf<KClass<*>>()
        val beanDefinition42 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PimsSmartAppsUseCase::class,
            qualifier = null,
            definition = definition42,
            kind = kind42,
            secondaryTypes = secondaryTypes42,
            options = options42
        )
        module.rootScope.save(beanDefinition42)


        val definition43 = PimsLongRangeRemoteUseCaseDefinition
        val options43 = module.makeOptions(false, false)
        // PimsLongRangeRemoteUseCase uses the same two-flag options.
        val kind43 = Kind.Single
        // PimsLongRangeRemoteUseCase is a single, so every consumer shares one instance.
        val secondaryTypes43 = listOf<KClass<*>>()
        val beanDefinition43 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PimsLongRangeRemoteUseCase::class,
            qualifier = null,
            definition = definition43,
            kind = kind43,
            secondaryTypes = secondaryTypes43,
            options = options43
        )
        module.rootScope.save(beanDefinition43)


        // PimsUseCase closes the six Pims singles. All six live in the root scope, so none is
        // released while the Koin application runs.
        val definition44 = PimsUseCaseDefinition
        val options44 = module.makeOptions(false, false)
        val kind44 = Kind.Single
        val secondaryTypes44 = listOf<KClass<*>>()
        val beanDefinition44 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = PimsUseCase::class,
            qualifier = null,
            definition = definition44,
            kind = kind44,
            secondaryTypes = secondaryTypes44,
            options = options44
        )
        // With this save, each Pims use-case type has exactly one binding in the root scope.
        module.rootScope.save(beanDefinition44)


        // SaveCultureUseCase goes back to Kind.Factory and the one-argument makeOptions call.
        val definition45 = SaveCultureUseCaseDefinition
        val options45 = module.makeOptions(false)
        val kind45 = Kind.Factory
        val secondaryTypes45 = listOf<KClass<*>>()
        val beanDefinition45 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = SaveCultureUseCase::class,
            qualifier = null,
            definition = definition45,
            kind = kind45,
            secondaryTypes = secondaryTypes45,
            options = options45
        )
        module.rootScope.save(beanDefinition45)


        // NotificationSettingUseCase is a factory, like NotificationSettingRepository bound
        // earlier.
        val definition46 = NotificationSettingUseCaseDefinition
        val options46 = module.makeOptions(false)
        val kind46 = Kind.Factory
        val secondaryTypes46 = listOf<KClass<*>>()
        val beanDefinition46 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = NotificationSettingUseCase::class,
            qualifier = null,
            definition = definition46,
            kind = kind46,
            secondaryTypes = secondaryTypes46,
            options = options46
        )
        module.rootScope.save(beanDefinition46)


        // TokenV2UseCase is a factory. Each consumer gets its own instance, not a shared one.
        val definition47 = TokenV2UseCaseDefinition
        val options47 = module.makeOptions(false)
        val kind47 = Kind.Factory
        val secondaryTypes47 = listOf<KClass<*>>()
        val beanDefinition47 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = TokenV2UseCase::class,
            qualifier = null,
            definition = definition47,
            kind = kind47,
            secondaryTypes = secondaryTypes47,
            options = options47
        )
        module.rootScope.save(beanDefinition47)


        // FetchNavCoUseCase is a factory, built again at each lookup.
        val definition48 = FetchNavCoUseCaseDefinition
        val options48 = module.makeOptions(false)
        val kind48 = Kind.Factory
        val secondaryTypes48 = listOf<KClass<*>>()
        val beanDefinition48 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = FetchNavCoUseCase::class,
            qualifier = null,
            definition = definition48,
            kind = kind48,
            secondaryTypes = secondaryTypes48,
            options = options48
        )
        module.rootScope.save(beanDefinition48)


        // UpdateNavCoUseCase is a factory, paired by name with UpdateNavCoRepository but bound
        // separately.
        val definition49 = UpdateNavCoUseCaseDefinition
        val options49 = module.makeOptions(false)
        val kind49 = Kind.Factory
        val secondaryTypes49 = listOf<KClass<*>>()
        val beanDefinition49 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = UpdateNavCoUseCase::class,
            qualifier = null,
            definition = definition49,
            kind = kind49,
            secondaryTypes = secondaryTypes49,
            options = options49
        )
        module.rootScope.save(beanDefinition49)


        // DealerUseCase is registered as an unqualified factory.
        val definition50 = DealerUseCaseDefinition
        val options50 = module.makeOptions(false)
        val kind50 = Kind.Factory
        val secondaryTypes50 = listOf<KClass<*>>()
        val beanDefinition50 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = DealerUseCase::class,
            qualifier = null,
            definition = definition50,
            kind = kind50,
            secondaryTypes = secondaryTypes50,
            options = options50
        )
        module.rootScope.save(beanDefinition50)


        // ContactUseCase is a factory and is reachable only under this type.
        val definition51 = ContactUseCaseDefinition
        val options51 = module.makeOptions(false)
        val kind51 = Kind.Factory
        val secondaryTypes51 = listOf<KClass<*>>()
        val beanDefinition51 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ContactUseCase::class,
            qualifier = null,
            definition = definition51,
            kind = kind51,
            secondaryTypes = secondaryTypes51,
            options = options51
        )
        module.rootScope.save(beanDefinition51)


        // GetUserUseCase is a factory, so two callers receive two separate objects.
        val definition52 = GetUserUseCaseDefinition
        val options52 = module.makeOptions(false)
        val kind52 = Kind.Factory
        val secondaryTypes52 = listOf<KClass<*>>()
        val beanDefinition52 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = GetUserUseCase::class,
            qualifier = null,
            definition = definition52,
            kind = kind52,
            secondaryTypes = secondaryTypes52,
            options = options52
        )
        module.rootScope.save(beanDefinition52)


        // ContractUseCase is a factory, matching ContractRepository's kind.
        val definition53 = ContractUseCaseDefinition
        val options53 = module.makeOptions(false)
        val kind53 = Kind.Factory
        val secondaryTypes53 = listOf<KClass<*>>()
        val beanDefinition53 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = ContractUseCase::class,
            qualifier = null,
            definition = definition53,
            kind = kind53,
            secondaryTypes = secondaryTypes53,
            options = options53
        )
        module.rootScope.save(beanDefinition53)


        // GetNewAlertsCountUseCase is a factory. Its definition is only stored here, not run.
        val definition54 = GetNewAlertsCountUseCaseDefinition
        val options54 = module.makeOptions(false)
        val kind54 = Kind.Factory
        val secondaryTypes54 = listOf<KClass<*>>()
        val beanDefinition54 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = GetNewAlertsCountUseCase::class,
            qualifier = null,
            definition = definition54,
            kind = kind54,
            secondaryTypes = secondaryTypes54,
            options = options54
        )
        module.rootScope.save(beanDefinition54)


        // AlertsRepository is saved after GetNewAlertsCountUseCase. If it were missing, the
        // failure would show up when something is resolved, not during this method.
        val definition55 = AlertsRepositoryDefinition
        val options55 = module.makeOptions(false)
        val kind55 = Kind.Factory
        val secondaryTypes55 = listOf<KClass<*>>()
        val beanDefinition55 = BeanDefinition(
            scopeDefinition = module.rootScope,
            primaryType = AlertsRepository::class,
            qualifier = null,
            definition = definition55,
            kind = kind55,
            secondaryTypes = secondaryTypes55,
            options = options55
        )
        // After this last save, the root scope holds the 55 bindings from this method alongside
        // whatever the module already contained.
        module.rootScope.save(beanDefinition55)
    }
}
