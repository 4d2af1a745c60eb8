package com.peldeto.mym;

import android.os.LocaleList;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.google.firebase.FirebaseApp;
import com.obreno.mmx.testing.TestAndroidKeyStore;
import com.peldeto.mym.mypeugeot.MyPeugeotApplication;

import de.greenrobot.event.EventBus;
import org.koin.core.context.ContextFunctionsKt;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * The manifest's application as the tests start it (robolectric.properties): Robolectric runs no
 * content provider, so this does what FirebaseInitProvider and androidx.startup's provider (WorkManager)
 * do before onCreate, and installs the Android key store provider a device has (the JVM has none); and since each test
 * starts a new application in the same process, the end of a test ends what onCreate started once
 * per process on a device (Koin, the EventBus registration), and the next application starts as in
 * a new process: with a new event bus, the singletons that keep an application's context made anew,
 * and the device's locale (the culture sets the whole process's default).
 */
public class HostApplication extends MyPeugeotApplication {
    private static final Locale DEVICE_LOCALE = Locale.getDefault();

    /**
     * The process's singletons that an application's start makes: the event bus, the culture's
     * locale context, and those that keep the application's context (its preferences, databases
     * and services). Each static field of its own type is emptied, so the next start makes it anew.
     */
    private static final Class<?>[] SINGLETONS = {
            de.greenrobot.event.EventBus.class,
            com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext.class,
            com.peldeto.bouser.mym.database.BOUserMyMarqueDatabaseManager.class,
            com.peldeto.bouser.mym.impl.service.BOUserService.class,
            com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI.class,
            com.peldeto.carprotocol.bta.database.BTAProtocolDatabaseManager.class,
            com.peldeto.carprotocol.bta.service.CarProtocolService.class,
            com.peldeto.carprotocol.cycling.database.CyclingProtocolDatabaseManager.class,
            com.peldeto.carprotocol.smartapps.database.ProtocolDatabaseManager.class,
            com.peldeto.carprotocol.smartapps.debug.SmartAppsLogger.class,
            com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager.class,
            com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.class,
            com.peldeto.gtm.GTMService.class,
            com.peldeto.hubapp.standalone.database.HubAppDatabaseManager.class,
            com.peldeto.location.impl.smartphone.database.LocalisationSmartphoneDatabaseManager.class,
            com.peldeto.location.strategy.service.LocationStrategyService.class,
            com.peldeto.mmx.car.protocol.smartapps.cea.database.ProtocolDatabaseManager.class,
            com.peldeto.mmx.car.protocol.smartapps.database.ProtocolDatabaseManager.class,
            com.peldeto.mmx.car.protocol.strategy.database.CarProtocolStrategyDatabaseManager.class,
            com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService.class,
            com.peldeto.mmx.location.smartphone.database.LocalisationSmartphoneDatabaseManager.class,
            com.peldeto.mmx.location.strategy.service.LocationStrategyService.class,
            com.peldeto.mmx.pnm.PushNotificationManager.class,
            com.peldeto.mmx.userprofile.implementation.database.UserProfileDatabaseManager.class,
            com.peldeto.mmx.userprofile.implementation.service.UserProfileService.class,
            com.peldeto.mmx.userprofile.implementation.util.DiskLruBitmapCache.class,
            com.peldeto.mmx.utility.googletagmanager.GTMService.class,
            com.peldeto.mym.Parameters.class,
            com.peldeto.mym.activity.datepicker.PeriodManager.class,
            com.peldeto.mym.smartaccess.StepsManager.class,
            com.peldeto.mym.utilities.LinkMyMigrationHelper.class,
            com.peldeto.mym.utilities.MymGTMHelper.class,
            com.peldeto.mym.utilities.MymPushNotificationHandler.class,
            com.peldeto.mym.utilities.MymService.class,
            com.peldeto.mym.utilities.SharedPreferencesHelper.class,
            com.peldeto.mym.utilities.UnitService.class,
            com.peldeto.profile.database.UserProfileDatabaseManager.class,
            com.peldeto.profile.service.UserProfileService.class,
            com.peldeto.profile.util.DiskLruBitmapCache.class,
            fr.cynenex.plugin.couchbase.Couchbase.class,
            fr.cynenex.scanmycar.couchbase.CouchbaseController.class
    };

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        TestAndroidKeyStore.install();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        ContextFunctionsKt.stopKoin();
        for (Class<?> singleton : SINGLETONS) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        LocaleList.setDefault(new LocaleList(DEVICE_LOCALE));
        super.onTerminate();
    }
}
