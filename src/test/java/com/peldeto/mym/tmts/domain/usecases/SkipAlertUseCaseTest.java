/*
 * Builds SkipAlertUseCase on a one-method proxy of AlertsRepository. The proxy answers skipAlert
 * with the given ResultEvent and fails on any other method. The suspend skipAlert then runs to its
 * end under runBlocking. The tests check that only a success whose response reads "UPDATED" gives
 * SkipAlertState.SUCCESS, and that a failure's code and label carry over.
 */
package com.peldeto.mym.tmts.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.SkipAlertAPIResponse;
import com.peldeto.mym.tmts.domain.entities.SkipAlert;
import com.peldeto.mym.tmts.domain.entities.SkipAlertState;
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository;

import java.lang.reflect.Proxy;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;

/** Skipping an alert: the back office's answer decides whether the skip went through. */
public class SkipAlertUseCaseTest {

    private static SkipAlert skip(Object answer) throws InterruptedException {
        AlertsRepository repository = (AlertsRepository) Proxy.newProxyInstance(
                AlertsRepository.class.getClassLoader(), new Class<?>[]{AlertsRepository.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("skipAlert")) throw new UnsupportedOperationException(method.getName());
                    // The alert id comes first; the suspend call's continuation is also in args,
                    // and the answer is returned at once without suspending.
                    assertEquals("alert-1", args[0]);
                    return answer;
                });
        SkipAlertUseCase useCase = new SkipAlertUseCase(repository);
        return (SkipAlert) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> useCase.skipAlert("alert-1", null, continuation));
    }

    @Test
    public void skipConfirmedByTheBackOfficeSucceeds() throws Exception {
        SkipAlertAPIResponse response = new SkipAlertAPIResponse("UPDATED");
        SkipAlert result = skip(new ResultEvent.Success<>(response, null));
        assertEquals(SkipAlertState.SUCCESS, result.getState());
        assertEquals(response, result.getSkipAlertResponse());
    }

    @Test
    public void otherAnswersAndFailuresAreErrors() throws Exception {
        SkipAlert notUpdated = skip(new ResultEvent.Success<>(new SkipAlertAPIResponse("NOT_FOUND"), null));
        assertEquals(SkipAlertState.ERROR, notUpdated.getState());
        // A success with another status is an error, yet it carries no failure object.
        assertNull(notUpdated.getSkipAlertFailure());

        // A failed call keeps its code and label in the result.
        SkipAlert failed = skip(new ResultEvent.Failure(503, "unavailable", null));
        assertEquals(SkipAlertState.ERROR, failed.getState());
        assertEquals(Integer.valueOf(503), failed.getSkipAlertFailure().getErrorCode());
        assertEquals("unavailable", failed.getSkipAlertFailure().getErrorLabel());
    }
}
