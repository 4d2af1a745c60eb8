/*
 * Checks GraphDetailUseCase against fakes. Navigation asks hasStatsNext or hasStatsPrevious and
 * moves the period only when the answer is true. getStatsOverPeriod falls back to getStats when
 * the period has no stats. setDurationTimeValues splits a number of hours into days, hours and
 * minutes, with labels from ResourcesRepository.
 */
package com.peldeto.mym.smartapps.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.base.domain.entities.StatTypeData;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.StatisticsHelperRepository;
import com.base.domain.repository.TripsProviderRepository;
import com.base.domain.repository.UnitServiceRepository;
import com.peldeto.mym.smartapps.domain.entities.DurationData;
import com.peldeto.mym.stats.DistanceStatsResult;
import com.peldeto.mym.stats.EnumStatPeriodicity;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.testing.Fake;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Statistics screens: the period navigation, the stats of a period and the driving time shown. */
public class GraphDetailUseCaseTest {

    /**
     * The period moves answer null, so the test only sees that they were called.
     */
    private final Fake<StatisticsHelperRepository> stats = Fake.of(StatisticsHelperRepository.class)
            .returns("incrementPeriod", null).returns("decrementPeriod", null);
    private final Fake<UnitServiceRepository> units = Fake.of(UnitServiceRepository.class)
            .returns("getNumberFormatNoDec", NumberFormat.getIntegerInstance(Locale.US));
    /**
     * Short unit labels for the duration parts.
     */
    private final Fake<ResourcesRepository> res = Fake.of(ResourcesRepository.class)
            .returns("getCommonTimeMonthShort", "mo").returns("getCommonTimeDayShort", "d")
            .returns("getCommonTimeHourShort", "h").returns("getCommonTimeMinuteShort", "min");
    private final GraphDetailUseCase useCase = new GraphDetailUseCase(stats.instance,
            Fake.of(TripsProviderRepository.class).instance, units.instance, res.instance);

    @Test
    public void thePeriodMovesOnlyWhereStatsExist() {
        stats.returns("hasStatsNext", false).returns("hasStatsPrevious", true);
        assertFalse(useCase.nextNavigation());
        assertTrue(useCase.prevNavigation());
        // There are no next stats, so nothing increments. Previous stats exist, so decrement
        // follows, and the log shows the exact order.
        assertEquals("[hasStatsNext[], hasStatsPrevious[], decrementPeriod[]]", stats.calls.toString());
    }

    @Test
    public void aPeriodWithoutStatsFallsBackToThePlainStats() throws Exception {
        StatsResult plain = new DistanceStatsResult(null, new Date(0), new Date(), EnumStatPeriodicity.DAY);
        // The period query answers null, and the plain query answers with `plain`.
        stats.returns("getStatsOverPeriod", null).returns("getStats", plain);
        assertSame(plain, Fake.await(c -> useCase.getStatsOverPeriod(StatTypeData.DISTANCE, c)));
        assertNull(Fake.await(c -> useCase.getStatsOverPeriod(null, c)));
        // Two calls in all: the period query and its getStats fallback from the first request. The
        // null stat type adds no call.
        assertEquals(2, stats.calls.size());
    }

    @Test
    public void drivingTimeTakesTheTwoOrThreeLargestUnits() {
        // 50.5 hours splits into 2 days (48 h), 2 h and 0.5 h, which is 30 min.
        DurationData days = useCase.setDurationTimeValues(50.5f);
        assertEquals("2 d 2 h 30 min", days.getDays() + " " + days.getDaysLabel() + " " + days.getHours() + " "
                + days.getHoursLabel() + " " + days.getMins() + " " + days.getMinsLabel());
        assertTrue(days.isAvailable());

        // 0.25 hours is 15 min, and the larger units read "NA".
        DurationData minutes = useCase.setDurationTimeValues(0.25f);
        assertEquals("NA NA 15 min", minutes.getDays() + " " + minutes.getHours() + " " + minutes.getMins()
                + " " + minutes.getMinsLabel());

        // A zero duration is marked as unavailable.
        assertFalse(useCase.setDurationTimeValues(0f).isAvailable());
    }
}
