/*
 * Tests turn back-office answers into ResultEvent.Failure values through
 * FailureHandler.getBOError. Successful responses carry an optional single error entry, and error
 * responses carry a JSON body. The handler and the test share one EventBus, and a registered
 * TokenListener counts BOTokenInvalidEvent posts, so the count shows which failures broadcast an
 * expired token. Each test builds its responses with ok or failed, then checks the code, the label
 * and the count.
 */
package com.base.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.data.datasources.boModels.BOResponse;
import com.base.domain.entities.ResultEvent;
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Response;

/** How a back-office answer becomes a failure for the screens, and when it signals an expired token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FailureHandlerTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own bus. A listener
     * registered in one test never sees another test's events.
     */
    private final EventBus bus = new EventBus();
    private final FailureHandler handler = new FailureHandler(bus);

    /**
     * Builds a 200 response whose body holds "payload". With a non-null key, its errors map holds
     * exactly one entry, for example "403" mapped to "Forbidden".
     */
    private static Response<BOResponse<String>> ok(String errorKey, String errorValue) {
        BOResponse<String> body = new BOResponse<>("payload");
        if (errorKey != null) body.setErrors(Collections.singletonMap(errorKey, errorValue));
        return Response.success(body);
    }

    /**
     * Builds a failed Retrofit response whose error body is the given JSON text. Response.error
     * accepts only statuses of 400 or above.
     */
    private static Response<BOResponse<String>> failed(int status, String json) {
        return Response.error(status, ResponseBody.create(json, MediaType.get("application/json")));
    }

    /**
     * Public and static, with a public onEvent method, because greenrobot EventBus finds
     * subscriber methods named onEvent by reflection. The AtomicInteger counts the expired-token
     * events received.
     */
    public static class TokenListener {
        final AtomicInteger expired = new AtomicInteger();

        public void onEvent(BOTokenInvalidEvent event) {
            expired.incrementAndGet();
        }
    }

    @Test
    public void aSuccessfulAnswerFailsOnlyWhenItCarriesANumericError() {
        // With no errors map, the answer is not a failure and getBOError returns null.
        assertNull(handler.getBOError(ok(null, null)));

        ResultEvent.Failure failure = handler.getBOError(ok("403", "Forbidden"));
        assertEquals(Integer.valueOf(403), failure.getErrorCode());
        assertEquals("Forbidden", failure.getErrorLabel());

        // A key that is not a number cannot be parsed as a code, so the failure falls back to
        // -999.
        assertEquals(Integer.valueOf(-999), handler.getBOError(ok("oops", "x")).getErrorCode());
    }

    @Test
    public void anErrorBodyGivesItsStatusAndAnExpiredTokenIsBroadcast() {
        TokenListener listener = new TokenListener();
        bus.register(listener);

        // This format nests the message under "error". Status 401 is the case that posts the token
        // event, so the count rises to 1.
        ResultEvent.Failure expired = handler.getBOError(failed(401, "{\"error\":{\"message\":\"token expired\"},\"status\":401}"));
        assertEquals(Integer.valueOf(401), expired.getErrorCode());
        assertEquals("token expired", expired.getErrorLabel());
        assertEquals(1, listener.expired.get());

        // The other error format: code and message at the top.
        ResultEvent.Failure other = handler.getBOError(failed(500, "{\"code\":1203,\"message\":\"unknown vin\"}"));
        // The code 1203 from the body wins over the HTTP status 500.
        assertEquals(Integer.valueOf(1203), other.getErrorCode());
        assertEquals("unknown vin", other.getErrorLabel());
        // Still 1, so a 500 failure does not broadcast an expired token.
        assertEquals(1, listener.expired.get());

        // A body that is not JSON gives code -999, and no event is posted.
        assertEquals(Integer.valueOf(-999), handler.getBOError(failed(502, "not json")).getErrorCode());
        assertEquals(1, listener.expired.get());
    }
}
