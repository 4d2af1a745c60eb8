/*
 * Checks the start-up maintenance decision. A repository proxy hands a prepared back-office answer
 * to the callback the use case gives it, and the use case reports either a blocking maintenance or
 * the go-ahead to start onboarding. Each window is built from JSON whose dates are set relative to
 * the current time, so the windows stay current whenever the tests run.
 */
package com.base.domain.usecases;

import static org.junit.Assert.assertEquals;

import com.base.domain.entities.MaintenanceResponse;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.CultureConfigurationRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.utils.CalendarUtilsKeys;
import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.MaintenanceValues;
import com.peldeto.mym.utilities.MaintenanceMessageUtils;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;
import org.junit.Test;

/** The start-up maintenance check: which back-office maintenance windows stop the app. */
public class SaveCultureUseCaseTest {

    /**
     * One hour in milliseconds, used to place window bounds before or after now.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Formats now plus the offset with the format the maintenance labels need, in the default
     * locale, which the Turkish-locale test changes.
     */
    private static String at(long offset) {
        return new SimpleDateFormat(CalendarUtilsKeys.DATE_FORMAT_REQUIRED, Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * Gson builds the window from JSON, so the values arrive through the same field names a
     * back-office answer uses.
     */
    private static MaintenanceValues window(String type, String os, long from, long to) {
        String json = "{\"type\":\"" + type + "\",\"os\":\"" + os + "\",\"start_date_label\":\"" + at(from)
                + "\",\"end_date_label\":\"" + at(to) + "\"}";
        return new Gson().fromJson(json, MaintenanceValues.class);
    }

    /**
     * The proxy calls the use case's callback at once with the prepared answer, so the response is
     * already set when getMaintenanceDetails returns; the test relies on this to read the result
     * straight away.
     */
    @SuppressWarnings("unchecked")
    private static MaintenanceResponse check(ResultEvent<List<MaintenanceValues>> answer) {
        CultureConfigurationRepository repository = (CultureConfigurationRepository) Proxy.newProxyInstance(
                CultureConfigurationRepository.class.getClassLoader(), new Class[]{CultureConfigurationRepository.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getMaintenanceDetails")) {
                        ((Function1<Object, Object>) args[0]).invoke(answer);
                        return null;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // The preferences must not be touched during this check: any call on them throws.
        SharedPreferenceRepository preferences = (SharedPreferenceRepository) Proxy.newProxyInstance(
                SharedPreferenceRepository.class.getClassLoader(), new Class[]{SharedPreferenceRepository.class},
                (proxy, method, args) -> { throw new UnsupportedOperationException(method.getName()); });
        AtomicReference<MaintenanceResponse> result = new AtomicReference<>();
        new SaveCultureUseCase(repository, preferences, new MaintenanceMessageUtils())
                .getMaintenanceDetails(response -> { result.set(response); return kotlin.Unit.INSTANCE; });
        return result.get();
    }

    @Test
    public void blockingMaintenanceStopsTheAppOnlyDuringItsWindowAndOnAndroid() {
        // A window from an hour ago to an hour ahead blocks on Android. Type and os match
        // regardless of case, and "all" covers every platform.
        assertEquals(MaintenanceResponse.MAINTENANCE_BLOCKING,
                check(new ResultEvent.Success<>(Collections.singletonList(window("blocking", "Android", -HOUR, HOUR)), null)));
        assertEquals(MaintenanceResponse.MAINTENANCE_BLOCKING,
                check(new ResultEvent.Success<>(Collections.singletonList(window("BLOCKING", "all", -HOUR, HOUR)), null)));
        // The same window starting an hour from now, or a current window for another system, lets
        // the app start.
        assertEquals(MaintenanceResponse.START_ON_BOARDING,
                check(new ResultEvent.Success<>(Collections.singletonList(window("blocking", "android", HOUR, 2 * HOUR)), null)));
        assertEquals(MaintenanceResponse.START_ON_BOARDING,
                check(new ResultEvent.Success<>(Collections.singletonList(window("blocking", "ios", -HOUR, HOUR)), null)));
    }

    @Test
    public void aFailedFetchLetsTheAppStart() {
        // A failed fetch never blocks: the app goes on to onboarding.
        assertEquals(MaintenanceResponse.START_ON_BOARDING, check(new ResultEvent.Failure(500, "down", null)));
    }

    @Test
    public void anUpperCaseOsStillMatchesOnATurkishDevice() {
        // In a Turkish locale, lower-casing "ANDROID" by locale rules gives a dotless i, so this
        // checks that the os still matches; the saved default is restored in finally so later
        // tests are not affected.
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(MaintenanceResponse.MAINTENANCE_BLOCKING,
                    check(new ResultEvent.Success<>(Collections.singletonList(window("blocking", "ANDROID", -HOUR, HOUR)), null)));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
