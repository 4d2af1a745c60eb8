/*
 * Builds the PIMS facade from its sub use cases, all sharing one fake of the PIMS command
 * interface, so each test can script answers and read the recorded calls. The other repositories
 * are bare fakes.
 */
package com.base.domain.usecases.pims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.domain.repository.CarRepository;
import com.base.domain.repository.ParametersRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.usecases.GetCurrentBrandUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.pims.pims.PIMSInterface;
import com.peldeto.mym.testing.Fake;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The PIMS use cases as the app's Koin module builds them, over the PIMS command API. */
public class PimsUseCaseTest {

    /**
     * unSubscribe is scripted to return null; the assertion below reads the recorded calls as the
     * method name followed by its arguments in brackets.
     */
    private final Fake<PIMSInterface> pims = Fake.of(PIMSInterface.class).returns("unSubscribe", null);
    private final PimsUseCase useCase = new PimsUseCase(
            new PimsAuthentManagerUseCase(new GetCurrentBrandUseCase(Fake.of(ResourcesRepository.class).instance),
                    Fake.of(ParametersRepository.class).instance, pims.instance),
            new PimsUVSUseCase(Fake.of(CarRepository.class).instance, pims.instance),
            new PimsCarKeyUseCase(pims.instance), new PimsSmartAppsUseCase(pims.instance), new PimsLongRangeRemoteUseCase());

    @Test
    public void deletingACarUnsubscribesTheTripsOfThatCar() {
        // Deleting a car must first unsubscribe the trips topic for that VIN; on failure the
        // assertion message lists every recorded call.
        useCase.deleteCar("VM1SA2B3C4D567890", null);

        assertTrue(pims.calls.toString(), pims.calls.get(0).startsWith("unSubscribe[pims.vehicle.trips, {vin=VM1SA2B3C4D567890}"));
    }

    @Test
    public void aFailedStepsRequestWithoutAnErrorReachesTheCaller() {
        // Scripts get to answer through the callback in its third argument with a failure status
        // and no error detail, then return an empty string.
        pims.on("get", a -> {
            ((kotlin.jvm.functions.Function1<java.util.Map<String, Object>, Object>) a[2]).invoke(java.util.Map.of("status", "failure"));
            return "";
        });
        List<Failure> failures = new ArrayList<>();
        useCase.getStepStatusByCarAssociationId("A1", false, "All", new CallBackListener<Steps>() {
            @Override
            public void invoke(Steps result) {
            }

            @Override
            public void onError(Failure failure) {
                failures.add(failure);
            }
        });

        // Even with no error detail, the failure must reach onError exactly once.
        assertEquals(1, failures.size());
    }
}
