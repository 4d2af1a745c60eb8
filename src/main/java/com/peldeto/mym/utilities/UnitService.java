/*
 * Centralises how vehicle figures are converted and shown in the user's units. It wraps a
 * CultureConfigurationService, keeps the unit choices in user preferences, and formats numbers
 * with locale-based NumberFormat instances. initUnits must run once a user is known: it restores
 * saved units, or fills them from the active country's defaults, and sets the locale currency.
 * Only after that do the getters and formatters reflect the user's settings. Trip averages are
 * built by summing distance and consumption over TripBO lists, which come from the caller or from
 * PimsFacadeDataSource, before the totals go to the culture service for conversion.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.repository.UserRepository;
import com.peldeto.cultureconfigurationinterfacelib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit;
import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class UnitService {
    /**
     * Lazily created single instance; whichever Context reaches getInstance first is the one used
     * from then on.
     */
    private static UnitService sInstance;

    /**
     * Application context, used only to resolve string resources for unit labels.
     */
    private Context context;

    private CultureConfigurationService cultureService;
    private NumberFormat numberFormatOneDec;
    private NumberFormat numberFormatNoDec;
    private NumberFormat currencyFormat;
    /**
     * Currency code of the current locale, shown by getDefaultPriceUnit; it stays null until
     * initUnits reaches its end, and becomes "" when the locale has no currency.
     */
    private String cultureCurrency;

    /**
     * Both dependencies are fetched from Koin when the instance is built, so their Koin
     * definitions must exist before the first getInstance call.
     */
    private final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
    private final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private UnitService(Context context) {
        // The application context is stored, not the caller's, so the long-lived singleton does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
        cultureService = new CultureConfigurationService(context);
        refreshFormatters();
    }

    /**
     * No synchronisation is done here, and a Context passed after the first call is ignored.
     */
    public static UnitService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnitService(context);
        }
        return sInstance;
    }

    /**
     * Splits fractional years by truncation, e.g. 2.75 gives (2, 9) because 0.75 * 12 = 9; 1.99
     * gives (1, 11) since 11.88 is truncated; a negative value such as -1.5 gives (-1, -6).
     */
    public static Pair<Integer, Integer> convertToYearsAndMonths(float years) {
        int yearsInt = (int) years;
        int months = (int) ((years - yearsInt) * 12);

        return new Pair<>(yearsInt, months);
    }

    /**
     * Formatters are created from the default locale at call time, so calling this again after a
     * locale change picks up the new grouping and decimal separators.
     */
    private void refreshFormatters() {
        numberFormatOneDec = NumberFormat.getInstance();
        numberFormatOneDec.setMaximumFractionDigits(1);

        // Keeps NumberFormat's default fraction digits; it is only ever given long or int values
        // here, so no decimals appear.
        numberFormatNoDec = NumberFormat.getInstance();

        // Plain number format with exactly two decimals, e.g. 3.5 becomes "3.50"; it adds no
        // currency symbol, which callers append themselves.
        currencyFormat = NumberFormat.getInstance();
        currencyFormat.setMaximumFractionDigits(2);
        currencyFormat.setMinimumFractionDigits(2);
    }

    /**
     * Restores unit choices for the signed-in user and records the active country, so the next
     * call can spot a country change.
     */
    public void initUnits() {
        // With no email in UserRepository the method returns at once, leaving cultureCurrency and
        // all culture units untouched.
        if (TextUtils.isEmpty(userRepository.getUserEmail())) {
            return;
        }

        // Country stored by the previous run of this method; when it is empty, the saved culture
        // country is used instead, so no change is detected.
        String lastTabletCountry = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_COUNTRY");

        String userCountryCode = TextUtils.isEmpty(lastTabletCountry) ? cultureService.getSavedCountry() : lastTabletCountry;

        // A differing country drops all five unit preferences, so every unit below falls back to
        // the new country's defaults.
        if (!cultureService.getSavedCountry().equalsIgnoreCase(userCountryCode)) {
            refreshFormatters();
            // reset saved units if country has changed
            UserProfileService.getInstance().removeUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_CURRENCY");
            UserProfileService.getInstance().removeUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_CONSUMPTION");
            UserProfileService.getInstance().removeUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_VOLUME");
            UserProfileService.getInstance().removeUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_DISTANCE");
            UserProfileService.getInstance().removeUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_FUEL_PRICE");
            try {
                cultureService.initialize();
            } catch (NoCultureConfigFileException ex) {
                Logger.get().e(getClass(), " ", "initUnits",
                        "Error parsing cultures.json file", ex);
            }
        }
        // Preference keys map as follows: VOLUME feeds the consumption unit, CONSUMPTION feeds the
        // average-consumption unit, and FUEL_PRICE feeds the price-per-volume unit.
        Unit distanceUnit = getSavedUserPrefUnit("PREF_UNIT_DISTANCE");
        Unit consumptionUnit = getSavedUserPrefUnit("PREF_UNIT_VOLUME");
        Unit averageConsumptionUnit = getSavedUserPrefUnit("PREF_UNIT_CONSUMPTION");
        Unit fuelPriceUnit = getSavedUserPrefUnit("PREF_UNIT_FUEL_PRICE");
        // Currency is stored as a raw string, not a Unit, so it is read directly rather than
        // through getSavedUserPrefUnit.
        String currencyUnit = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), "PREF_UNIT_CURRENCY");

        Logger.get().i(getClass(), " ", "UnitService",
                String.format("Preferred units (saved) : %s , %s , %s , %s , %s",
                        distanceUnit, consumptionUnit, averageConsumptionUnit, fuelPriceUnit,
                        currencyUnit));
        CultureConfigurationCountryInfoBO countryInfo = null;
        // if a unit is missing, we will need to retrieve a default unit from the culture config
        // corresponding to the active country
        if (distanceUnit == null || consumptionUnit == null ||
                averageConsumptionUnit == null || fuelPriceUnit == null ||
                currencyUnit == null) {
            countryInfo = cultureService.getCountryInfoForSavedCountry();
        }

        // countryInfo is also null when every unit was already saved, so the culture service is
        // reinitialised on that path too; if initialisation throws, countryInfo stays null and
        // missing units are simply left unset.
        if (countryInfo == null) {
            try {
                cultureService.initialize();
                countryInfo = cultureService.getCountryInfoForSavedCountry();
            } catch (NoCultureConfigFileException ex) {
                Logger.get().e(getClass(), " ", "initUnits",
                        "Error parsing cultures.json file", ex);
            }
        }

        // Each unit follows the same rule: a saved value is applied as is; otherwise the country
        // default is applied and persisted through saveUserPrefUnit, so it counts as saved next
        // time.
        if (distanceUnit != null) {
            cultureService.setUnitDistance(distanceUnit);
        } else if (countryInfo != null) {
            cultureService.setUnitDistance(countryInfo.getDefaultDistanceUnit());
            saveUserPrefUnit("PREF_UNIT_DISTANCE", countryInfo.getDefaultDistanceUnit());
        }
        if (consumptionUnit != null) {
            cultureService.setUnitConsumption(consumptionUnit);
        } else if (countryInfo != null) {
            cultureService.setUnitConsumption(countryInfo.getDefaultConsumptionUnit());
            saveUserPrefUnit("PREF_UNIT_VOLUME", countryInfo.getDefaultConsumptionUnit());
        }
        if (averageConsumptionUnit != null) {
            cultureService.setUnitAverageConsumption(averageConsumptionUnit);
        } else if (countryInfo != null) {
            cultureService.setUnitAverageConsumption(
                    countryInfo.getDefaultAverageConsumptionUnit());
            saveUserPrefUnit("PREF_UNIT_CONSUMPTION", countryInfo.getDefaultAverageConsumptionUnit());
        }
        if (fuelPriceUnit != null) {
            cultureService.setUnitPricePerConsumption(fuelPriceUnit);
        } else if (countryInfo != null) {
            cultureService.setUnitPricePerConsumption(
                    countryInfo.getDefaultPricePerConsumptionUnit());
            saveUserPrefUnit("PREF_UNIT_FUEL_PRICE", countryInfo.getDefaultPricePerConsumptionUnit());
        }
        // A saved currency string is applied without checking it against the available currencies.
        if (currencyUnit != null) {
            cultureService.setUnitCurrency(currencyUnit);
        } else if (countryInfo != null) {
            // The default currency comes from the current locale rather than from countryInfo;
            // Currency.getInstance throws for a locale without a country, which is logged here.
            try {
                cultureService.setUnitCurrency(
                        Currency.getInstance(cultureService.getCurrentLocale()).getCurrencyCode());
                saveUserPrefCurrency("PREF_UNIT_CURRENCY", cultureService.getUnitCurrency());
            } catch (Exception ex) {
                Logger.get().e(getClass(), " ", "initUnits",
                        "Culture currency unknown for current locale ", ex);
            }
        }
        Logger.get().i(getClass(), " ", "UnitService", String.format("Now using units : %s , %s , %s , %s , %s", cultureService.getUnitDistance(),
                cultureService.getUnitConsumption(), cultureService.getUnitAverageConsumption(),
                cultureService.getUnitPricePerConsumption(), cultureService.getUnitCurrency()));

        // Computed separately from the user's currency, so getFormattedPriceWithUnit can still
        // show the locale currency when the user picked another one.
        try {
            cultureCurrency = Currency.getInstance(cultureService.getCurrentLocale()).getCurrencyCode();
        } catch (Exception ex) {
            Logger.get().e(getClass(), " ", "UnitService",
                    "Culture currency unknown for current locale ", ex);
            cultureCurrency = "";
        }
        // Recording the country last means a failure earlier in this method leaves the old value,
        // and the country-change check will run again next time.
        UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(),
                "PREF_UNIT_COUNTRY", cultureService.getSavedCountry());
    }

    /**
     * Any unit other than MI, including an unset one, gets the kilometre label.
     */
    public String getDistanceUnit() {
        if (Unit.MI == cultureService.getDistanceUnit()) {
            return context.getString(R.string.Common_Distance_Mi);
        } else {
            return context.getString(R.string.Common_Distance_Km);
        }
    }

    /**
     * Inverse of getDistance: turns a value in the user's unit back into the unit the culture
     * service converts from.
     */
    public float getUnconvertedDistance(float distance) {
        float unconvertedDistance = cultureService.getUnconvertedDistance(distance);

        return unconvertedDistance;
    }

    public float getDistance(float distance) {
        return cultureService.getConvertedDistance(distance);//convert distance to  user settings
    }

    /**
     * Returns distance without decimals
     *
     * @param distance distance to convert
     * @return distance converted to the user's unit and rounded
     */
    public long getRoundedDistance(float distance) {
        // Rounds after conversion, so 1.6 converted to 0.99 gives 1.
        return Math.round(cultureService.getConvertedDistance(distance));

    }

    /**
     * Use to display a distance value without decimal digits
     *
     * @param distance distance to convert
     * @return formated distance without unit string
     */
    public String getFormattedDistance(long distance) {
        // The long argument is widened to float for the conversion, then rounded to a whole number
        // before formatting.
        long roundedDistance = Math.round(cultureService.getConvertedDistance(distance));
        return numberFormatNoDec.format(roundedDistance);
    }

    /**
     * @param distance distance to convert
     * @return formated distance without unit string
     */

    public String getFormattedDistance(float distance) {
        return numberFormatOneDec.format(cultureService.getConvertedDistance(distance));
    }

    public String getDistanceWithUnit(float distance) {
        // A non-breaking space joins number and unit, so a line wrap cannot split them.
        return numberFormatOneDec.format(cultureService.getConvertedDistance(distance)) + "\u00A0" + getDistanceUnit();
    }

    public String getDistanceFormated(float distance) {
        return String.format("%s", numberFormatOneDec.format(cultureService.getConvertedDistance(distance)));
    }

    public String getRoundedDistanceWithUnit(long distance) {
        long roundedDistance = Math.round(cultureService.getConvertedDistance(distance));
        return numberFormatNoDec.format(roundedDistance) + "\u00A0" + getDistanceUnit();
    }

    public String getRoundedDistanceWithUnit(float distance) {
        // The threshold is tested on the raw value before conversion: 0.4 keeps one decimal, while
        // 12.6 is converted and rounded to a whole number.
        if (distance < 1) {
            return numberFormatOneDec.format(cultureService.getConvertedDistance(distance)) + "\u00A0" + getDistanceUnit();
        } else {
            long roundedDistance = Math.round(cultureService.getConvertedDistance(distance));
            return numberFormatNoDec.format(roundedDistance) + "\u00A0" + getDistanceUnit();
        }
    }

    /**
     * @param distance    distance
     * @param consumption consumption
     * @return average consumption converted to the user's unit
     */

    public float getAverageConso(float distance, float consumption) {

        return cultureService.getConvertedAverageConsumption(distance, consumption);
    }

    /**
     * One decimal at most, followed by the label from getAverageConsumptionUnit.
     */
    public String getAverageConsoWithUnit(float distance, float consumption) {
        return numberFormatOneDec.format(cultureService.getConvertedAverageConsumption(distance, consumption)) + "\u00A0" + getAverageConsumptionUnit();
    }


    /**
     * Compute and return the average driving speed
     *
     * @param distance  distance driven
     * @param totalTime total driving time
     * @return average speed
     */
    public float getAverageSpeed(float distance, long totalTime) {
        return cultureService.getConvertedAverageSpeed(distance, totalTime);
    }

    public String getAverageSpeedUnit() {
        if (Unit.MPH == cultureService.getAverageSpeedUnit()) {
            return context.getString(R.string.Common_Speed_Mph);
        } else {
            return context.getString(R.string.Common_Speed_Kmh);
        }
    }

    /**
     * MPG and KML have their own labels; every other value, unset included, falls back to the
     * litres-per-100 label.
     */
    public String getAverageConsumptionUnit() {
        if (Unit.MPG == cultureService.getAverageConsumptionUnit()) {
            return context.getString(R.string.Common_Conso_Mpg);
        } else if (Unit.KML == cultureService.getAverageConsumptionUnit()) {
            return context.getString(R.string.Common_Conso_KmL);
        } else {
            return context.getString(R.string.Common_Conso_L100);
        }
    }

    public String getConsumptionUnitLabel() {
        if (Unit.GAL == cultureService.getConsumptionUnit()) {
            return context.getString(R.string.Common_Volume_Gal);
        } else {
            return context.getString(R.string.Common_Volume_L);
        }
    }

    /**
     * Returns only the volume label (gallon or litre) that the price refers to; getFuelPriceUnit
     * adds the currency in front of it.
     */
    public String getUnitPricePerConsumption() {
        if (Unit.CURRENCY_PER_GAL == cultureService.getUnitPricePerConsumption()) {
            return context.getString(R.string.Common_Volume_Gal);
        } else {
            return context.getString(R.string.Common_Volume_L);
        }
    }

    public float getConsumption(float consumptionFactor) {
        return cultureService.getConvertedConsumption(consumptionFactor);
    }


    /**
     * Returns -1 when the trip lookup throws or yields null, 0 when no trip qualifies, and
     * otherwise the converted average of the qualifying trips.
     */
    public float getAverageConsumptionLastDays(String vehicleId, int days,
                                               long distanceThreshold,
                                               List<Integer> drivingModes) {
        float averageConso = -1f;

        try {
            List<TripBO> trips;
            // A positive days value limits trips to a window starting at midnight days ago and
            // ending now; zero or negative days reads every trip of the vehicle.
            if (days > 0) {
                Calendar now = Calendar.getInstance();
                Calendar fromCalendar = Calendar.getInstance();
                fromCalendar.add(Calendar.DATE, -days);
                fromCalendar.set(Calendar.MINUTE, 0);
                // The window starts at midnight; milliseconds are not cleared.
                fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
                fromCalendar.set(Calendar.SECOND, 0);
                // A null drivingModes list means no category filter; a non-null list, even an
                // empty one, goes to the category query.
                if (drivingModes == null) {
                    trips = pimsFacadeDataSource.listTripsByDates(vehicleId, fromCalendar.getTime(), now.getTime());
                } else {
                    trips = pimsFacadeDataSource.listTripsByDatesAndCategories(vehicleId, fromCalendar.getTime(), now.getTime(), drivingModes);
                }
            } else {
                trips = pimsFacadeDataSource.listTrips(vehicleId);
            }

            if (trips != null) {
                float totalConsumption = 0;
                float totalDistance = 0;
                for (TripBO trip : trips) {
                    // Only trips at least distanceThreshold long with positive consumption count;
                    // e.g. with threshold 5, trips (10, 0.8) and (2, 0.3) leave totals of 10 and
                    // 0.8.
                    if (trip.getDistance() >= distanceThreshold && trip.getConsumption() > 0f) {
                        totalConsumption += trip.getConsumption();
                        totalDistance += trip.getDistance();
                    }
                }

                // A zero distance total, e.g. from an empty list or when every trip is filtered
                // out, returns 0 instead of reaching the conversion.
                if (Float.floatToRawIntBits(totalDistance) != 0) {
                    averageConso = cultureService.getConvertedAverageConsumption(totalDistance, totalConsumption);
                } else {
                    averageConso = 0f;
                }
            }
        } catch (Exception ex) {
            Logger.get().e(getClass(), " ", "getAverageConsumptionLastDays",
                    "Unknown car protocol" + ex);
        }

        return averageConso;
    }

    /**
     * @return average consumption converted to the user's unit
     */
    public float getAverageConsumption(List<TripBO> trips, float distanceThreshold) {

        // Returns 0 for a null list or when nothing qualifies, unlike
        // getAverageConsumptionLastDays, which returns -1 for a null result.
        float averageConsumption = 0f;
        if (null != trips) {
            float totalCons = 0f;
            float unconvertedLength = 0f;
            // A negative threshold counts every trip, zero-consumption ones included; otherwise
            // the distance must be strictly greater, so with threshold 5 a 5.0 trip is left out
            // and a 5.1 trip is counted.
            for (TripBO trip : trips) {
                // distanceThreshold < 0 => average over whole history
                // otherwise => average over trips longer than distanceThreshold only
                if ((distanceThreshold < 0)
                        || ((distanceThreshold > -1) && (trip.getDistance() > distanceThreshold))) {
                    totalCons += trip.getConsumption();
                    unconvertedLength += trip.getDistance();

                }
            }

            // The conversion runs only when the summed distance is not +0.0, so an empty selection
            // keeps the 0 result.
            if (Float.floatToRawIntBits(unconvertedLength) != 0) {
                averageConsumption = cultureService.getConvertedAverageConsumption(unconvertedLength, totalCons);
            }
        }
        return averageConsumption;
    }


    /**
     * Average speed over the trips that have both a distance and a duration
     */
    public float getAverageSpeed(List<TripBO> trips) {

        float averageSpeed = 0f;

        if (null != trips) {
            float unconvertedLength = 0f;
            float totalSpeed = 0f;
            for (TripBO trip : trips) {
                // Only trips with both a positive distance and a positive length are summed; trips
                // missing either are skipped.
                if (trip.getDistance() > 0 && trip.getLength() > 0) {
                    unconvertedLength += trip.getLength();
                    totalSpeed += trip.getDistance();
                }
            }
            // The sum of getDistance and the sum of getLength are passed, in that order, as the
            // distance and time arguments of the speed conversion.
            if (Float.floatToRawIntBits(totalSpeed) != 0) {
                averageSpeed = cultureService.getConvertedAverageSpeed(totalSpeed, unconvertedLength);
            }
        }
        return averageSpeed;
    }

    public String getFormattedPriceWithUnit(float price) {
        // The price is formatted as given, without conversion, and followed by the user's currency
        // code.
        return currencyFormat.format(price) + "\u00A0" + getPriceUnit();
    }

    public String getFormattedPrice(float price) {
        return String.format("%s", currencyFormat.format(price));
    }

    public String getFormattedPriceWithUnit(float price, boolean shouldNotBeConverted) {
        // With the flag set, the locale currency replaces the user's currency; the number itself
        // is formatted the same way in both branches.
        return shouldNotBeConverted ? currencyFormat.format(price) + "\u00A0" + cultureCurrency : getFormattedPriceWithUnit(price);
    }

    /**
     * Below 1 the price keeps two decimals, e.g. 0.5 gives "0.50"; from 1 upwards it is rounded
     * and printed by String.valueOf, e.g. 3.6 gives "4", which uses no locale grouping.
     */
    public String getRoundedPrice(float price) {
        if (price < 1) {
            return currencyFormat.format(price);
        } else {
            return String.valueOf(Math.round(price));
        }
    }

    public String getPriceUnit() {

        return cultureService.getUnitCurrency();
    }

    public String getDefaultPriceUnit() {
        return cultureCurrency;
    }

    public String getFormattedFuelPriceWithUnit(float price) {
        // The price per volume is converted to the user's volume unit before being formatted with
        // two decimals.
        float convertedPrice = cultureService.getConvertedPricePerConsumptionUnit(price);
        return currencyFormat.format(convertedPrice) + "\u00A0" + getFuelPriceUnit();
    }

    /**
     * Builds a label such as currency code, slash, volume label, with the volume chosen by the
     * price-per-consumption unit.
     */
    public String getFuelPriceUnit() {
        if (Unit.CURRENCY_PER_GAL == cultureService.getUnitPricePerConsumption()) {
            return getPriceUnit() + "/" + context.getString(R.string.Common_Volume_Gal);
        } else {
            return getPriceUnit() + "/" + context.getString(R.string.Common_Volume_L);
        }
    }

    public float getConvertedPricePerConsumptionUnit(float price) {
        return cultureService.getConvertedPricePerConsumptionUnit(price);
    }

    public float getUnconvertedPricePerConsumptionUnit(float price) {
        return cultureService.getUnconvertedPricePerConsumptionUnit(price);
    }

    public String getLocalizedAddress(String line1, String line2, String line3, String line4,
                                      String line5) {
        return cultureService.getLocalizedAddress(line1, line2, line3, line4, line5);
    }

    public NumberFormat getNumberFormatOneDec() {
        return numberFormatOneDec;
    }

    public NumberFormat getCurrencyFormat() {
        return currencyFormat;
    }

    /**
     * Zero gives an empty string, so getFormattedYearsAndMonths can drop that part; 1 uses the
     * singular label, and anything above 1 uses the plural.
     */
    public String getYears(Context ctx, int number) {
        if (number == 0) {
            return "";
        }
        if (number > 1) {
            return numberFormatNoDec.format(number) + " " + ctx.getString(R.string.Common_Time_Year_Long_Plural);
        } else {
            return numberFormatNoDec.format(number) + " " + ctx.getString(R.string.Common_Time_Year_Long);
        }
    }

    public String getMonths(Context ctx, int number) {
        if (number == 0) {
            return "";
        }
        if (number > 1) {
            return numberFormatNoDec.format(number) + " " + ctx.getString(R.string.Common_Time_Month_Long_Plural);
        } else {
            return numberFormatNoDec.format(number) + " " + ctx.getString(R.string.Common_Time_Month_Long);
        }
    }

    /**
     * Examples: 2.75 gives years, the "and" label, then 9 months; 0.5 gives only "6" months; 1.0
     * gives only "1" year; 0.05 truncates to 0 and 0, so it returns "".
     */
    public String getFormattedYearsAndMonths(float years) {
        Pair<Integer, Integer> yearsMonths = convertToYearsAndMonths(years);
        Integer year = yearsMonths.first;
        Integer months = yearsMonths.second;
        // Goes through the singleton, which is this same instance once created, and resolves
        // labels with the stored application context.
        String formattedYearsStr = UnitService.getInstance(context).getYears(context, year);
        String formattedMonthsStr = UnitService.getInstance(context).getMonths(context, months);
        if (formattedYearsStr.isEmpty()) {
            formattedYearsStr = "";
        }
        if (!formattedMonthsStr.isEmpty()) {
            if (!formattedYearsStr.isEmpty()) {
                formattedMonthsStr = new StringBuilder().append(formattedYearsStr).append(" ").append(context.getString(R.string.Common_And)).append(" ").append(formattedMonthsStr).toString();
            }
        } else {
            formattedMonthsStr = formattedYearsStr;
        }
        return formattedMonthsStr;
    }

    /**
     * Same as the single-argument version, but resolves the labels and the "and" word with the
     * caller's context, so that context's locale applies.
     */
    public String getFormattedYearsAndMonths(Context caller, float years) {
        Pair<Integer, Integer> yearsMonths = convertToYearsAndMonths(years);
        Integer year = yearsMonths.first;
        Integer months = yearsMonths.second;
        String formattedYearsStr = UnitService.getInstance(context).getYears(caller, year);
        String formattedMonthsStr = UnitService.getInstance(context).getMonths(caller, months);
        if (formattedYearsStr.isEmpty()) {
            formattedYearsStr = "";
        }
        if (!formattedMonthsStr.isEmpty()) {
            if (!formattedYearsStr.isEmpty()) {
                formattedMonthsStr = new StringBuilder().append(formattedYearsStr).append(" ").append(caller.getString(R.string.Common_And)).append(" ").append(formattedMonthsStr).toString();
            }
        } else {
            formattedMonthsStr = formattedYearsStr;
        }
        return formattedMonthsStr;
    }

    /**
     * Stores the enum constant name, which getSavedUserPrefUnit reads back with Unit.valueOf; a
     * null unit throws before anything is stored.
     */
    public void saveUserPrefUnit(final String key, final Unit newUnit) {
        // store the data in the user profile service
        UserProfileService.getInstance().updateUserPreference(
                MymService.getInstance().getUserEmail(), key, newUnit.name());

        // Keys are matched ignoring case; an unknown key is still stored but changes no culture
        // unit, and currency must go through saveUserPrefCurrency.
        if ("PREF_UNIT_DISTANCE".equalsIgnoreCase(key)) {
            cultureService.setUnitDistance(newUnit);
        } else if ("PREF_UNIT_VOLUME".equalsIgnoreCase(key)) {
            cultureService.setUnitConsumption(newUnit);
        } else if ("PREF_UNIT_CONSUMPTION".equalsIgnoreCase(key)) {
            cultureService.setUnitAverageConsumption(newUnit);
        } else if ("PREF_UNIT_FUEL_PRICE".equalsIgnoreCase(key)) {
            cultureService.setUnitPricePerConsumption(newUnit);
        }
    }

    /**
     * The string is stored and applied as given, without checking it is a known currency code.
     */
    public void saveUserPrefCurrency(final String key, final String newUnit) {
        // store the data in the user profile service
        UserProfileService.getInstance().updateUserPreference(
                MymService.getInstance().getUserEmail(), key, newUnit);
        cultureService.setUnitCurrency(newUnit);
    }

    /**
     * @return the user saved unit preference for the userPrefKey passed, null if none
     */
    public Unit getSavedUserPrefUnit(final String userPrefKey) {
        // Returns null when nothing is stored or the stored name is not a Unit constant, which
        // makes initUnits fall back to the country default.
        String unitName = UserProfileService.getInstance()
                .getUserPreference(MymService.getInstance().getUserEmail(), userPrefKey);
        if (unitName != null) {
            try {
                return Unit.valueOf(unitName);
            } catch (Exception ex) {
                Logger.get().e(getClass(), " ", "getSavedUserPrefUnit",
                        "Cannot parse Unit", new Object[]{ex.getMessage()});
            }

        }
        return null;
    }

    /**
     * Matches the short label against the localised km, mi, gallon and litre labels, ignoring
     * case; any other label gives "", and a null argument throws.
     */
    public String toFullLabel(String short_label) {

        String label = "";
        if (short_label.equalsIgnoreCase(context.getString(R.string.Common_Distance_Km))) {
            label = context.getString(R.string.Common_Units_Metrics_Km);
        } else if (short_label.equalsIgnoreCase(context.getString(R.string.Common_Distance_Mi))) {
            label = context.getString(R.string.Common_Units_Metrics_Miles);
        } else if (short_label.equalsIgnoreCase(context.getString(R.string.Common_Volume_Gal))) {
            label = context.getString(R.string.Common_Units_Volume_Gallon);
        } else if (short_label.equalsIgnoreCase(context.getString(R.string.Common_Volume_L))) {
            label = context.getString(R.string.Common_Units_Volume_Liters);
        }

        return label;

    }

    /**
     * Comes from the culture service for its saved country, so it reflects the country at the time
     * of the call.
     */
    public List<String> getAvailableCurrencies() {
        return cultureService.getAvailableCurrenciesForSavedCountry();
    }


    public NumberFormat getNumberFormatNoDec() {
        return numberFormatNoDec;
    }

    /**
     * Negative litres give 0; otherwise it is a plain product, e.g. 1.5 per unit times 40 gives
     * 60, with no unit conversion.
     */
    public float getTripFuelCost(float unitPricePerConsumption, float litersConsumed) {
        float fuelCost = 0;
        if (litersConsumed >= 0)
            fuelCost = unitPricePerConsumption * litersConsumed;
        return fuelCost;
    }
}
