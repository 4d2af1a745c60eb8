package com.peldeto.mmx.car.protocol.icarprotocol.service;

import android.content.Context;
import android.net.Uri;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;

import java.util.Date;
import java.util.List;

/**
 * This interface is the entry point for managing the CarProtocol library.
 */
public interface CarProtocolInterfaceService {

    /**
     * Sets the culture language for text translations.
     *
     * @param culture is the new language used to format texts of decoded alerts
     */
    void setCulture(String culture);

    /**
     * Reset activation request status for the given vin.
     *
     * @param vin is the vin identifying the car
     */
    void resetActivation(final String vin);

    /**
     * Returns the trip list for the given VIN.
     *
     * This method directly returns the data stored in the database,
     * if you want to retrieve the data available from the car, you should call {@link #setVehicle(String)} and {@link #reloadTrips(String, Date, Date)}.
     *
     * @param vin is the vin identifying the car
     * @return the list of trips
     */
    List<TripBO> listTrips(String vin);

    /**
     * Returns the trip list for the given VIN and given range of dates.
     * This methods directly returns the data stored in the database,
     * if you want to retrieve the data available from the car, you should call {@link #reloadTrips(String, Date, Date)}.
     *
     * @param vin is the vin identifying the car
     * @param from is the first date in range to filter trips
     * @param to is the last date to filter trips
     * @return the trip list for the given parameters
     */
    List<TripBO> listTripsByDates(String vin, Date from, Date to);

    /**
     * Returns the trip list for the given VIN, given range of dates and list of classes.
     * This methods directly returns the data stored in the database,
     * if you want to retrieve the data available from the car, you should call {@link #reloadTrips(String, Date, Date)}.
     *
     * @param vin is the vin identifying the car
     * @param from is the first date in range to filter trips
     * @param to is the last date to filter trips
     * @param classes is a list of classes to filter the trips
     * @return the trip list for the given parameters
     */
    List<TripBO> listTripsByDatesAndCategories(String vin, Date from, Date to, List<Integer> classes);


    /**
     * Export the trips identified by the given keys to the local storage of your device.
     *
     * @param context is the application context
     * @param tripsId contains the ids of the trips to export
     * @param vin is the vin identifying the car
     * @return Uri of the generated file to export the trips
     */
    Uri exportTrips(Context context, List<String> tripsId, String vin);

    /**
     * Returns the list of trips ids which are invalid for the given vin
     *
     * @param vin is the vin identifying the car
     * @return the list of invalid trips ids
     */
    List<Integer> getInvalidTripIdForVin(String vin);

    /**
     * Import trips from a given file to a given vin
     *
     * @param context is the application context
     * @param vin is the vin identifying the car
     * @param uri is the URI of the file to import
     * @param updateCurrentTrips true if you want to overwrite the existing trips on the device
     * @return int is the number of trips imported from the file
     */
    int importTrips(Context context, String vin, Uri uri, boolean updateCurrentTrips);

    /**
     *  Import trips from a given file to a given vin
     *
     * @param context is the application context
     * @param vin is the vin identifying the car
     * @param absolutePath is the local path of the file
     * @param updateCurrentTrips true if you want to overwrite the existing trips on the device
     * @return int is the number of trips imported from the file
     */
    int importTrips(Context context, String vin, String absolutePath, boolean updateCurrentTrips);

    /**
     * Import trips from a given file to a given vin
     *
     * @param context is the application context
     * @param vin is the vin identifying the car
     * @param uri is the URI of the file to import
     */
    void importTrips(Context context, String vin, Uri uri);

    /**
     * Returns a TripBO instance for the given ids
     *
     * @param vin is the vin identifying the car
     * @param tripCounterNumber is the trip counter
     * @return the TripBO instance for the given counter
     */
    TripBO getTripData(String vin, long tripCounterNumber);

    /**
     * Returns the positions for the given trip.
     *
     * @param vin is the vin identifying the car
     * @param tripCounterNumber is the trip counter number
     * @return List<TripPositionBO> The positions for the trip
     */
    List<TripPositionBO> getTripPositions(String vin, long tripCounterNumber);

    /**
     * Returns the earliest trip for the given vin
     *
     * @param vin is the vin identifying the car
     * @return the first TripBO for the given vin
     */
    TripBO getEarliestTrip(String vin);

    /**
     * Returns the latest trip for the given vin
     *
     * @param vin is the vin identifying the car
     * @return the last TripBO for the given vin
     */
    TripBO getLatestTrip(String vin);

    /**
     * Deletes a trip for the given vin identification
     *
     * @param vin is the vin identifying the car
     * @param tripCounterNumber is the trip counter number
     * @return boolean true if the deletion succeeds
     */
    boolean deleteTrip(String vin, long tripCounterNumber);

    /**
     * Update an existing trip
     *
     * @param trip contains the updated trip to persist
     */
    void updateTrip(TripBO trip);

    /**
     * Update a list of trips
     *
     * @param tripList contains the list of trips to update
     */
    void updateTrips(List<TripBO> tripList);

    /**
     * Returns an estimation of the average consumption for the given dates.
     *
     * @param vin is the vin identifying the car
     * @param average is the number of days to include in the computation
     * @param collectDate is the date of the first collect
     * @param classesSelected is the list of trip classes to compute
     * @return float is the average consumption
     */
    float getAverageConsumptionLastDays(String vin, int average, long collectDate, List<Integer> classesSelected);

    /**
     * Gets the list of all alerts from local storage
     *
     * @param vin is the vin identifying the car
     * @return List<AlertBO> the list of alerts
     */
    List<AlertBO> listAlerts(String vin);

    /**
     * Gets the list of current alert from local storage
     *
     * @param vin is the vin identifying the car
     * @return List<AlertBO> the list of current alerts
     */
    List<AlertBO> getCurrentAlerts(String vin);

    /**
     * Force to reload the alerts from the car
     *
     * @param vin is the vin identifying the car
     */
    void reloadAlerts(String vin);

    /**
     * Activates / deactivates the position recording
     * @param vin is the vin identifying the car
     * @param activate is the position recording status
     */
    void recordPostion(String vin, boolean activate);

    /**
     * Returns the Alert level for a given alert code
     * @param code is the alerts code
     * @return String the alert level
     */
    String getAlertLevel(String code);

    /**
     * Returns the alert title for a given alert code
     * @param code is the alert code
     * @return String is the generated alert title
     */
    String getAlertTitle(String code);

    /**
     * Returns the alert description for a given alert code
     * @param code is the alert code
     * @return String is the generated alert description
     */
    String getAlertDescription(String code);

    /**
     * Returns the alert title from a given AlertBO
     *
     * @param alert is the AlertBO
     * @return String is the generated alert title
     */
    String getAlertTitle(AlertBO alert);

    /**
     * Returns the alert description from a given AlertBO
     *
     * @param alert is the AlertBO
     * @return String is the generated alert description
     */
    String getAlertDescription(AlertBO alert);

    /**
     * Deletes an alert given its id and the vin identifying the car
     *
     * @param vin is the vin identifying the car
     * @param id is the alert's id
     * @return boolean true if the deletion succeeds
     */
    boolean deleteAlert(String vin, long id);

    /**
     * Computes whether the destination function of a vehicle is active
     *
     * @param vin is the vin identifying the car
     * @return boolean true if the Destination Function is active
     */
    boolean isDestinationFunctionAvailable(String vin);

    /**
     * Inserts the given alerts and trips for the given vin
     *
     * @param vin is the vin identifying the car
     * @param listAlertBO contains the list of alerts to insert
     * @param listTripBO contains the list of trips to insert
     */
    void insertDataBO(String vin, List<AlertBO> listAlertBO,	List<TripBO> listTripBO);

    /**
     * Triggers the activation requests for the given vin.
     *
     * @param vin is the vin identifying the car
     * @param force forces the activation request
     */
    void activate(String vin, boolean force);

    /**
     * Force to reload all trips from the car
     *
     * @param vin is the vin identifying the car
     * @param from is the start reloading date
     * @param to is the end reloading date
     */
    void reloadTrips(String vin, Date from, Date to);

    /**
     * Force to reload all car info from the car
     *
     * @param vin is the vin identifying the car
     */
    void reloadCarInfo(String vin);

    /**
     * Erases all the car data from the local storage.
     *
     * @param vin is the vin identifying the car
     * @return boolean true if the deletion succeeds
     */
    boolean deleteCar(String vin);

    /**
     * Renew the token of the SDK
     *
     * @return boolean true if the token is successfully renewed
     */
    boolean renewTokens();

    /**
     * Set the current vehicle to the given vin
     *
     * @param vin is the vin identifying the car
     */
    void setVehicle(String vin);

    /**
     * Returns the car information for the given vin
     *
     * @param vin is the vin identifying the car
     * @return CarInfoBO the car information data
     */
    CarInfoBO getCarInfo(String vin);

    /**
     * Returns the car information related to the first trip for the given vin
     *
     * @param vin is the vin identifying the car
     * @return CarInfoBO the car information data
     */
    CarInfoBO getCarInfoFirstTrip(String vin);

    /**
     * Triggers the autocheck
     *
     * @param vin is the vin identifying the car
     * @return boolean true if the check is ok
     */
    boolean autocheck(String vin);

    /**
     * Start the CarProtocol service
     */
    void startService();

    /**
     * Stop the CarProtocol service
     */
    void stopService();

    /**
     * Returns the status of the connection
     *
     * @return boolean true if the service is connected
     */
    boolean isConnected();

    /**
     * Sets whether the data must be reloaded from the car
     *
     * @param forceReload true to force the reload
     */
    void setForceReload(boolean forceReload);
}
