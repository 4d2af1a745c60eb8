/*
 * Tests AssistanceFollowUpUseCase with faked preference, car and keep-track repositories. The
 * selected car's VIN keys the stored case id, the keep-track repository answers through a
 * callback, and the use case turns that answer into AssistanceInfoData. getPullingFrequencyTime is
 * checked as well: it gives a polling delay only for a tracking status and the selected car,
 * returns zero otherwise, and for rsasuccesfull also deletes the car's stored case id. The prefs
 * and cars fakes are fields, so a test can change their answers and read back the calls they
 * recorded.
 */
package com.peldeto.mym.assistance;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.data.datasources.boModels.Assistance;
import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.utils.CallBackListener;
import com.google.gson.Gson;
import com.peldeto.mym.assistance.domain.entities.AssistanceInfoData;
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository;
import com.peldeto.mym.assistance.domain.usecases.AssistanceFollowUpUseCase;
import com.peldeto.mym.testing.Fake;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keeping track of a running assistance: the case of the selected car is fetched and polled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepTrackTest {

    private static final String VIN = "VF3ABCDEFGH123456";

    /**
     * Of the two statuses, the tests expect only onTheWay, marked tracking, to give its number as
     * the polling time (30). closed, marked none, gives 0 despite its 60.
     */
    private final Fake<SharedPreferenceRepository> prefs = Fake.of(SharedPreferenceRepository.class)
            .returns("getIdForKeepTrack", "case-7")
            .returns("deleteIdForKeepTrack", Unit.INSTANCE)
            .returns("getAssistanceRsaStatuses", Arrays.asList(
                    new AssistanceRsaStatus("onTheWay", "On the way", "tracking", 30),
                    new AssistanceRsaStatus("closed", "Closed", "none", 60)));
    /**
     * The recorded calls below are matched against this VIN, which shows that the case id was
     * looked up for the selected car.
     */
    private final Fake<CarRepository> cars = Fake.of(CarRepository.class).returns("getSelectedCarVin", VIN);

    /**
     * The keep-track fake takes the callback from the third argument and invokes it synchronously
     * with the given answer, so the use case has the result before getInfoForAssistance returns. A
     * null answer is passed through as is.
     */
    private AssistanceFollowUpUseCase followUp(ResultEvent<Assistance> answer) {
        Fake<KeepTrackRepository> track = Fake.of(KeepTrackRepository.class).on("getInfoForAssistance", a -> {
            @SuppressWarnings("unchecked")
            CallBackListener<ResultEvent<Assistance>> callback = (CallBackListener<ResultEvent<Assistance>>) a[2];
            callback.invoke(answer);
            return Unit.INSTANCE;
        });
        return new AssistanceFollowUpUseCase(prefs.instance, track.instance, cars.instance);
    }

    /**
     * invoke is a suspending function called from Java; Fake.await supplies the continuation c as
     * its last argument. The lambda keeps the last AssistanceInfoData the use case emits, and that
     * value is returned once the await ends.
     */
    private static AssistanceInfoData fetch(AssistanceFollowUpUseCase useCase) throws Exception {
        AtomicReference<AssistanceInfoData> data = new AtomicReference<>();
        Fake.await(c -> useCase.invoke(d -> {
            data.set(d);
            return Unit.INSTANCE;
        }, c));
        return data.get();
    }

    @Test
    public void theCaseStoredForTheSelectedCarIsFetchedAndPolledWhileTracking() throws Exception {
        // Only id and status are set, and these are the fields the assertions read back.
        Assistance assistance = new Gson().fromJson("{\"id\":\"case-7\",\"status\":\"onTheWay\"}", Assistance.class);
        AssistanceFollowUpUseCase useCase = followUp(new ResultEvent.Success<>(assistance, null));

        AssistanceInfoData data = fetch(useCase);
        assertEquals(assistance, data.getAssistance());
        assertEquals(0, data.getErrorCode());
        // Recorded calls read as the method name followed by its arguments in brackets.
        assertTrue(prefs.calls.contains("getIdForKeepTrack[" + VIN + "]"));
        // The status of the fetched case, onTheWay, maps to 30 in the faked list.
        assertEquals(30, useCase.getPullingFrequencyTime(data.getAssistance().getStatus()));
    }

    @Test
    public void aFailedFetchCarriesTheBackOfficeError() throws Exception {
        // The code 503 and the label "down" from the Failure are copied into the data, and no
        // assistance is set.
        AssistanceInfoData data = fetch(followUp(new ResultEvent.Failure(503, "down", null)));
        assertNull(data.getAssistance());
        assertEquals(503, data.getErrorCode());
        assertEquals("down", data.getErrorLabel());
    }

    @Test
    public void pollingStopsOnceTheAssistanceSucceededOrLeftTracking() {
        // Only getPullingFrequencyTime is called in this test, so the keep-track answer is never
        // requested and null is enough.
        AssistanceFollowUpUseCase useCase = followUp(null);
        assertEquals(0, useCase.getPullingFrequencyTime("closed"));
        assertEquals(0, useCase.getPullingFrequencyTime("unknown"));
        assertEquals(0, useCase.getPullingFrequencyTime(null));
        // A non-tracking status, an unknown code and null all return 0 and leave the stored case
        // id in place.
        assertTrue(prefs.calls.stream().noneMatch(call -> call.startsWith("deleteIdForKeepTrack")));

        // the end of the assistance also forgets the case of the car
        assertEquals(0, useCase.getPullingFrequencyTime("rsasuccesfull"));
        assertTrue(prefs.calls.contains("deleteIdForKeepTrack[" + VIN + "]"));
    }

    @Test
    public void withoutASelectedCarNothingIsPolled() {
        // The cars fake is shared and answers with its newest registration, so the use case built
        // on the next line sees no selected car and returns 0 even for the tracking status.
        cars.returns("getSelectedCarVin", null);
        assertEquals(0, followUp(null).getPullingFrequencyTime("onTheWay"));
    }
}
