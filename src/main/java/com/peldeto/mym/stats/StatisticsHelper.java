/*
 * Computes chart data for driving statistics (distance, duration, fuel cost and average
 * consumption) over a time window split into hour, day, month or year buckets. The public getStats
 * picks the window and bucket size from the TripsProvider filter, or from the oldest and newest
 * stored trips. The private getStats then builds bucket dates, groups the trips into them, sums or
 * averages each bucket and fills a StatsResult with axis labels, min, max, total and a
 * previous-period comparison. A shared shiftPeriod counter, changed by incrementPeriod,
 * decrementPeriod and reset, lets getStatsOverPeriod step a preset window back and forth,
 * re-reading trips from PimsFacadeDataSource through getTrips. Trip lists are treated as
 * newest-first, so the oldest trip is taken from the end and grouping works on a reversed copy.
 */
package com.peldeto.mym.stats;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.entities.StatTypeData;
import com.base.utils.CalendarUtilsKt;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.util.CarUtilities;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UnitService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

/**
 * One shared instance, obtained through getInstance, also holds the period-navigation offset, so
 * every caller sees the same shift.
 */
public final class StatisticsHelper {

    /**
     * Used to make the last hourly bucket hour 23 when the charted day is not today.
     */
    private static final int HOURS_IN_A_DAY = 24;

    /**
     * Float so that dividing a duration total by it keeps fractions: 5400 gives 1.5, not 1.
     */
    private static final float ONE_HOUR_IN_SECONDS = 60 * 60;

    /**
     * getPeriodicity switches to yearly buckets only when the span is strictly more than this many
     * days; a span of exactly 365 stays monthly.
     */
    public static final int MIN_FOR_PERIODICITY_YEAR = 365;

    /**
     * Spans of up to and including this many days get daily buckets, so a 31-day month is still
     * shown day by day.
     */
    public static final int MAX_FOR_PERIODICITY_DAY = 31;

    /**
     * Passed to UnitService.getAverageConsumption as its distance threshold.
     */
    private static final int MIN_DISTANCE_FOR_CONSO = 1;

    private static StatisticsHelper sInstance;

    private final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);

    /**
     * Supplies the active filter (dates, label resource id, VIN) and the current trip list; most
     * branches below are chosen by its filter label resource id.
     */
    private TripsProvider tripsProvider = TripsProvider.getInstance();

    /**
     * Pads to two digits, so 7 becomes "07"; used for both hour-of-day and day-of-month axis
     * labels.
     */
    private DecimalFormat decimalFormatDayOfMonth;

    /**
     * Offset, in whole preset periods, from the current one: 0 is the current period and -1 the
     * one before. hasStatsNext reports a next period only while this is negative.
     */
    private int shiftPeriod = 0;

    public static StatisticsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsHelper();
        }
        return sInstance;
    }

    private StatisticsHelper() {
        decimalFormatDayOfMonth = new DecimalFormat("00");
    }

    /**
     * Maps a missing trip date to the epoch instead of null, so callers can call getTime, compare
     * and format without a null check; such a trip counts as the oldest possible.
     */
    private static Date getDateInfo(Date date) {
        Date result;
        if (date == null) {
            result = new Date(0);
        } else {
            result = date;
        }
        return result;
    }

    /**
     * Chooses the bucket size before computing. With an active filter it comes from the filter's
     * dates and label. Without one it comes from the span between the VIN's earliest and latest
     * trips in the data source, and the dates passed on stay null, which makes the next overload
     * chart from the oldest loaded trip to now.
     */
    public StatsResult getStats(Context context, StatTypeData statTypeData) {
        EnumStatPeriodicity periodicity = EnumStatPeriodicity.MONTH;

        Date startDate = null;
        Date endDate = null;

        if (tripsProvider.getFilterDates() != null) {
            startDate = tripsProvider.getFilterDates().first;
            endDate = tripsProvider.getFilterDates().second;
            periodicity = getPeriodicity(startDate, endDate);
        } else {
            // If the data source throws, the error is logged and periodicity keeps its MONTH
            // default.
            try {
                TripBO earliestTrip = pimsFacadeDataSource.getEarliestTrip(tripsProvider.getVin());
                TripBO latestTrip = pimsFacadeDataSource.getLatestTrip(tripsProvider.getVin());
                if (earliestTrip != null && latestTrip != null) {
                    // No date selected: periodicity follows the span between the oldest and newest trips in db
                    periodicity = getPeriodicity(getDateInfo(earliestTrip.getCarInfoStart().getDateInfo()),
                            getDateInfo(latestTrip.getCarInfoStart().getDateInfo()));
                }
            } catch (Exception e) {
                Logger.get().e(getClass(), " ", "getStats", "Unexpected !! Unknown protocol for car, VIN =" + tripsProvider.getVin());
            }
        }

        return getStats(context, statTypeData, periodicity, startDate, endDate);
    }

    /**
     * The checks run in order: single day first, then the daily threshold, then the yearly
     * threshold, with MONTH as the fallback. Examples: a Today filter gives HOUR, a 20-day range
     * gives DAY, 45 days gives MONTH and 400 days gives YEAR. The same-day test applies only to
     * the Custom and All labels, so any other preset spanning one day gets DAY (difference 0 is at
     * most 31).
     */
    private EnumStatPeriodicity getPeriodicity(Date startDate, Date endDate) {
        EnumStatPeriodicity periodicity;
        if (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Today || (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Custom && CalendarUtilsKt.isSameDay(startDate, endDate)) || (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_All && CalendarUtilsKt.isSameDay(startDate, endDate))) {
            periodicity = EnumStatPeriodicity.HOUR;
        } else if (CalendarUtilsKt.getDifferenceDays(startDate, endDate) <= MAX_FOR_PERIODICITY_DAY) {
            periodicity = EnumStatPeriodicity.DAY;
        } else if (CalendarUtilsKt.getDifferenceDays(startDate, endDate) > MIN_FOR_PERIODICITY_YEAR) {
            periodicity = EnumStatPeriodicity.YEAR;
        } else {
            periodicity = EnumStatPeriodicity.MONTH;
        }
        return periodicity;
    }

    /**
     * Removes invalid or incoherent trips through an iterator on the list returned by getTripBOs.
     * With no dates, an empty list yields a result carrying only the from-oldest label and no axis
     * data. A non-empty list gets a window running from its last element, taken as the oldest
     * trip, up to now.
     */
    public StatsResult getStats(Context context, StatTypeData type, EnumStatPeriodicity periodicity, Date startDate, Date endDate) {
        List<TripBO> tripBOs = tripsProvider.getTripBOs();
        Iterator<TripBO> iterator = tripBOs.iterator();
        while (iterator.hasNext()) {
            TripBO tripBO = iterator.next();
            if (TripsProvider.isTripInvalid(tripBO) || TripsProvider.getInstance().isTripIncoherent(tripBO)) {
                iterator.remove();
            }
        }
        // No window and no trips: only labels are set and bucketing is skipped, since
        // getRangeDates calls setTime on the start date and cannot take null.
        if (startDate == null && endDate == null && tripBOs.isEmpty()) {
            StatsResult statsResult;

            switch (type) {
                case DISTANCE:
                    statsResult = new DistanceStatsResult(context, startDate, endDate, periodicity);
                    break;
                case DURATION:
                    statsResult = new DurationStatsResult(context, startDate, endDate, periodicity);
                    break;
                case FUEL_COST:
                    statsResult = new FuelCostStatsResult(context, startDate, endDate, periodicity);
                    break;
                case AVERAGE_CONSUMPTION:
                    statsResult = new ConsumptionStatsResult(context, startDate, endDate, periodicity);
                    break;
                default:
                    statsResult = new StatsResult(context, startDate, endDate, periodicity);
                    break;
            }

            setDateFromOldest(context, statsResult, tripBOs);

            return statsResult;
        } else if (startDate == null && endDate == null && !tripBOs.isEmpty()) {
            // The last element is the oldest because the list is newest-first; a trip with no date
            // starts the window at the epoch.
            startDate = getDateInfo(tripBOs.get(tripBOs.size() - 1).getCarInfoStart().getDateInfo());
            endDate = new Date();

            // set oldest trip available and now as dates period
            return getStats(context, tripBOs, type, periodicity, startDate, endDate);
        }

        return getStats(context, tripBOs, type, periodicity, startDate, endDate);
    }

    /**
     * Builds the full chart result: bucket dates from getRangeDates, one X label per bucket, one Y
     * value per bucket from the trips grouped into it, then total, min, max, average and the
     * previous-period comparison. tripBOs must be newest-first, matching the reversal in
     * groupTripsByPeriod, and both dates must be non-null because getRangeDates dereferences them.
     */
    private StatsResult getStats(Context context, List<TripBO> tripBOs, StatTypeData type, EnumStatPeriodicity periodicity, Date startDate, Date endDate) {
        StatsResult statsResult;
        List<Float> listY;
        List<String> listX = new ArrayList<>();

        switch (type) {
            case DISTANCE:
                statsResult = new DistanceStatsResult(context, startDate, endDate, periodicity);
                break;
            case DURATION:
                statsResult = new DurationStatsResult(context, startDate, endDate, periodicity);
                break;
            case FUEL_COST:
                statsResult = new FuelCostStatsResult(context, startDate, endDate, periodicity);
                break;
            case AVERAGE_CONSUMPTION:
                statsResult = new ConsumptionStatsResult(context, startDate, endDate, periodicity);
                break;
            default:
                statsResult = new StatsResult(context, startDate, endDate, periodicity);
                break;
        }

        Calendar calendar = Calendar.getInstance();
        // Every periodicity branch of getRangeDates adds the start bucket first, so the list is
        // never empty for the four periodicities and index 0 exists.
        List<Date> rangeDates = getRangeDates(periodicity, startDate, endDate);
        Date firstDateRange = rangeDates.get(0);
        Date lastDateRange = rangeDates.get(rangeDates.size() - 1);

        // Hourly buckets all lie on the start day, so both edge labels show that one date.
        if (EnumStatPeriodicity.HOUR == periodicity) {
            for (Date date : rangeDates) {
                calendar.setTime(date);
                listX.add(decimalFormatDayOfMonth.format(calendar.get(Calendar.HOUR_OF_DAY)));
            }
            statsResult.setStartX(DateUtils.formatDateTime(context, firstDateRange.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
            statsResult.setEndX(DateUtils.formatDateTime(context, firstDateRange.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
        } else if (EnumStatPeriodicity.DAY == periodicity) {

            // For the this-week preset, days are labelled with weekday and day number and the
            // edges become one from-to sentence. Other daily ranges use zero-padded day numbers
            // with month names on the edges.
            if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                for (Date date : rangeDates) {
                    calendar.setTime(date);
                    Date newDate = calendar.getTime();
                    String dateString;
                    // From API 18, getBestDateTimePattern reorders the weekday and day fields for
                    // the device locale; older versions use the fixed pattern.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE dd");
                        dateString = DateFormat.format(pattern, newDate.getTime()).toString();
                    } else {
                        dateString = DateFormat.format("EEE dd", newDate.getTime()).toString();
                    }
                    listX.add(dateString);
                }

                setDateRangeLabel(context, statsResult, firstDateRange, lastDateRange);
            } else {
                for (Date date : rangeDates) {
                    calendar.setTime(date);
                    listX.add(decimalFormatDayOfMonth.format(calendar.get(Calendar.DAY_OF_MONTH)));
                }
                statsResult.setStartX(getMonth(context, firstDateRange));
                statsResult.setEndX(getMonth(context, lastDateRange));
            }
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            // Each monthly bucket shows only the abbreviated month; the years go on the edge
            // labels.
            for (Date date : rangeDates) {
                calendar.setTime(date);
                listX.add(DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR));
            }
            statsResult.setStartX(String.valueOf(CalendarUtilsKt.getYear(firstDateRange)));
            statsResult.setEndX(String.valueOf(CalendarUtilsKt.getYear(lastDateRange)));
        } else if (EnumStatPeriodicity.YEAR == periodicity) {
            for (Date date : rangeDates) {
                calendar.setTime(date);
                listX.add(String.valueOf(CalendarUtilsKt.getYear(calendar.getTime())));
            }
            statsResult.setStartX(String.valueOf(CalendarUtilsKt.getYear(firstDateRange)));
            statsResult.setEndX(String.valueOf(CalendarUtilsKt.getYear(lastDateRange)));
        }

        // These edge labels replace the ones set above. With no filter the range is described from
        // the oldest trip, and a Custom filter always gets the from-to sentence, whatever the
        // periodicity.
        if (tripsProvider.getFilterDates() == null) {
            setDateFromOldest(context, statsResult, tripBOs);
        } else if (R.string.TripsFilter_Periode_Option_Custom == tripsProvider.getFilterDateLabelResId()) {
            setDateRangeLabel(context, statsResult, firstDateRange, lastDateRange);
        }

        listY = new ArrayList<>();
        // One trip list per bucket date, in the same order as listX, so the i-th Y value belongs
        // to the i-th X label.
        List<List<TripBO>> groupTrips = groupTripsByPeriod(tripBOs, periodicity, rangeDates);
        switch (type) {
            case DISTANCE:
                float mileage;
                for (List<TripBO> trips : groupTrips) {
                    mileage = sumMileage(context, trips);
                    listY.add(mileage);
                }
                break;
            case DURATION:
                float time;
                for (List<TripBO> trips : groupTrips) {
                    // The total from CarUtilities.getTotalTime is divided by one hour's worth of
                    // seconds, so these values are in hours.
                    time = (float) CarUtilities.getTotalTime(trips) / ONE_HOUR_IN_SECONDS;
                    listY.add(time);
                }
                break;
            case FUEL_COST:
                float price;
                for (List<TripBO> trips : groupTrips) {
                    price = sumFuelCost(trips);
                    listY.add(price);
                }
                break;
            case AVERAGE_CONSUMPTION:
                float average;
                for (List<TripBO> trips : groupTrips) {
                    average = getAverageConsumption(context, trips);
                    listY.add(average);
                }
                // The reported average is computed over all trips in one call rather than as the
                // mean of the bucket values.
                average = getAverageConsumption(context, tripBOs);
                statsResult.setAverage(average);
                break;
        }
        statsResult.setListY(listY);
        statsResult.setListX(listX);

        /* Fill min & max values
         */
        List<Float> listFilledValues = new ArrayList<>(listY.size());
        // Every value adds to the total, but only positive ones count for min, max and the
        // average, so empty buckets do not drag them to zero. Example: listY 10, 0, 20 gives total
        // 30, min 10, max 20 and average 30 / 2 = 15.
        for (float value : listY) {
            if (value > 0) {
                listFilledValues.add(value);
            }
            statsResult.setTotal(statsResult.getTotal() + value);
        }
        if (!listFilledValues.isEmpty()) {
            statsResult.setMinValue(Collections.min(listFilledValues));
            statsResult.setMaxValue(Collections.max(listFilledValues));

            // Consumption keeps the overall average set above instead of a mean of the bucket
            // values.
            if (StatTypeData.AVERAGE_CONSUMPTION != type) {
                statsResult.setAverage(statsResult.getTotal() / (float) listFilledValues.size());
            }
        }

        // For consumption the headline total becomes the average, since a sum of per-bucket
        // averages is not a consumption value.
        if (StatTypeData.AVERAGE_CONSUMPTION == type) {
            statsResult.setTotal(statsResult.getAverage());
        }

        // The previous period is measured back from the end of the window just charted, so for a
        // shifted view it is the period before the shifted one.
        calendar.setTime(endDate);

        computeTotalPreviousPeriod(context, type, statsResult, calendar);
        setYLabel(context, periodicity, statsResult);
        statsResult.setPeriodicity(periodicity);

        return statsResult;
    }

    /**
     * Sets both edge labels to one since-date sentence built from the oldest trip's start. With an
     * empty list it asks the data source for the VIN's earliest trip; otherwise it takes the
     * list's last element. If no trip is found the labels stay as they were, and data-source
     * errors are logged and swallowed.
     */
    private void setDateFromOldest(Context context, StatsResult statsResult, List<TripBO> tripBOs) {
        try {
            TripBO oldest = null;
            if (tripBOs == null || tripBOs.isEmpty()) {
                oldest = pimsFacadeDataSource.getEarliestTrip(tripsProvider.getVin());
            } else {
                oldest = tripBOs.get(tripBOs.size() - 1);
            }
            if (oldest != null) {
                statsResult.setStartX(context.getString(R.string.Statistiques_pagedrive_graphfromstart, DateUtils.formatDateTime(context, getDateInfo(oldest.getCarInfoStart().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR)));
                statsResult.setEndX(statsResult.getStartX());
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getStats", "Unexpected !! Unknown protocol for car, VIN =" + tripsProvider.getVin());
        }
    }

    /**
     * Builds one from-to sentence for both edge labels. The start part is shortened when it shares
     * context with the end: the same month gives only the day number, the same year gives the date
     * without a year, and otherwise the full date is used. The end part always shows abbreviated
     * month and year.
     */
    private void setDateRangeLabel(Context context, StatsResult statsResult, Date firstDateRange, Date lastDateRange) {
        String datePart1;
        if (CalendarUtilsKt.isSameMonth(firstDateRange, lastDateRange)) {
            datePart1 = CalendarUtilsKt.getDayOfMonth(firstDateRange);
        } else if (CalendarUtilsKt.isSameYear(firstDateRange, lastDateRange)) {
            datePart1 = DateUtils.formatDateTime(context, firstDateRange.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        } else {
            datePart1 = DateUtils.formatDateTime(context, firstDateRange.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }

        String datePart3 = DateUtils.formatDateTime(context, lastDateRange.getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        String dateSentence = context.getString(R.string.Statistiques_pagedrive_graphfromto, datePart1, datePart3);
        statsResult.setStartX(dateSentence);
        statsResult.setEndX(statsResult.getStartX());
    }

    /**
     * Only changes the offset; the next getStatsOverPeriod call without an explicit shift uses it.
     */
    public void decrementPeriod() {
        --shiftPeriod;
    }

    public void incrementPeriod() {
        ++shiftPeriod;
    }

    public int getShiftPeriod() {
        return shiftPeriod;
    }

    /**
     * Depends on earlier incrementPeriod, decrementPeriod and reset calls through the stored
     * shiftPeriod.
     */
    public StatsResult getStatsOverPeriod(Context context, StatTypeData statTypeData) {
        return getStatsOverPeriod(context, statTypeData, shiftPeriod);
    }

    public boolean isCurrentPeriod() {
        return shiftPeriod == 0;
    }

    /**
     * True only for a non-Custom filter when the period one step further back ends at or after the
     * start of the VIN's earliest trip. A missing earliest trip or a data-source error gives
     * false.
     */
    public boolean hasStatsPrevious() {
        boolean result = false;

        Pair<Date, Date> dates = tripsProvider.getFilterDates();
        if (dates != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId()) {
            dates = getShiftedPeriodDates(shiftPeriod - 1);
            if (dates != null) {
                try {
                    TripBO tripInfo = pimsFacadeDataSource.getEarliestTrip(tripsProvider.getVin());
                    if (tripInfo != null) {
                        // Example: if the earliest trip started mid-month and the view is on that
                        // month, the month before ends earlier than that trip, so the result is
                        // false.
                        result = dates.second.getTime() >= getDateInfo(tripInfo.getCarInfoStart().getDateInfo()).getTime();
                    }
                } catch (Exception e) {
                    Logger.get().e(getClass(), " ", "hasStatsPrevious", "Unexpected !! Unknown protocol for car, VIN =" + tripsProvider.getVin());
                }
            }
        }
        return result;
    }

    public boolean hasStatsNext() {
        // From shift 0 this is false, so forward navigation is only possible after stepping back.
        return tripsProvider.getFilterDates() != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId() && shiftPeriod < 0;
    }

    public void reset() {
        shiftPeriod = 0;
    }

    /**
     * Bucket size comes from the unshifted filter dates, so a shifted month is bucketed like the
     * current one, while the window comes from getShiftedPeriodDates. Trips are re-queried for
     * that window instead of taken from the provider's list. Returns null when there are no filter
     * dates or the filter is Custom.
     */
    public StatsResult getStatsOverPeriod(Context context, StatTypeData statTypeData, int shift) {
        StatsResult statsResult = null;

        if (tripsProvider.getFilterDates() != null) {
            final Date firstDate = tripsProvider.getFilterDates().first;
            final Date lastDate = tripsProvider.getFilterDates().second;
            final EnumStatPeriodicity periodicity = getPeriodicity(firstDate, lastDate);

            Pair<Date, Date> dates = getShiftedPeriodDates(shift);
            if (dates != null) {
                List<TripBO> trips = getTrips(tripsProvider.getVin(), dates.first, dates.second);

                statsResult = getStats(context, trips, statTypeData, periodicity, dates.first, dates.second);
            }
        }
        return statsResult;
    }

    /**
     * Anchors on the filter's end date and asks CalendarUtilsKt for the week, month, year or day
     * that lies shift steps away, chosen by the filter label. A preset label matching none of
     * these four leaves start and end both at the current time. Returns null with no filter or a
     * Custom filter.
     */
    private Pair<Date, Date> getShiftedPeriodDates(int shift) {
        if (tripsProvider.getFilterDates() != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId()) {
            Date lastDate = tripsProvider.getFilterDates().second;
            Date startDate = new Date();
            Date endDate = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(lastDate);

            if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                Pair<Date, Date> newDates = CalendarUtilsKt.getOtherWeek(cal, shift);
                startDate = newDates.first;
                endDate = newDates.second;
            } else if (R.string.Statistiques_pagedrive_graphthismonth == tripsProvider.getFilterDateLabelResId()) {
                Pair<Date, Date> newDates = CalendarUtilsKt.getOtherMonth(cal, shift);
                startDate = newDates.first;
                endDate = newDates.second;
            } else if (R.string.Statistiques_pagedrive_thisyear == tripsProvider.getFilterDateLabelResId()) {
                Pair<Date, Date> newDates = CalendarUtilsKt.getOtherYear(cal, shift);
                startDate = newDates.first;
                endDate = newDates.second;
            } else if (R.string.TripsFilter_Periode_Option_Today == tripsProvider.getFilterDateLabelResId()) {
                Pair<Date, Date> newDates = CalendarUtilsKt.getOtherDay(cal, shift);
                startDate = newDates.first;
                endDate = newDates.second;
            }

            return new Pair<>(startDate, endDate);
        } else {
            return null;
        }
    }

    /**
     * Only for non-Custom filters: loads the trips of the period one step before the calendar's
     * date, stores their total computed the same way as the chart values, and sets a label naming
     * that period. Labels other than the four presets leave the total unset and the label empty.
     */
    private void computeTotalPreviousPeriod(Context context, StatTypeData statTypeData, StatsResult statsResult, Calendar calendar) {
        if (tripsProvider.getFilterDates() != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId()) {
            Pair<Date, Date> dates;

            Date firstDate = null;
            Date lastDate = null;

            if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                dates = CalendarUtilsKt.getOtherWeek(calendar, -1);
                firstDate = dates.first;
                lastDate = dates.second;
            } else if (R.string.Statistiques_pagedrive_graphthismonth == tripsProvider.getFilterDateLabelResId()) {
                dates = CalendarUtilsKt.getOtherMonth(calendar, -1);
                firstDate = dates.first;
                lastDate = dates.second;
            } else if (R.string.Statistiques_pagedrive_thisyear == tripsProvider.getFilterDateLabelResId()) {
                dates = CalendarUtilsKt.getOtherYear(calendar, -1);
                firstDate = dates.first;
                lastDate = dates.second;
            } else if (R.string.TripsFilter_Periode_Option_Today == tripsProvider.getFilterDateLabelResId()) {
                dates = CalendarUtilsKt.getOtherDay(calendar, -1);
                firstDate = dates.first;
                lastDate = dates.second;
            }

            if (firstDate != null && lastDate != null) {
                List<TripBO> trips = getTrips(tripsProvider.getVin(), firstDate, lastDate);

                switch (statTypeData) {
                    case DISTANCE:
                        statsResult.setTotalPreviousPeriod(sumMileage(context, trips));
                        break;
                    case DURATION:
                        statsResult.setTotalPreviousPeriod((float) CarUtilities.getTotalTime(trips) / ONE_HOUR_IN_SECONDS);
                        break;
                    case FUEL_COST:
                        statsResult.setTotalPreviousPeriod(sumFuelCost(trips));
                        break;
                    case AVERAGE_CONSUMPTION:
                        statsResult.setTotalPreviousPeriod(getAverageConsumption(context, trips));
                        break;
                }
            }

            if (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Today) {
                statsResult.setPreviousPeriod(context.getString(R.string.Common_Yesterday));
            } else if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                statsResult.setPreviousPeriod(context.getString(R.string.Statistiques_pagedrive_thepreviousweek));
            } else if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_graphthismonth) {
                statsResult.setPreviousPeriod(context.getString(R.string.Statistiques_pagedrive_thepreviousmonth));
            } else if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisyear) {
                statsResult.setPreviousPeriod(context.getString(R.string.Statistiques_pagedrive_pastyear));
            } else {
                statsResult.setPreviousPeriod("");
            }
        }
    }

    /**
     * Abbreviated month, with the year added only when the date is outside the current year.
     */
    private String getMonth(Context context, Date date) {
        if (CalendarUtilsKt.isSameYear(date, new Date())) {
            // Similar year => not add full year in date
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
        } else {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    /**
     * Labels Y are :
     * Time
     * <p>
     * If trip period is set on one day:
     * - hourly
     * <p>
     * If trip period is set from between 1 to 31 days:
     * - daily
     * <p>
     * If trip period is set > to 1 year:
     * - years
     * <p>
     * Otherwise
     * - monthly
     */

    private void setYLabel(Context context, EnumStatPeriodicity periodicity, StatsResult statsResult) {
        // YEAR is the fallback, so any periodicity not matched above gets the year label.
        if (EnumStatPeriodicity.HOUR == periodicity) {
            statsResult.setYAxisLabel(context.getString(R.string.Common_Time_Hour_Short));
        } else if (EnumStatPeriodicity.DAY == periodicity) {
            statsResult.setYAxisLabel(context.getString(R.string.Common_Time_Day_Short));
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            statsResult.setYAxisLabel(context.getString(R.string.Common_Time_Month_Short));
        } else {
            statsResult.setYAxisLabel(context.getString(R.string.Common_Time_Year_Short));
        }
    }

    /**
     * Returns one date per bucket, from start moved to midnight up to end capped at now, so future
     * parts of a period get no buckets. Each loop compares against the end moved back one unit,
     * which stops once the last added bucket covers the end.
     */
    private List<Date> getRangeDates(EnumStatPeriodicity periodicity, Date start, Date end) {
        List<Date> list = new ArrayList<>();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(start);
        CalendarUtilsKt.resetToMidnight(calendarStart);
        Calendar calendarEnd = Calendar.getInstance();
        // calendarEnd starts as now and takes end only when end is earlier.
        if (end.getTime() < calendarEnd.getTime().getTime()) {
            calendarEnd.setTime(end);
        }

        // Example: start Monday at midnight, end Sunday 23:59. The limit becomes Saturday 23:59,
        // so after Monday the loop adds Tuesday through Sunday, giving seven buckets.
        if (EnumStatPeriodicity.DAY == periodicity) {
            list.add(calendarStart.getTime());
            calendarEnd.add(Calendar.DAY_OF_YEAR, -1);
            while (calendarStart.getTimeInMillis() < calendarEnd.getTimeInMillis()) {
                calendarStart.add(Calendar.DAY_OF_YEAR, 1);
                list.add(calendarStart.getTime());
            }
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            // The first bucket keeps the start day, but stepping continues from day 1 of that
            // month, so later buckets are month starts.
            list.add(calendarStart.getTime());
            calendarStart.set(Calendar.DATE, 1);
            calendarEnd.add(Calendar.MONTH, -1);

            while (calendarStart.getTimeInMillis() < calendarEnd.getTimeInMillis()) {
                calendarStart.add(Calendar.MONTH, 1);
                list.add(calendarStart.getTime());
            }
        } else if (EnumStatPeriodicity.HOUR == periodicity) {
            list.add(calendarStart.getTime());

            int hourOfEndDate;
            // For today the buckets stop at the hour of the capped end; for example at 14:30 there
            // are 15 buckets, 00 to 14. Other days get all 24.
            if (DateUtils.isToday(end.getTime())) {
                hourOfEndDate = calendarEnd.get(Calendar.HOUR_OF_DAY);
            } else {
                hourOfEndDate = HOURS_IN_A_DAY - 1;
            }

            for (int i = 1; i <= hourOfEndDate; i++) {
                // Setting the hour on the same calendar keeps every bucket on the start day.
                calendarStart.set(Calendar.HOUR_OF_DAY, i);
                list.add(calendarStart.getTime());
            }

        } else if (EnumStatPeriodicity.YEAR == periodicity) {
            list.add(calendarStart.getTime());
            // As for months: the first bucket keeps the start day and the later ones are the first
            // day of each year.
            calendarStart.set(Calendar.DAY_OF_YEAR, 1);
            calendarEnd.add(Calendar.YEAR, -1);
            while (calendarStart.getTimeInMillis() < calendarEnd.getTimeInMillis()) {
                calendarStart.add(Calendar.YEAR, 1);
                list.add(calendarStart.getTime());
            }
        }

        return list;
    }

    private List<List<TripBO>> groupTripsByPeriod(List<TripBO> tripBOs, EnumStatPeriodicity periodicity, List<Date> rangeDates) {
        List<List<TripBO>> list = new ArrayList<>();

        // Reverses a copy of the caller's list, so the copy is oldest-first and the caller's list
        // keeps its order. The matching below relies on this: both the trips and rangeDates must
        // run oldest to newest for the running index to move forward.
        tripBOs = new ArrayList<>(tripBOs);
        Collections.reverse(tripBOs);
        // Index of the first trip not yet placed; each bucket resumes scanning from it.
        int index = 0;
        for (Date rangeDate : rangeDates) {
            Pair<Integer, List<TripBO>> tripsPair = getTripsInPeriod(periodicity, rangeDate, tripBOs, index);
            index = tripsPair.first;
            list.add(tripsPair.second);
        }

        return list;
    }

    /**
     * Collects consecutive trips, starting at firstCheck, that fall in the same hour, day, month
     * or year as dateInPeriod. It stops at the first trip that does not and returns its index, so
     * the next bucket starts there. Because it stops at the first mismatch, trips must be
     * oldest-first and fall into the buckets in order. If every remaining trip matches, the index
     * passed in is returned; the next bucket then stops at once on an already-counted trip and
     * stays empty.
     */
    private Pair<Integer, List<TripBO>> getTripsInPeriod(EnumStatPeriodicity periodicity, Date dateInPeriod, List<TripBO> tripBOs, int firstCheck) {
        List<TripBO> periodTrips = new ArrayList<>();
        for (int i = firstCheck; i < tripBOs.size(); i++) {
            TripBO tripBO = tripBOs.get(i);

            if (EnumStatPeriodicity.HOUR == periodicity) {
                if (CalendarUtilsKt.isSameHour(dateInPeriod, getDateInfo(tripBO.getCarInfoStart().getDateInfo()))) {
                    periodTrips.add(tripBO);
                    continue;
                }
            } else if (EnumStatPeriodicity.DAY == periodicity) {
                if (CalendarUtilsKt.isSameDay(dateInPeriod, getDateInfo(tripBO.getCarInfoStart().getDateInfo()))) {
                    periodTrips.add(tripBO);
                    continue;
                }
            } else if (EnumStatPeriodicity.MONTH == periodicity) {
                if (CalendarUtilsKt.isSameMonth(dateInPeriod, getDateInfo(tripBO.getCarInfoStart().getDateInfo()))) {
                    periodTrips.add(tripBO);
                    continue;
                }
            } else if (EnumStatPeriodicity.YEAR == periodicity) {
                if (CalendarUtilsKt.isSameYear(dateInPeriod, getDateInfo(tripBO.getCarInfoStart().getDateInfo()))) {
                    periodTrips.add(tripBO);
                    continue;
                }
            }

            // The first non-matching trip is not consumed; its index is handed back for the next
            // bucket.
            firstCheck = i;
            break;
        }

        return new Pair<>(firstCheck, periodTrips);
    }

    /**
     * Adds the raw trip distances and converts the sum once through UnitService; an empty list
     * passes 0 to the conversion.
     */
    private float sumMileage(Context context, List<TripBO> tripBOs) {
        float mileage = 0;
        int size = tripBOs.size();
        for (int i = 0; i < size; ++i) {
            mileage += tripBOs.get(i).getDistance();
        }

        return UnitService.getInstance(context).getDistance(mileage);
    }

    private float getAverageConsumption(Context context, List<TripBO> tripBOs) {
        return UnitService.getInstance(context).getAverageConsumption(tripBOs, MIN_DISTANCE_FOR_CONSO);
    }

    /**
     * Each trip costs price per liter times consumption, e.g. 1.8 × 5 = 9. Trips with negative
     * consumption add nothing, and an empty list gives 0.
     */
    private float sumFuelCost(List<TripBO> tripBOs) {
        float price = 0;
        int size = tripBOs.size();
        for (int i = 0; i < size; ++i) {
            TripBO tripBO = tripBOs.get(i);
            float consumption = tripBO.getConsumption();
            if (consumption >= 0) {
                price += tripBO.getPricePerLiter() * consumption;
            }
        }

        return price;
    }

    /**
     * Loads the VIN's trips between start and end from the data source and filters them: invalid
     * and incoherent trips are removed, trips with distance under 0.2 are dropped, and the
     * provider's category filter is applied. Any exception is logged, and the trips list is
     * returned holding only what was unwrapped before the failure.
     */
    private List<TripBO> getTrips(String vin, Date start, Date end) {
        List<TripWrapper> tripsWrapper = new ArrayList<>();
        List<TripBO> trips = new ArrayList<>();

        try {
            List<TripBO> tripBOs = pimsFacadeDataSource.listTripsByDates(vin, start, end);
            if (!tripBOs.isEmpty()) {
                Iterator<TripBO> iterator = tripBOs.iterator();
                while (iterator.hasNext()) {
                    TripBO tripBO = iterator.next();
                    if (TripsProvider.isTripInvalid(tripBO) || TripsProvider.getInstance().isTripIncoherent(tripBO)) {
                        iterator.remove();
                    }
                }
                String emailAddress = MymService.getInstance().getUserEmail();

                UserProfileService userProfileService = UserProfileService.getInstance();
                List<TripCategory> categories = userProfileService.listUserTripCategories(emailAddress, true);
                SparseArray<TripCategory> categoriesMap = new SparseArray<>(categories.size());
                for (TripCategory category : categories) {
                    // A category id of 0 is stored under key -1, so a trip whose categoryId is -1
                    // gets that category and a trip with categoryId 0 finds none.
                    int id = category.getId() == 0 ? -1 : category.getId();
                    categoriesMap.put(id, category);
                }

                for (TripBO tripBO : tripBOs) {
                    // SparseArray.get returns null for an unknown id, so the wrapper may carry no
                    // category.
                    TripCategory tripCategory = categoriesMap.get(tripBO.getCategoryId());
                    TripWrapper tripWrapper = new TripWrapper(tripBO, tripCategory);
                    if (tripWrapper.getData().getDistance() >= 0.2F) {
                        tripsWrapper.add(tripWrapper);
                    }
                }

                tripsWrapper = tripsProvider.filterTripsOnCategories(tripsWrapper);

                for (TripWrapper tripWrapper : tripsWrapper) {
                    trips.add(tripWrapper.getData());
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "loadTripsByPeriod", "Unexpected !! Unknown protocol for car, VIN =" + vin);
        }
        return trips;
    }

    /**
     * Immutable event holding one flag, set at construction and read through isNext.
     */
    public static class PeriodChangedEvent {

        private boolean next;

        public PeriodChangedEvent(boolean next) {
            this.next = next;
        }

        public boolean isNext() {
            return next;
        }
    }
}
