/*
 * Drives the trusted phone calls of TrustedPhoneHttpManager against a LocalServer that answers
 * with queued canned responses in order and records each request line. The manager's Retrofit
 * client points at that server's URL, so each test first queues answers and then makes the calls
 * that consume them. The calls are suspend functions, bridged into Java by running each one inside
 * runBlocking. The test then reads the outcome as either ApiResult.Success or ApiResult.Failure
 * carrying an SAError.
 */
package com.peldeto.mmx.authentication.strongauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.peldeto.mmx.LocalServer;
import com.peldeto.mmx.authentication.strongauth.api.http.TrustedPhoneHttpManager;
import com.peldeto.mmx.authentication.strongauth.enums.SAError;
import com.peldeto.mmx.authentication.strongauth.network.RetrofitBuilder;
import com.peldeto.mmx.authentication.strongauth.network.result.ApiResult;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import okhttp3.HttpUrl;

/** The trusted phone of the strong authentication account, through its server calls and their error rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrustedPhoneHttpManagerTest {

    /**
     * A fresh server per test, closed in tearDown, so queued answers and recorded requests never
     * leak between tests.
     */
    private LocalServer server;
    private TrustedPhoneHttpManager manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        server = new LocalServer();
        // The first argument is sent as the client_id query parameter, as the request line checked
        // in the first test shows.
        manager = new TrustedPhoneHttpManager("client", "clientsB2CPeugeot",
                RetrofitBuilder.Companion.create(app, HttpUrl.get(server.url())));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @SuppressWarnings("unchecked")
    private ApiResult<Object> call(Function1<Continuation<Object>, Object> call) throws Exception {
        // The lambda hands runBlocking's continuation to the suspend call, so the value the
        // suspend function returns becomes the value of runBlocking and is cast to ApiResult here.
        return (ApiResult<Object>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke(continuation));
    }

    private SAError failure(ApiResult<?> result) {
        // Throws ClassCastException when the result is a Success, which fails the calling test
        // instead of returning an error.
        return ((ApiResult.Failure) result).getError();
    }

    @Test
    public void theTrustedPhoneNumberIsReadFromTheServer() throws Exception {
        server.enqueue(200, "{\"mobile_phone\":\"+33612345678\"}");

        ApiResult<Object> result = call(c -> manager.getTrustedPhoneNumber("token", c));

        assertEquals("+33612345678", ((ApiResult.Success<?>) result).getResponse());
        // Also proves the token call is a GET on the trusted-phone path and carries the client id
        // as a query parameter.
        assertTrue(server.requests.get(0).startsWith("GET /applications/strongauth/v1/trusted-phone?client_id=client"));
    }

    @Test
    public void anEmptyAnswerMeansTheAccountHasNoPhone() throws Exception {
        // A 200 with an empty body is not a success: it maps to the UserWithoutPhoneNumber error.
        server.enqueue(200, "");
        assertEquals(SAError.UserWithoutPhoneNumber.INSTANCE, failure(call(c -> manager.getTrustedPhoneNumber("token", c))));
    }

    @Test
    public void aForbiddenAnswerIsReadForWhatTheServerRefused() throws Exception {
        // The five answers are consumed by the five calls below in this order. The last three
        // calls all use getSmsCode, so for that call the 403 message text picks the error: "SMS
        // code expired" gives ServerSmsCodeExpired, and an unrecognised message such as "denied"
        // falls back to ServerError with status 403. A 500 gives ServerError with status 500.
        server.enqueue(403, "{\"message\":\"The phone number +33 is invalid\"}")
                .enqueue(403, "{\"message\":\"The OTP is invalid\"}")
                .enqueue(403, "{\"message\":\"SMS code expired\"}")
                .enqueue(403, "{\"message\":\"denied\"}")
                .enqueue(500, "{\"message\":\"down\"}");

        assertEquals(SAError.ServerRefusedPhoneNumber.INSTANCE, failure(call(c -> manager.validatePhoneNumber("token", "1234", "+33", c))));
        assertEquals(SAError.ServerRefusedSmsCode.INSTANCE, failure(call(c -> manager.updateTrustedPhoneNumber("token", "+33", "1234", "otp", c))));
        assertEquals(SAError.ServerSmsCodeExpired.INSTANCE, failure(call(c -> manager.getSmsCode("token", "+33", c))));
        SAError.ServerError denied = (SAError.ServerError) failure(call(c -> manager.getSmsCode("token", "+33", c)));
        assertEquals(403, denied.getStatus());
        assertEquals(500, ((SAError.ServerError) failure(call(c -> manager.getSmsCode("token", "+33", c)))).getStatus());
    }

    @Test
    public void withoutNetworkNoCallLeavesTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the manager reports NetworkProblem, and the request count of 0
        // shows that the check happens before anything is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(SAError.NetworkProblem.INSTANCE, failure(call(c -> manager.getSmsCode("token", "+33", c))));
        assertEquals(0, server.requestCount());
    }
}
