/*
 * Checks two use cases. AssistanceRequestSubmitUseCase sends an AssistanceBodyPost through a faked
 * submit repository and reports whether it was accepted; only an accepted answer leads to a
 * saveSubmission call keyed by the request's VIN and the created case id. AssistanceRequestUseCase
 * chooses the help-line number: the stored brand phone setting when it is non-empty, otherwise the
 * value from the app Parameters loaded under Robolectric.
 */
package com.peldeto.mym.assistance;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.base.data.datasources.boModels.Assistance;
import com.base.data.datasources.boModels.AssistanceBodyPost;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.SharedPreferenceRepository;
import com.google.gson.Gson;
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository;
import com.base.data.repositories.impl.ParametersRepositoryImpl;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.ParametersRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestSubmitUseCase;
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase;
import com.peldeto.mym.testing.Fake;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sending an assistance request: an accepted request is remembered so that it can be followed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubmissionTest {

    /**
     * A new fake is made for each test, so calls holds only what the current test caused.
     */
    private final Fake<SharedPreferenceRepository> prefs = Fake.of(SharedPreferenceRepository.class)
            .returns("saveSubmission", Unit.INSTANCE);
    /**
     * The first field, the VIN, is the key that saveSubmission is expected to receive.
     */
    private final AssistanceBodyPost request =
            new AssistanceBodyPost("VF3ABCDEFGH123456", "flatTyre", "48.85", "2.35", "0600000000", "FR");

    /**
     * assertSame checks that the use case passes this very request object on to the repository.
     * The helper returns the use case's boolean result, obtained through the continuation that
     * Fake.await supplies.
     */
    private boolean submit(ResultEvent<Assistance> answer) throws Exception {
        Fake<AssistanceRequestSubmitRepository> repository = Fake.of(AssistanceRequestSubmitRepository.class)
                .on("submitRequest", a -> {
                    assertSame(request, a[0]);
                    return answer;
                });
        return Fake.await(c -> new AssistanceRequestSubmitUseCase(repository.instance, prefs.instance).invoke(request, c));
    }

    @Test
    public void anAcceptedRequestIsKeptForTheCarToBeFollowed() throws Exception {
        Assistance created = new Gson().fromJson("{\"id\":\"case-9\"}", Assistance.class);
        assertTrue(submit(new ResultEvent.Success<>(created, null)));
        // saveSubmission must be the first preference call, with the request's VIN and the id
        // case-9 parsed from the answer.
        assertEquals("saveSubmission[VF3ABCDEFGH123456, case-9]", prefs.calls.get(0));
    }

    @Test
    public void callAssistanceDialsTheSettingElseTheNumberOfRawParameters() {
        UserRepository users = Fake.of(UserRepository.class).instance;
        CarRepository cars = Fake.of(CarRepository.class).instance;
        // Parameters are read from the app under Robolectric; the test expects +33 100 000 000
        // from them when no setting is stored.
        ParametersRepository parameters = new ParametersRepositoryImpl(Parameters.getInstance(RuntimeEnvironment.getApplication()));
        AssistanceRequestUseCase withSetting = new AssistanceRequestUseCase(Fake.of(SharedPreferenceRepository.class)
                .returns("getAssistanceBrandPhone", "+44 100 000 001").instance, users, cars, parameters);
        // An empty brand phone counts as no setting and falls back to the parameters.
        AssistanceRequestUseCase withoutSetting = new AssistanceRequestUseCase(Fake.of(SharedPreferenceRepository.class)
                .returns("getAssistanceBrandPhone", "").instance, users, cars, parameters);
        assertEquals("+44 100 000 001", withSetting.getAssistanceNumber());
        assertEquals("+33 100 000 000", withoutSetting.getAssistanceNumber());
    }

    @Test
    public void aRefusedOrUnansweredRequestIsNotKept() throws Exception {
        assertFalse(submit(new ResultEvent.Failure(-1, null, null)));
        // A repository that returns null counts as refused, like an explicit Failure.
        assertFalse(submit(null));
        // Both submissions above share this test's prefs fake, and neither of them saved anything.
        assertTrue(prefs.calls.isEmpty());
    }
}
