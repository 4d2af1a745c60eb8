package com.peldeto.carprotocol.interfaces.service;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.interfaces.bo.TripPositionBO;

import java.util.Date;
import java.util.List;

/**
 * Interface of the CarProtocol service<br>
 * Api is stateless, ie: does not hold state of a vehicle but last state can be retrieved from it
 */
public interface CarProtocolInterfaceService {

    /**
     * As we have different service types only
     * start and stop them
     */
    void startService();

    /**
     * Stops what startService started.
     */
    void stopService();

    /**
     * Load vehicle {@link CarInfoBO}<br>
     * Result is the {@link com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoSuccessEvent} or the {@link com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoErrorEvent}
     *
     * @param vin vehicle to load info for
     */
    void reloadCarInfo(String vin);

    /**
     * Get vehicle info<br>
     * This is a blocking call<br>
     * will trigger a load and block until it is loaded if current info is not available for <code>vin</code>
     *
     * @param vin Identifier of the vehicle
     */
    CarInfoBO getCarInfo(String vin);


    /**
     * Does a manual check of the vehicle state
     * Spawned thread will return the result through the appropriate {@link com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoSuccessEvent}
     * @return status of spawned thread
     */
    boolean autocheck(String vin);

    /**
     * Reload all trips for vehicle<br>
     * Till the service will start a task that will call back the status of the request using the events:<br>
     * {@link com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent} or {@link com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsErrorEvent}
     */
    public void reloadTrips(String vin);


    /**
     * Load from local storage all trips for vehicle
     */
    public List<TripBO> listTrips(String vin);


    /**
     * Load from local storage all trips between 2 dates for vehicle
     * No category is selected for this query
     * @param startDate lower bound of the dates between wich all trips will be returned
     * @param endDate upper bound of the dates between wich all trips will be returned
     */
   public List<TripBO> listTripsByDates(String vin, Date startDate, Date endDate);

    /**
     * Load from local storage all trips between 2 dates for vehicle
     * restricted to the given categories
     * @param startDate lower bound of the dates between wich all trips will be returned
     * @param endDate upper bound of the dates between wich all trips will be returned
     */
    public List<TripBO> listTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categories);

    /**
     * Get details on a trip from local storage
     */
    public TripBO getTripData(String vin, long tripId);

    /**
     * Get trip and positionBOS  to display on a gpx overlay
     */
    public List<TripPositionBO> getTripPositions(String vin, long tripId);

    /**
     * Get a list of the {@link AlertBO listed in the service}<br>
     * The source of this data is based on a loaded list from the Back office (current method doesnt request the BO)<br>
     * This requires that the list is alreay loaded before this api can return something appropriate
     *
     * @param vin identifier of the vehicle
     * @return An empty list if the given <code>vin</code> doesn't have any alert listed or if they weren't retrieved<br>
     */
    List<AlertBO> listAlerts(String vin);


    /**
     * Get a list of current alerts for a vehicle<br>
     *
     * @param vin identifier of the vehicle
     * @return An empty list if the given <code>vin</code> doesn't have any alert listed or if they weren't retrieved<br>
     */
    List<AlertBO> getCurrentAlerts(String vin);


    /**
     * Reload a list of the vehicle's alerts<br>
     * Till the service will start a task that will call back the status of the request using the events:<br>
     * {@link com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsSuccessEvent} or {@link com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsErrorEvent}
     *
     * @param vin identifier of the vehicle
     */
    void reloadAlerts(String vin);

    /**
     * Delete an alert from car and BO allowing not to see them in the alert list and clear the  display state (done in BO client side)<br>
     *
     * @param vin      identifier of the vehicle
     * @param idAlerts identifier of the alert to delete
     */
    boolean deleteAlert(String vin, long idAlerts);


    /**
     * Delete car from local storage
     *
     * @param vin identifier of the vehicle
     */
    boolean deleteCar(String vin);

    /**
     * Delete trip from local storage
     *
     * @param tripId identifier of the trip
     */
    boolean deleteTrip(String vin, long tripId);

    /**
     * tells service wich car is current model
     * should be called before each service and activity uses the service
     */
    void setVehicle(String vin);

    /**
     *  @param force if true then tell the service it has to actually do stuffs
     */
    void setForceReload(boolean force);

    /**
     * allows methods in api to retrieve info on the wanted culture for text
     * @param culture in format used for strings.xml <br><br>
     * example : fr-rFR
     */
    void setCulture(String culture);

    /**
     * Get the description to display for a given alert <br>
     */
    String getAlertDescription(AlertBO alert);

    /**
     * Get the title to display for a given alert <br>
     */
    String getAlertTitle(AlertBO alert);

    /**
     * Get the Level to display for a given alert code <br>
     */
    String getAlertLevel(String alert);

    /**
     * Get the average mileage consumption for a vehicle
     *
     * @param vin               vehicle identifier
     * @param average_type      average type (day, week, month)
     * @param average_delta     difference from now
     * @param consumption_units units (1: l/100km, 2:km/l, 3:MPG(uk), 4: Mpdg(us))
     * @return average consumption (0 if not known, -1 if car never started)
     */
    float getAverageConsumptionLastDays(String vin, int average_type, long average_delta, List<Integer> consumption_units);

    /**
     * Save into localstorage a Trip so that it can be exported into Back-office
     * Will update/insert sent trip into localstorage, allowing to mark current trip
     * as already imported/deleted or not
     */
    void updateTrip(TripBO trip);

    /**
     * Save list of trips into localstorage so that it can be exported into Back-office
     */
    void updateTrips(List<TripBO> tripBOs);

    /**
     * tells if the internal BDD version for the destination search response could be used
     */
    boolean isDestinationFunctionAvailable(String vin);
}
