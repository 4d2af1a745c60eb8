package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.repository.CarRepository;
import com.base.utils.CalendarUtilsKt;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.service.TripDateComparator;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.datepicker.PeriodManager;
import com.peldeto.mym.utilities.MymService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.koin.java.KoinJavaComponent;

public final class TripsProvider {
    public static final float TRIP_MIN_DISTANCE = 0.2f;
    public static final int CATEGORY_NONE_ID = 0;

    private static TripsProvider sInstance;
    private final static CarRepository carRepository =  KoinJavaComponent.get(CarRepository.class);

    private boolean isCarBTA;
    private String vin;
    private SparseIntArray distancePercentByCategory = new SparseIntArray(5);

    private final PimsFacadeDataSource pimsFacadeDataSource =  KoinJavaComponent.get(PimsFacadeDataSource.class);
    private List<TripWrapper> tripsToDelete = new ArrayList<>();
    private List<TripWrapper> tripsUpdated = new ArrayList<>();
    private Set<Integer> filterCategories;
    private Pair<Date, Date> filterDates;
    private int filterDateLabelResId;
    private boolean hasShortTrips;

    private List<Integer> tripsIncoherentId;

    private long lastTripSeenTimestamp;
    private long lastTripSeenBadgerTimestamp;

    // filtered trips
    private List<TripWrapper> trips = new ArrayList<>();

    private TripsProvider() {
    }

    /**
     * Returns the singleton without loading trips; filterDates stays null until loadTripsByPeriod
     * fills it in.
     */
    public static TripsProvider getInstance() {
        if (sInstance == null) {
            sInstance = new TripsProvider();
            sInstance.filterDateLabelResId = R.string.Statistiques_pagedrive_graphthismonth;
        }

        return sInstance;
    }

    /**
     * Builds the singleton on first use with the current month and the user's enabled categories;
     * later calls return the same instance unchanged, whatever the context.
     */
    public static TripsProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TripsProvider();
            sInstance.filterDateLabelResId = R.string.Statistiques_pagedrive_graphthismonth;
            sInstance.filterDates = CalendarUtilsKt.getCurrentMonth();

            String userEmail = MymService.getInstance().getUserEmail();
            UserCarMergeBO selectedCar = carRepository.getSelectedCarMMX();
            if (selectedCar != null) {
                sInstance.setVin(selectedCar.getVin());
                initFilterCategories(context, userEmail);
                List<TripWrapper> tripWrappers = sInstance.loadTripsByPeriod(context);
                tripWrappers = sInstance.filterTripsOnCategories(tripWrappers);
                sInstance.setTrips(tripWrappers);
            }
        }

        return sInstance;
    }

    /**
     * Calls getInstance(), so it works on the same singleton; disabled categories are removed from
     * the filter.
     */
    private static void initFilterCategories(Context context, String userEmail) {
        List<TripCategory> categories = UserProfileService.getInstance().listUserTripCategories(userEmail, true);

        for (TripCategory category : categories) {
            if (category.isEnabled()) {
                getInstance().addFilterCategory(category);
            } else {
                getInstance().removeCategoryFilter(category);
            }
        }
    }


    public static void refreshProvider(Context context) {
        MymService.getInstance().getUserEmail();
        // Non-short-circuit &, so the selected car is looked up even when sInstance is null.
        if (sInstance != null & carRepository.getSelectedCar() != null) {
            sInstance.setVin(carRepository.getSelectedCarVin());
            List<TripWrapper> tripWrappers = sInstance.loadTripsByPeriod(context);
            tripWrappers = sInstance.filterTripsOnCategories(tripWrappers);
            sInstance.setTrips(tripWrappers);
        }
    }

    /**
     * Small util to get the category label depending if the category is null or not.
     *
     * @param category TripCategory
     * @return String
     */
    public static String getCategoryLabel(Context context, TripCategory category) {
        // A null category, or one whose short label matches the "none" label, shows as "Other".
        if (category == null
                || context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel).equalsIgnoreCase(category.getShortLabel())) {
            return context.getString(R.string.TripsCategory_Other);
        } else {
            return category.getLabel();
        }
    }

    /**
     * A missing date becomes the epoch, so comparisons and range queries still work.
     */
    private static Date getDateInfo(Date dateInfo) {
        return dateInfo == null ? new Date(0) : dateInfo;
    }

    public static boolean isTripInvalid(TripBO trip) {
        // A distance of -1 or a negative consumption marks invalid data.
        return (trip != null && trip.getDistance() == -1) || (trip != null && trip.getConsumption() < 0);
    }

    public boolean isTripIncoherent(TripBO trip) {
        if (tripsIncoherentId != null)
            return tripsIncoherentId.contains((int) trip.getIdTrip());
        return false;
    }

    public void fetchTripsIdsIncoherent() {
        if (vin != null) {
            tripsIncoherentId =  pimsFacadeDataSource.getInvalidTripIdForVin(vin);
        }
    }

    public boolean hasTrips() {
        return getTripsNumberForCurrentCar() != 0;
    }

    /**
     * Get the number of trips for the current car.
     *
     * @return int
     */
    public int getTripsNumberForCurrentCar() {
        return getTripBOs().size();
    }

    public Date getFirstTripDate(Context context) {
        try {
            List<TripBO> trips =  pimsFacadeDataSource.listTrips(getVin());

            if (trips.size() > 0) {
                // Assumes the list is ordered newest first, so the last element is the oldest
                // trip.
                return getDateInfo(trips.get(trips.size() - 1).getCarInfoStart().getDateInfo());
            } else {
                return new Date();
            }

        } catch (Exception e) {
            e.printStackTrace();

            return new Date();
        }
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isHasShortTrips() {
        return hasShortTrips;
    }

    public void setHasShortTrips(boolean hasShortTrips) {
        this.hasShortTrips = hasShortTrips;
    }

    public List<TripWrapper> getTrips() {
        if (trips == null) {
            trips = new ArrayList<>();
        }

        return trips;
    }

    public void setTrips(List<TripWrapper> trips) {
        this.trips = trips;
    }

    public void setIsCarBTA(boolean isCarBTA) {
        this.isCarBTA = isCarBTA;
    }

    /**
     * Builds a new list each call, but the TripBO objects are the ones held by the wrappers.
     */
    public List<TripBO> getTripBOs() {
        List<TripBO> list = new ArrayList<>();
        if (trips == null) {
            trips = new ArrayList<>();
        }

        for (TripWrapper tripWrapper : trips) {
            list.add(tripWrapper.getData());
        }

        return list;
    }

    /**
     * Get trip position in list of trip
     * Return -1 if not found
     *
     * @param tripWrapper TripWrapper
     * @return int
     */
    public int getTripPosition(TripWrapper tripWrapper) {
        if (tripWrapper != null) {
            for (int i = 0; i < trips.size(); i++) {
                // Trips are matched by trip id, not by wrapper identity.
                if (tripWrapper.getData().getIdTrip() == trips.get(i).getData().getIdTrip()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Delete all data store by provider
     */
    public void clear() {
        if (trips != null) {
            trips.clear();
        }
        if (tripsToDelete != null) {
            tripsToDelete.clear();
        }
        if (tripsUpdated != null) {
            tripsUpdated.clear();
        }
        if (distancePercentByCategory != null) {
            distancePercentByCategory.clear();
        }
    }

    public void addUpdatedTrip(TripWrapper tripWrapper) {
        if (tripsUpdated == null) {
            tripsUpdated = new ArrayList<>();
        }
        tripsUpdated.add(tripWrapper);
    }

    public List<TripWrapper> getTripsUpdated() {
        return tripsUpdated;
    }

    public void deleteTrip(int position) {
        // Only this overload records the trip for deletion; deleteTrip(TripWrapper) just removes
        // it from the list.
        addDeletedTrip(trips.get(position));
        trips.remove(position);
    }

    public void deleteTrip(TripWrapper tripWrapper) {
        int position = getTripPosition(tripWrapper);
        if (position >= 0) {
            trips.remove(position);
        }
    }

    private void addDeletedTrip(TripWrapper tripWrapper) {
        if (tripsToDelete == null) {
            tripsToDelete = new ArrayList<>();
        }
        tripsToDelete.add(tripWrapper);
    }

    public List<TripWrapper> getTripsToDelete() {
        return tripsToDelete;
    }


    /**
     * Getting the set of {@link TripCategory} that filter the trips list.
     * A trip having a category ID present in this set will be displayed, all others will be cropped.
     *
     * @return Set
     */
    public Set<Integer> getFilterCategories() {
        return filterCategories;
    }

    /**
     * Setting the set of {@link TripCategory} that filter the trips list.
     * A trip having a category ID present in this set will be displayed, all others will be cropped.
     *
     * @param categories Set
     */
    public void setFilterCategories(Set<Integer> categories) {
        this.filterCategories = categories;
    }

    /**
     * Adding category to the set of {@link TripCategory} that filter the trips list.
     *
     * @param category the trip category
     */
    public void addFilterCategory(TripCategory category) {
        if (filterCategories == null) {
            filterCategories = new HashSet<Integer>();
        }
        filterCategories.add(category.getId());
    }

    /**
     * Removing category from the set of {@link TripCategory} that filter the trips list.
     *
     * @param category the trip category
     */
    public void removeCategoryFilter(TripCategory category) {
        if (filterCategories == null) {
            filterCategories = new HashSet<Integer>();
        }
        filterCategories.remove(category.getId());
    }

    /**
     * Checking if the specified category id is present in category filter list
     *
     * @param category
     * @return
     */
    public boolean hasCategoryFilter(TripCategory category) {
        if (filterCategories != null) {
            //Specific case None category
            if (category == null || category.getId() == -1) {
                return filterCategories.contains(CATEGORY_NONE_ID);
            } else {
                return filterCategories.contains(category.getId());
            }
        }

        return false;
    }

    /**
     * Checking if the "other" category is present in the category filter list.
     *
     * @return boolean
     */
    public boolean hasOtherCategoryFilter() {
        // Throws if filterCategories was never set.
        return filterCategories.contains(CATEGORY_NONE_ID);
    }

    /**
     * Getting the filter period by dates
     *
     * @return Pair
     */
    public Pair<Date, Date> getFilterDates() {
        return filterDates;
    }


    /**
     * Will overwrite the stored filterDates with the passed pair and the label resource id.
     *
     * @param dates new filterDates period
     */
    public void setFilterDates(Pair<Date, Date> dates, int labelID) {
        this.filterDates = dates;
        this.filterDateLabelResId = labelID;
    }

    /**
     * Will define as custom the selected filter option and set the given dates.
     *
     * @param startDate custom start date
     * @param endDate   custom end date
     */
    public void setFilterCustomDates(Date startDate, Date endDate) {
        this.filterDateLabelResId = R.string.TripsFilter_Periode_Option_Custom;

        Calendar startCal = new GregorianCalendar();
        startCal.setTime(startDate);
        // The start is set to midnight and the end to just before midnight, so both whole days
        // fall inside the range.
        CalendarUtilsKt.resetToMidnight(startCal);

        Calendar endCal = new GregorianCalendar();
        endCal.setTime(endDate);
        CalendarUtilsKt.resetToBeforeMidnight(endCal);

        this.filterDates = new Pair<>(startCal.getTime(), endCal.getTime());
    }

    /**
     * Return the string resource id of the selected filter date period label.
     *
     * @return int
     */
    public int getFilterDateLabelResId() {
        return filterDateLabelResId;
    }

    /**
     * Gives an overview of the periode for the statistics.
     *
     * @return String
     */
    public String getFiltredDateLabel(Context context) {
        if (getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Custom) {
            return PeriodManager.getInstance(context).getSavedPeriodString();
        }
        return context.getResources().getString(getFilterDateLabelResId());
    }

    /**
     * Check if one of {@link R.string#TripsFilter_Periode_Option_All} or {@link R.string#TripsFilter_Periode_Option_Custom} is selected
     *
     * @param context Context
     * @return boolean
     */
    public boolean allOptionOrCustomFiltredSelected(Context context) {
        return getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_All || getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Custom;
    }

    /**
     * Check if there is filter on categories defined.
     *
     * @return boolean
     */
    public boolean hasFilterCategories() {
        return filterCategories != null && !filterCategories.isEmpty();
    }

    public SparseIntArray getDistancePercentByCategory() {
        return distancePercentByCategory;
    }

    public void recalculateDistancePercentsByCategory(Context context) {
        // Reloads trips only to refresh the percents; the returned list is discarded and the
        // displayed trips stay unchanged.
        loadTripsByPeriod(context);
    }

    public List<TripWrapper> loadTripsByPeriod(Context context) {
        hasShortTrips = false;
        List<TripWrapper> tripWrappers = new ArrayList<>();

        try {
            List<TripBO> trips;

            // "All" loads every trip with no date window; every other option needs filterDates, so
            // a missing window falls back to the current month first.
            if (R.string.TripsFilter_Periode_Option_All == filterDateLabelResId) {
                trips = pimsFacadeDataSource.listTrips(vin);
            } else {
                if (filterDates == null) {
                    setFilterDates(CalendarUtilsKt.getCurrentMonth(), R.string.Statistiques_pagedrive_graphthismonth);
                }

                // Preset periods are recomputed on each load so they follow the current day;
                // custom ranges keep their stored dates.
                if (R.string.TripsFilter_Periode_Option_Today == filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getRangeDates(0);
                } else if (R.string.Statistiques_pagedrive_thisweek == filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getCurrentWeek();
                } else if (R.string.Statistiques_pagedrive_graphthismonth == filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getCurrentMonth();
                } else if (R.string.Statistiques_pagedrive_thisyear == filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getCurrentYear();
                }

                trips =  pimsFacadeDataSource.listTripsByDates(vin, filterDates.first, filterDates.second);
            }

            if (!trips.isEmpty()) {
                // Initializing the SparseArray with a size.
                List<TripCategory> tripCategories = UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true);
                SparseArray<TripCategory> categories = new SparseArray<>(tripCategories.size());
                for (TripCategory category : tripCategories) {
                    //The CATEGORY_NONE_ID category is stored under the -1 key
                    categories.put(category.getId() == CATEGORY_NONE_ID ? -1 : category.getId(), category);
                }

                for (TripBO trip : trips) {
                    addTripToResult(tripWrappers, new TripWrapper(trip, categories.get(trip.getCategoryId())));
                }
                //calculating the proportion still has to be done in here.
                calculateDistancePercentsByCategory(tripWrappers, UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true));

            } else {
                distancePercentByCategory.clear();
                // With no trips in the period on a BTA car that has no trips at all, hasShortTrips
                // is set so the empty state can show as short trips.
                if (tripWrappers.isEmpty() && isCarBTA && pimsFacadeDataSource.listTrips(vin).isEmpty()) {
                    hasShortTrips = true;
                }
            }
        } catch (Exception e) {
            //Unknown car protocol.
            Logger.get().e(getClass(), " ", "loadTripsByPeriod", "Unexpected !! Unknown protocol for car, VIN =" + vin);
        }

        return tripWrappers;
    }

    /**
     * Filter TripWrapper list by trip category.
     *
     * @param tripWrappers List
     * @return List
     */
    public List<TripWrapper> filterTripsOnCategories(List<TripWrapper> tripWrappers) {
        List<TripWrapper> filteredTrips = new ArrayList<>();

        for (TripWrapper tripWrapper : tripWrappers) {
            TripCategory category = tripWrapper.getCategory();
            // With no category filter every trip passes; a trip without a category passes only
            // when CATEGORY_NONE_ID is in the filter.
            if ((hasFilterCategories() && category != null && filterCategories.contains(category.getId()))
                    || (hasFilterCategories() && category == null && filterCategories.contains(CATEGORY_NONE_ID))
                    || (!hasFilterCategories())) {
                addTripToResult(filteredTrips, tripWrapper);
            }
        }

        return filteredTrips;
    }

    /**
     * Add specified wrapper to result list
     *
     * @param resultTripWrappers List
     * @param tripWrapper   TripWrapper
     * @return boolean
     */
    public boolean addTripToResult(List<TripWrapper> resultTripWrappers, TripWrapper tripWrapper) {
        // Trips shorter than TRIP_MIN_DISTANCE are hidden and only flagged through hasShortTrips,
        // unless they are invalid or incoherent, which are always kept so they can be shown.
        if (tripWrapper.getData().getDistance() >= TRIP_MIN_DISTANCE || isTripInvalid(tripWrapper.getData()) || isTripIncoherent(tripWrapper.getData())) {
            resultTripWrappers.add(tripWrapper);
            return true;
        } else {
            hasShortTrips = true;
            return false;
        }
    }

    /**
     * Calculate distance percentage for each category.
     *
     * @param tripWrappers  List
     * @param userCategories List
     */
    private void calculateDistancePercentsByCategory(List<TripWrapper> tripWrappers, List<TripCategory> userCategories) {
        float totalDistance = 0;
        for (TripWrapper tripWrapper : tripWrappers) {
            totalDistance = totalDistance + tripWrapper.getData().getDistance();
        }
        for (TripCategory category : userCategories) {
            float categoryDistance =0;
            for (TripWrapper tripWrapper : tripWrappers) {
                // A trip with no category counts toward the category with id -1, whose percent is
                // stored under -1.
                if (tripWrapper.getCategory() != null && tripWrapper.getCategory().getId() == category.getId()
                        || (tripWrapper.getCategory() == null && category.getId() == -1)) {
                    // Each trip's distance is added with its fractions, so 0.9 + 0.9
                    // adds up to 1.8.
                    categoryDistance = categoryDistance + tripWrapper.getData().getDistance();
                }
            }
            //rounding up the trip distance to remove decimals.
            distancePercentByCategory.put(category.getId(), (int) Math.ceil((categoryDistance / totalDistance) * 100));
        }
    }

    /**
     * Reassigns to each loaded trip its category from the user's trip categories.
     */
    public void reloadCategoryForTrips(Context context) {
        List<TripCategory> tripCategories = UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true);
        SparseArray<TripCategory> categories = new SparseArray<>(tripCategories.size());
        for (TripCategory category : tripCategories) {
            //The CATEGORY_NONE_ID category is stored under the -1 key
            categories.put(category.getId() == CATEGORY_NONE_ID ? -1 : category.getId(), category);
        }
        for (TripWrapper trip : trips) {
            trip.setCategory(categories.get(trip.getData().getCategoryId()));
        }
    }

    /**
     * Update wrapper trip category in DB
     *
     * @param context  Context
     * @param wrapper  TripWrapper
     * @param category TripCategory
     */
    public void updateTripCategory(Context context, TripWrapper wrapper, TripCategory category) {
        //in the case of other
        if (category.getId() == CATEGORY_NONE_ID) {
            category.setId(-1);
        }
        wrapper.setCategory(category);
        wrapper.getData().setCategoryId(category.getId());
        try {
            pimsFacadeDataSource.updateTrip(wrapper.getData());
        } catch (Exception e) {
            Logger.get().w(this.getClass(), " ", "updateTripCategory", "No protocol for this car", e);
        }
    }

    /**
     * Map loaded trips with categories.
     *
     * @param context Context
     * @return Map
     */
    public Map<TripCategory, List<TripWrapper>> groupByCategories(Context context) {
        List<TripCategory> tripCategories = UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true);
        List<TripBO> tripBOList = getTripBOs();
        List<TripWrapper> tripWrappers = new ArrayList<>();

        // Initializing the SparseArray with a size.
        SparseArray<TripCategory> categories = new SparseArray<>(tripCategories.size());
        for (TripCategory category : tripCategories) {
            //The CATEGORY_NONE_ID category is stored under the -1 key
            categories.put(category.getId() == CATEGORY_NONE_ID ? -1 : category.getId(), category);
        }

        for (TripBO trip : tripBOList) {
            addTripToResult(tripWrappers, new TripWrapper(trip, categories.get(trip.getCategoryId())));
        }

        Map<TripCategory, List<TripWrapper>> map = new HashMap<>();
        TripCategory other = null;
        for (TripCategory category : tripCategories) {
            // Any id below 1 (0 or -1) is treated as "other" and relabelled; if several match, the
            // last one wins as the bucket for uncategorised trips.
            if (category.getId() < 1) {
                category.setLabel(context.getString(R.string.TripsCategory_Other));
                other = category;
            }
            map.put(category, new ArrayList<TripWrapper>());
        }

        for (TripWrapper tripWrapper : tripWrappers) {
            if (tripWrapper.getCategory() != null) {
                // Relies on the wrapper holding the same category instance used as a map key; an
                // unmatched key would return null here.
                map.get(tripWrapper.getCategory()).add(tripWrapper);
            } else {
                // Trips without a category are dropped when no "other" category exists in the
                // user's list.
                if (map.get(other) != null)
                    map.get(other).add(tripWrapper);
            }
        }

        return map;
    }


    /**
     * Update wrapper trip costs/unit cost in DB
     *
     * @param context Context
     * @param wrapper La wrapper trip
     */
    public void updateTripsCost(Context context, TripWrapper wrapper) {
        try {
            pimsFacadeDataSource.updateTrip(wrapper.getData());
        } catch (Exception e) {
            Logger.get().w(this.getClass(), " ", "updateTripsCost", "No protocol for this car", e);
        }
    }

    /**
     * This method return the total of trips that not viewed by the user
     *
     * @param context Context
     * @param vin     The vehicle identification code
     * @return int
     */
    public int getUnseenTripsCount(Context context, String vin) {
        int unseenTripsCount = 0;
        if (TextUtils.isEmpty(vin)) {
            return 0;
        }

        String lastSeenPreferenceName = "PREF_BADGER_LAST_SEEN_TRIP_DATE_" + vin;
        String lastSeenPreference =  UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), lastSeenPreferenceName);
        // The badge timestamp is seeded from the regular last-seen value the first time, then kept
        // separate so the badge count stays until new trips arrive.
        if (TextUtils.isEmpty(lastSeenPreference)) {
            //LAST_SEEN_PREFERENCE is badger state of last trips seen, this value updates when user showed the trips
            lastSeenPreferenceName = "PREF_LAST_SEEN_TRIP_DATE_" + vin;
            lastSeenPreference =  UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), lastSeenPreferenceName);
            if (lastSeenPreference == null) {
                lastSeenPreference = "0";
            }
            //we have our LAST_SEEN_PREFERENCE_BADGER here, this value will be used only to show the badge counter on trips tab and he will survive all actions until new trips comes.
            //the old lastSeenPreference is used to load and update the trips
            lastSeenPreferenceName = "PREF_BADGER_LAST_SEEN_TRIP_DATE_" + vin;
            UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(), lastSeenPreferenceName, lastSeenPreference);
        }
        try {
            // The stored value is a millisecond timestamp; the query starts 1 ms after it so the
            // last seen trip is not counted again.
            lastTripSeenBadgerTimestamp = Long.valueOf(lastSeenPreference);
            List<TripBO> tripBOs =  pimsFacadeDataSource.listTripsByDates(vin, new Date(lastTripSeenBadgerTimestamp + 1), new Date());
            for (TripBO t : tripBOs) {
                //we add a trip to the counter if exclude if it's incoherent and short, but we do not test category and date
                if (t.getDistance() >= TRIP_MIN_DISTANCE || isTripInvalid(t) || isTripIncoherent(t)) {
                    unseenTripsCount++;
                }
            }
        } catch (Exception e) {
            Logger.get().w(this.getClass(), " ", "getUnseenTripsCount", "No protocol for this car", e);
        }
        return unseenTripsCount;
    }

    /**
     * This method return the total of trips that not viewed by the user
     *
     * @param context Context
     * @param vin     The vehicle identification code
     * @return int
     */
    public int getUnseenTripsCountFiltred(Context context, String vin) {
        if (TextUtils.isEmpty(vin)) {
            return 0;
        }
        String email =MymService.getInstance().getUserEmail();

        // No email means the session is gone; an event is posted so the user can be sent back to
        // sign in, and the count is 0.
        if (email == null) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());
            return 0;
        }

        String lastSeenPreferenceName = "PREF_LAST_SEEN_TRIP_DATE_" + vin;
        String lastSeenPreference =  UserProfileService.getInstance().getUserPreference(email, lastSeenPreferenceName);
        // A missing value is stored as "0", so every trip since the epoch counts as unseen.
        if (TextUtils.isEmpty(lastSeenPreference)) {
            lastSeenPreference = "0";
            UserProfileService.getInstance().updateUserPreference(email, lastSeenPreferenceName, lastSeenPreference);
        }

        return retrieveTripsFromLastSeen(context, vin, lastSeenPreference, email);
    }

    private int retrieveTripsFromLastSeen(Context context, String vin, String lastSeenPreference, String email) {
        int unseenTripsCount = 0;

        try {
            lastTripSeenTimestamp = Long.valueOf(lastSeenPreference);

            List<TripBO> tripBOs =  pimsFacadeDataSource.listTripsByDates(vin, new Date(lastTripSeenTimestamp + 1), new Date());
            for (TripBO t : tripBOs) {
                if (t.getDistance() >= TRIP_MIN_DISTANCE) {
                    // For preset periods the window end is moved to now, so trips recorded after
                    // the period was computed still fall inside it; custom periods keep their
                    // chosen end.
                    if (filterDateLabelResId != R.string.TripsFilter_Periode_Option_Custom && filterDates != null) {
                        filterDates = new Pair<Date, Date>(filterDates.first, new Date());
                    }

                    // If categories were never set up, they are loaded from the user profile; if
                    // that still leaves nothing, an empty set is used, which then filters out
                    // every trip.
                    if (filterCategories == null) {
                        initFilterCategories(context, email);
                    }

                    if (filterCategories == null) {
                        filterCategories = new HashSet<>();
                    }
                    // A trip is counted only when it passes both the date window and the category
                    // filter; with no date window, only the category filter applies. The "other"
                    // category is kept in the filter as 0 but stored on trips as -1, so both ids
                    // are checked.
                    if (!(filterDates != null && getDateInfo(t.getCarInfoStart().getDateInfo()).compareTo(filterDates.first) >= 0
                            && getDateInfo(t.getCarInfoEnd().getDateInfo()).compareTo(filterDates.second) <= 0
                            && (filterCategories.contains(t.getCategoryId()) || (filterCategories.contains(0) && t.getCategoryId() == -1)))
                            && !(filterDates == null && (filterCategories.contains(t.getCategoryId()) || (filterCategories.contains(0) && t.getCategoryId() == -1)))) {
                        continue;
                    }
                    unseenTripsCount++;
                }
            }
        } catch (Exception e) {
            Logger.get().w(this.getClass(), " ", "getUnseenTripsCount", "No protocol for this car", e);
        }
        return unseenTripsCount;
    }

    public long getLastTripSeenTimestamp() {
        return lastTripSeenTimestamp;
    }

    /**
     * Store the last trip seen date
     */
    public void updateLastTripSeenDate(Context context, UserCarBO userCarBO, boolean isBadger) {
        String lastSeenPreferenceName = isBadger ? "PREF_BADGER_LAST_SEEN_TRIP_DATE_" : "PREF_LAST_SEEN_TRIP_DATE_";

        if (userCarBO != null) {
            long tripDate = 0;
            try {
                TripBO trip = pimsFacadeDataSource.getLatestTrip(userCarBO.getVin());
                if (trip != null) {
                    long latestTripDate = 0;
                    if (trip.getCarInfoEnd().getDateInfo() != null) {
                        latestTripDate = trip.getCarInfoEnd().getDateInfo().getTime();
                    }
                    // Stores the end time plus 1 ms, so a later query starting at stored + 1
                    // excludes this trip. Without an end date, 0 + 1 is stored.
                    UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(), lastSeenPreferenceName + userCarBO.getVin(), String.valueOf(latestTripDate + 1));
                }
            } catch (Exception e) {
                Logger.get().e(this.getClass(), " ", "updateLastTripSeenDate", "Invalid trip data that cannot be sorted => ", e.getMessage());
                // Fallback when the latest trip cannot be read: uses the first trip currently
                // loaded in the provider, when the provider holds this car.
                if (TextUtils.equals(userCarBO.getVin(), getInstance().getVin()) && !getInstance().getTripBOs().isEmpty()) {
                    TripBO trip = getInstance().getTripBOs().get(0);
                    if (trip.getCarInfoEnd().getDateInfo() != null) {
                        tripDate = trip.getCarInfoEnd().getDateInfo().getTime();
                    }
                    UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(), lastSeenPreferenceName + userCarBO.getVin(), String.valueOf(tripDate + 1));
                }
            }
        }
    }

    /**
     * This method check if trip selection for merging is valid, else send error message
     *
     * @param tripBOList current trip selection
     * @return Int message string
     */
    public int checkSelectionForMerging(Context context, List<TripBO> tripBOList) {
        int messageResId = 0;
        List<TripCategory> tripCategories = UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true);
        //If some categories are filtered out
        if (filterCategories != null && filterCategories.size() < tripCategories.size()) {
            return R.string.Confirm_MergeTrips_Error_FilterCategorie;
        }
        if (tripBOList.size() == 1) {
            return R.string.Confirm_MergeTrips_Error_OneTrips;
        }

        String source = null;
        for (TripBO tripBO : tripBOList) {
            // The first non-merged trip sets the reference source; mixing SMARTAPPS_V1 and BTA
            // trips cannot be merged.
            if (source == null && !"MERGED".equalsIgnoreCase(tripBO.getSource())) {
                source = tripBO.getSource();
            }
            if (("SMARTAPPS_V1".equalsIgnoreCase(source)
                    && "BTA".equalsIgnoreCase(tripBO.getSource()))
                    || ("BTA".equalsIgnoreCase(source)
                    && "SMARTAPPS_V1".equalsIgnoreCase(tripBO.getSource()))) {
                return R.string.Confirm_MergeTrips_Error_ConnectPack_Bluetooth;
            }
        }

        //We are trying to verify if the selected trips can make up a consecutive group
        try {
            // After sorting, the last element's start and the first element's end bound the query,
            // which assumes the comparator orders newest first.
            Collections.sort(tripBOList, new TripDateComparator());

            List<TripBO> allTrips =  pimsFacadeDataSource.listTripsByDates(vin,
                    getDateInfo(tripBOList.get(tripBOList.size() - 1).getCarInfoStart().getDateInfo()),
                    getDateInfo(tripBOList.get(0).getCarInfoEnd().getDateInfo()));
            boolean hasInvalidTrip = false;
            int realSelection = 0;
            // Every non-short trip in the span has to be selected; any invalid or incoherent trip
            // in the span blocks the merge.
            for (TripBO t : allTrips) {
                if (isTripInvalid(t) || isTripIncoherent(t)) {
                    hasInvalidTrip = true;//We have an invalid or incoherent trip in this timeline ==> can't merge
                    break;
                }
                if (t.getDistance() >= TRIP_MIN_DISTANCE) {
                    realSelection++;
                }
            }

            //checking if all trips are added as selection
            if (hasInvalidTrip || tripBOList.size() != realSelection) {
                messageResId = R.string.Confirm_MergeTrips_Error_NoConsecutive;
            }
        } catch (Exception e) {
            Logger.get().w(TripsProvider.class, " ", "checkSelectionForMerging", "No protocol for this car", e);
            messageResId = R.string.Confirm_MergeTrips_Error_NoConsecutive;
        }

        return messageResId;
    }
}
