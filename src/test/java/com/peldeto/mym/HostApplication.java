package com.peldeto.mym;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.google.firebase.FirebaseApp;
import com.peldeto.mym.mypeugeot.MyPeugeotApplication;

import de.greenrobot.event.EventBus;
import org.koin.core.context.ContextFunctionsKt;

/**
 * The manifest's application as the tests start it (robolectric.properties): Robolectric runs no
 * content provider, so this does what FirebaseInitProvider and androidx.startup's provider (WorkManager)
 * do before onCreate; and since each test
 * starts a new application in the same process, the end of a test ends what onCreate started once
 * per process on a device (Koin, the EventBus registration).
 */
public class HostApplication extends MyPeugeotApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        ContextFunctionsKt.stopKoin();
        super.onTerminate();
    }
}
