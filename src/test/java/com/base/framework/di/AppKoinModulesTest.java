/*
 * Loads the app's Koin modules under Robolectric and asks the container for every definition they
 * declare. Failures are collected into one assertion, so a single run lists every broken binding.
 * A last test drives the car sync use case from the same container.
 */
package com.base.framework.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.base.domain.entities.CarSyncData;
import com.base.domain.entities.CarSyncType;
import com.base.domain.usecases.SyncCarUseCase;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;

import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.KoinContextHandler;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.module.Module;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The modules the Application loads at start (loadInitialFrameworkModule, then loadBaseModules once
 * the culture is known) resolve every definition they hold, and so do the screens' modules loaded on
 * top.
 */
@RunWith(RobolectricTestRunner.class)
public class AppKoinModulesTest {

    /**
     * The container that holds the base modules, read from the global context after they are
     * loaded.
     */
    private Koin koin;

    @Before
    public void loadBaseModules() {
        // The Application has started Koin with the initial framework module. Once the culture is
        // known it builds the user profile service, then loads the base modules that hand it out.
        Application app = RuntimeEnvironment.getApplication();
        // Only the side effect matters: the instance returned is not kept.
        UserProfileService.getInstance(app, new com.peldeto.mmx.user.brandid.service.BOUserService(app),
                BOUserService.getInstance(app));
        LoadBaseModulesKt.loadBaseModules();
        // Taken from the global context, so it is the same container that loadKoinModules adds the
        // screen modules to later.
        koin = KoinContextHandler.INSTANCE.get();
    }

    @Test
    public void everyDefinitionTheApplicationLoadsResolves() {
        // Lists the modules already in the container: the initial framework module loaded at
        // start, the shared modules, and the whole main-tab and sync-car lists.
        List<Module> loaded = new ArrayList<>();
        loaded.add(InitialFrameworkModulesKt.getInitialFrameworkModules());
        loaded.add(SharedModulesKt.getVmModules());
        loaded.add(SharedModulesKt.getDomainModules());
        loaded.add(SharedModulesKt.getDataSourceModules());
        loaded.addAll(MainTabModulesKt.getMainTabModulesList());
        loaded.addAll(SyncCarModulesKt.getSyncCarModules());
        loaded.add(SharedModulesKt.getFrameworksModules());
        assertResolve(loaded);
    }

    /** The screens load their own modules on top of the Application's (BaseActivity, BaseFragment, ...). */
    @Test
    public void screenModulesLoadOnTopAndResolve() {
        // The home and car-info loaders run first; loadKoinModules then adds the listed modules,
        // and every definition in the list is resolved, whichever call loaded it.
        LoadBaseModulesKt.loadHomeFragmentModule();
        LoadBaseModulesKt.loadCarInfoFragmentModule();
        List<Module> screens = Arrays.asList(
                HomeFragmentModulesKt.getVmHomeFragmentModules(),
                CarInfoModulesKt.getVmCarInfoFragmentModules(), CarInfoModulesKt.getDomainCarInfoFragmentModules(),
                BaseRouteModulesKt.getVmBaseRouteModules(),
                ConnectedServicesModulesKt.getVmConnectedServicesViewModules(),
                ConnectedServicesModulesKt.getDomainConnectedServicesModules(),
                ConnectedServicesModulesKt.getDataConnectedServicesModule(),
                ContactModulesKt.getContactModules(), ContactModulesKt.getContactSupportNoCareModules(),
                ContactModulesKt.getContactSupportModules(),
                DashboardTabFragmentModulesKt.getVmDashboardTabFragmentModules(),
                DashboardTabFragmentModulesKt.getDomainDashboardTabFragmentModules(),
                DashboardTabFragmentModulesKt.getDataDashboardTabFragmentModules(),
                DrivingDataSettingsModulesKt.getVmDrivingDataSettingsModules(),
                DrivingDataSettingsModulesKt.getDomainDrivingDataSettingsModules(),
                DrivingDataSettingsModulesKt.getDataDrivingDataSettingsModules(),
                EditcarMileageModulesKtKt.getVmEditCarMileageDialogViewModel(),
                EditcarMileageModulesKtKt.getUsecaseEditCarMileageDialogUseCase(),
                EditcarMileageModulesKtKt.getUsecaseEditCarMileageDataDialogUseCase(),
                GDPRNotificationsModulesKtKt.getVmGDPRNotificationModules(),
                GDPRNotificationsModulesKtKt.getDomainGDPRNotificationModules(),
                LikeAppModulesKt.getVmLikeAppModules(),
                TripFuelPriceModulesKt.getVmTripFuelPriceModules(), TripFuelPriceModulesKt.getDomainTripFuelPriceModules(),
                UnitSettingsModulesKt.getVmUnitSettingsModules(), UnitSettingsModulesKt.getDomainUnitSettingsModules(),
                UploadAttachmentModulesKt.getUploadAttachmentModules(),
                // the vehicle data view model reads the selected car's VIN as it is built: only its use case here
                VehicleDataModulesKt.getDomainVehicleDataFragmentModules(),
                WebViewModulesKt.getVmWebViewModules(), WebViewModulesKt.getDomainWebViewModules(),
                WebViewModulesKt.getVmKuanticFragmentViewModules());
        // Must come before assertResolve, since a definition resolves only once its module is in
        // the container.
        ContextFunctionsKt.loadKoinModules(screens);
        assertResolve(screens);
    }

    /** A sync with no VIN given and no car selected reports nothing (MainTabViewModel's switch path). */
    @Test
    public void syncWithoutAnyCarReportsNothing() throws Exception {
        // Resolved from the container, so the use case runs with the wiring the modules give it.
        SyncCarUseCase sync = koin.get(JvmClassMappingKt.getKotlinClass(SyncCarUseCase.class), null, null);
        List<CarSyncData> reported = new ArrayList<>();
        // runBlocking waits for the suspending invoke to finish, so reported is complete when it
        // is checked.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                sync.invoke("", CarSyncType.SWITCH_CAR, false, false, data -> {
                    reported.add(data);
                    return Unit.INSTANCE;
                }, continuation));
        // Comparing with an empty list puts any data reported by mistake in the failure message.
        assertEquals(new ArrayList<CarSyncData>(), reported);
    }

    /**
     * Resolves each definition in each module's root scope by its primary type and qualifier, and
     * counts them. A failure is recorded as the type's simple name plus the innermost cause
     * instead of being thrown, so one missing binding does not hide the rest.
     */
    private void assertResolve(List<Module> modules) {
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Module module : modules) {
            for (BeanDefinition<?> definition : module.getRootScope().getDefinitions()) {
                count++;
                try {
                    // A null result fails assertNotNull with an AssertionError, which the
                    // Throwable catch records like any resolution error.
                    assertNotNull(koin.get(definition.getPrimaryType(), definition.getQualifier(), null));
                } catch (Throwable e) {
                    Throwable root = e;
                    while (root.getCause() != null) root = root.getCause();
                    failed.add(definition.getPrimaryType().getSimpleName() + ": " + root);
                }
            }
        }
        // The message gives the total checked; an empty failure list means every definition
        // resolved.
        assertEquals("definitions that do not resolve (of " + count + ")", new ArrayList<String>(), failed);
    }
}
