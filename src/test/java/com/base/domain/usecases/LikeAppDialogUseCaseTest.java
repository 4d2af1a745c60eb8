/*
 * Checks the rating-dialog rule over a preferences repository backed by a map, so each test can
 * seed and then read the stored first-view date and view count. The same counter records the
 * user's answer: -1 after saveCounts(false) and 0 after saveCounts(true), and the dialog does not
 * show after either.
 */
package com.base.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.domain.repository.SharedPreferenceRepository;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** When the "do you like the app" dialog shows: from the sixth view, once four days have passed, unless the user opted out. */
public class LikeAppDialogUseCaseTest {

    /**
     * Holds the fake preferences, keyed by the accessor name without its get or set prefix.
     */
    private final Map<String, Object> stored = new HashMap<>();

    private LikeAppDialogUseCase useCase(long firstViewDate, int countViews) {
        stored.put("PrefRateAppFirstViewDate", firstViewDate);
        stored.put("PrefRateAppCountViews", countViews);
        // Maps each getX call to a read of key X and each setX call to a write of key X, so a test
        // sees exactly what the use case stores; any other call throws.
        SharedPreferenceRepository preferences = (SharedPreferenceRepository) Proxy.newProxyInstance(
                SharedPreferenceRepository.class.getClassLoader(), new Class[]{SharedPreferenceRepository.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("get")) return stored.get(name.substring(3));
                    if (name.startsWith("set")) return stored.put(name.substring(3), args[0]);
                    throw new UnsupportedOperationException(name);
                });
        return new LikeAppDialogUseCase(preferences);
    }

    private static long daysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    @Test
    public void showsFromTheSixthViewOnceFourDaysHavePassed() {
        // Five earlier views plus this one make six, and four days have passed, so the dialog
        // shows and the count is saved as 6.
        assertTrue(useCase(daysAgo(4), 5).checkShowRatingDialog());
        assertEquals(6, stored.get("PrefRateAppCountViews"));

        // Four earlier views give a fifth, which is too few; with ten views, three days are too
        // soon.
        assertFalse(useCase(daysAgo(4), 4).checkShowRatingDialog());
        assertFalse(useCase(daysAgo(3), 10).checkShowRatingDialog());
    }

    @Test
    public void theFirstViewStartsTheClock() {
        long before = System.currentTimeMillis();
        // A first-view date of 0 means no view yet: the date is set to now and the count starts at
        // 1, without showing the dialog.
        assertFalse(useCase(0L, 0).checkShowRatingDialog());
        assertTrue((Long) stored.get("PrefRateAppFirstViewDate") >= before);
        assertEquals(1, stored.get("PrefRateAppCountViews"));
    }

    @Test
    public void declinedForGoodNeverShowsAgain() {
        LikeAppDialogUseCase useCase = useCase(daysAgo(30), 30);
        useCase.saveCounts(false);
        assertFalse(useCase.checkShowRatingDialog());
        assertEquals(-1, stored.get("PrefRateAppCountViews"));

        useCase.saveCounts(true);
        assertEquals(0, stored.get("PrefRateAppCountViews"));
        assertFalse(useCase.checkShowRatingDialog());
    }
}
