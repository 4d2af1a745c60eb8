/*
 * Builds a LevRepositoryImpl with the real demo data source over the Room LevDemoDB and shared
 * preferences, a remote data source subclass that returns one fixed vehicle info, and fakes for
 * the other parts. The preference fake answers isLevDemoEnabled from a one-element array that the
 * tests change. ChargingStatusUseCase and AirConditionStatusUseCase read the state of the car
 * whose VIN the car fake returns. With demo on, demo records saved for two VINs show that only the
 * selected car's record is used; with demo off, the remote charging info comes back as is; a VIN
 * with no demo record yields null.
 */
package com.peldeto.mym.lev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;


import com.base.data.datasources.BoDataSource;
import com.base.domain.entities.LRRChargingInformationMYM;
import com.base.domain.entities.LRRChargingModeMYM;
import com.base.domain.entities.LRRChargingStateMYM;
import com.base.domain.entities.LRREnergyInformationMYM;
import com.base.domain.entities.LRREnergyTypeMYM;
import com.base.domain.entities.LRRPrecondInformationMYM;
import com.base.domain.entities.LRRPrecondStateMYM;
import com.base.domain.entities.LRRVehicleInformationMYM;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource;
import com.peldeto.mym.lev.data.datasources.LocalLevDataSource;
import com.peldeto.mym.lev.data.repository.impl.LevRepositoryImpl;
import com.peldeto.mym.lev.demo.data.LevDemoDB;
import com.peldeto.mym.lev.domain.usecases.AirConditionStatusUseCase;
import com.peldeto.mym.lev.domain.usecases.ChargingStatusUseCase;
import com.peldeto.mym.lev.domain.repository.AirConditionRepository;
import com.peldeto.mym.lev.framework.datasources.impl.LevDemoManagerDataSourceImpl;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;

import de.greenrobot.event.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Remote electric vehicle: the charging and preconditioning states shown for the selected car
 * come from the demo database when the demo is on, else from the remote service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LevChargingStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An array lets the lambda below read a flag that the tests change later, because the lambda
     * can only capture a final reference.
     */
    private final boolean[] demo = {true};
    /**
     * This VIN matches both remoteInfo and the first saved demo record.
     */
    private final Fake<CarRepository> cars = Fake.of(CarRepository.class).returns("getSelectedCarVin", "VR7LEV00000000001");
    /**
     * FINISHED and DISABLED differ from every demo state saved below, so the results show which
     * source answered.
     */
    private final LRRVehicleInformationMYM remoteInfo =
            info("VR7LEV00000000001", LRRChargingStateMYM.FINISHED, LRRPrecondStateMYM.DISABLED);

    /**
     * Refresh and save do nothing, getLevVehicleInformation returns remoteInfo, and the next
     * preconditioning is null, so the remote side answers without any network.
     */
    private final LevRemoteServiceManagerDataSource remote = new LevRemoteServiceManagerDataSource(new EventBus()) {
        @Override public void refreshData(boolean force, Function1<? super ResultEvent<LRRVehicleInformationMYM>, Unit> callback) { }
        @Override public void saveLevVehicleInformation(LRRVehicleInformationMYM info) { }
        @Override public LRRVehicleInformationMYM getLevVehicleInformation() { return remoteInfo; }
        @Override public String getNextPrecondFromPrecondInfo(LRRPrecondInformationMYM info) { return null; }
    };

    /**
     * The demo flag is read through the on handler at each call, so a change to demo[0] takes
     * effect without rebuilding the repository.
     */
    private final LevRepositoryImpl repository = new LevRepositoryImpl(
            new LevDemoManagerDataSourceImpl(LevDemoDB.Companion.getInstance(app), SharedPreferencesHelper.getInstance(app)),
            remote, Fake.of(UserRepository.class).instance, Fake.of(BoDataSource.class).instance,
            Fake.of(LocalLevDataSource.class).instance,
            Fake.of(SharedPreferenceRepository.class).on("isLevDemoEnabled", a -> demo[0]).instance);

    /**
     * Only the charging state, the preconditioning state and the VIN vary; the remaining time is
     * fixed at 95, which the demo test reads back.
     */
    private static LRRVehicleInformationMYM info(String vin, LRRChargingStateMYM charging, LRRPrecondStateMYM precond) {
        LRRChargingInformationMYM chargingInfo = new LRRChargingInformationMYM(true, charging, 7.4, 95L, null,
                LRRChargingModeMYM.SLOW);
        LRREnergyInformationMYM electric = new LRREnergyInformationMYM(new Date(), new Date(), LRREnergyTypeMYM.ELECTRIC,
                42.0, 15.2, 120.0, chargingInfo);
        LRRPrecondInformationMYM precondInfo = new LRRPrecondInformationMYM(new Date(), new Date(), precond, null, null);
        return new LRRVehicleInformationMYM(vin, new Date(), 120.0, null, null, precondInfo, electric, null, null, null);
    }

    private void save(LRRVehicleInformationMYM info) throws InterruptedException {
        // Room refuses the main thread: the app saves from its IO executor.
        Thread saver = new Thread(() -> repository.saveLevVehicleInformation(info));
        // join waits for the save to finish, so the record is in the database before the test
        // reads it.
        saver.start();
        saver.join();
    }

    @Test
    public void demoChargingAndPrecondStatesAreTheSelectedCarOnes() throws Exception {
        save(info("VR7LEV00000000001", LRRChargingStateMYM.INPROGRESS, LRRPrecondStateMYM.ENABLED));
        // A second car with FAILURE states; the assertions below would fail if the repository
        // returned its record.
        save(info("VR7OTHER000000002", LRRChargingStateMYM.FAILURE, LRRPrecondStateMYM.FAILURE));

        ChargingStatusUseCase charging = new ChargingStatusUseCase(repository, cars.instance);
        LRRChargingInformationMYM state = Fake.<LRRChargingInformationMYM>await(c -> charging.getLRRChargingInformation(c));
        assertEquals(LRRChargingStateMYM.INPROGRESS, state.getChargingState());
        // 95 is the remaining time fixed in the info helper.
        assertEquals(95L, state.getRemainingTime());

        AirConditionStatusUseCase precond = new AirConditionStatusUseCase(repository, cars.instance,
                Fake.of(AirConditionRepository.class).instance);
        // The preconditioning state also comes from the selected car's demo record, ENABLED, not
        // from the other car's FAILURE.
        assertEquals(LRRPrecondStateMYM.ENABLED, Fake.<LRRPrecondInformationMYM>await(c -> precond.getLRRPrecondInformation(c)).getPreconditionState());
    }

    @Test
    public void withoutDemoTheRemoteServiceAnswersAndAnUnknownDemoCarHasNoState() throws Exception {
        // Demo off: the repository is expected to use the remote data source.
        demo[0] = false;
        ChargingStatusUseCase charging = new ChargingStatusUseCase(repository, cars.instance);
        // assertSame requires the very object held in remoteInfo, not an equal copy.
        assertSame(remoteInfo.getElectricEnergyInformation().getChargingInfo(),
                Fake.<LRRChargingInformationMYM>await(c -> charging.getLRRChargingInformation(c)));

        demo[0] = true;
        // No demo record was saved for this VIN.
        cars.returns("getSelectedCarVin", "VR7NONE0000000000");
        // With demo on and no record for the VIN, the charging information is null.
        assertNull(Fake.<LRRChargingInformationMYM>await(c -> charging.getLRRChargingInformation(c)));
    }
}
