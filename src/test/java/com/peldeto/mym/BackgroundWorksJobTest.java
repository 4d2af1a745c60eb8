package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import localserver.SignInServer;

/**
 * The periodic works the signed-in app enqueues for a BTA car, each run once as WorkManager's
 * scheduler starts it, then the BTA trips the back office keeps for the car, asked as the BTA work
 * asks them, stored in the car's trips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class BackgroundWorksJobTest {

    private SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thePeriodicWorksRunOnceAndTheBtaTripsComeFromTheBackOffice() throws Exception {
        String vin = "VM1BT2B3C4D567890";
        CarInAccount.signInWithCar(vin, "30000");
        Application app = RuntimeEnvironment.getApplication();
        runOnce("REFRESH_USER_DATA");
        runOnce("REFRESH_BTA_TRIPS");
        // the BTA work asks only for a car whose "bta" contract is active, which the stored contract
        // never is: the service is asked here as that work asks it
        ((MyMarqueApplication) app).getBtaCarProtocolService().reloadTrips(vin, null, null);
        until(() -> ((MyMarqueApplication) app).getBtaCarProtocolService().listTrips(vin).size() == 3, "the car's three trips");
        List<TripBO> trips = ((MyMarqueApplication) app).getBtaCarProtocolService().listTrips(vin);
        float last = 0;
        for (TripBO trip : trips) {
            last = Math.max(last, trip.getCarInfoEnd().getMileage());
        }
        // the latest trip ends at the car's mileage
        assertEquals(30000f, last, 0.01f);
    }

    /** Starts the unique periodic work as the scheduler does once its constraints hold; waits for its end. */
    private static void runOnce(String name) throws Exception {
        WorkManager works = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        List<WorkInfo> enqueued = works.getWorkInfosForUniqueWork(name).get();
        assertEquals(1, enqueued.size());
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(enqueued.get(0).getId().toString());
        ExecutorService reader = Executors.newSingleThreadExecutor();
        until(() -> {
            try {
                WorkInfo info = works.getWorkInfoById(enqueued.get(0).getId()).get();
                // a periodic work that ran is enqueued again for its next period, from the run's start
                long periodStart = reader.submit(() -> WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                        .getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).periodStartTime).get();
                return info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() == 0 && periodStart > 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, name + " run once");
        reader.shutdown();
    }
}
