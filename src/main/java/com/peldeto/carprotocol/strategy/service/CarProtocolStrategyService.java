package com.peldeto.carprotocol.strategy.service;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.interfaces.bo.TripPositionBO;
import com.peldeto.carprotocol.interfaces.event.BOApiIncompatible;
import com.peldeto.carprotocol.interfaces.event.BOTokenInvalidEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoErrorEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoSuccessEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsErrorEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsErrorEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.interfaces.event.ProtocolCarTripPositionErrorEvent;
import com.peldeto.carprotocol.interfaces.event.ProtocolCarTripPositionSuccessEvent;
import com.peldeto.carprotocol.smartapps.service.CarProtocolService;
import com.peldeto.carprotocol.smartapps.util.LibLogger;
import com.peldeto.carprotocol.strategy.bo.EnumProtocol;
import com.peldeto.carprotocol.strategy.dao.CarProtocolDAO;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyApiIncompatibleEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetAlertsErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetAlertsSuccessEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetCarInfoErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetCarInfoSuccessEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyTokenInvalidEvent;
import com.peldeto.carprotocol.strategy.exception.UnknownCarException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This is a process-wide singleton. It routes each call to the SmartApps V1 or BTA2 service
 * according to the protocols stored for the VIN, and relays their bus events.
 */
public final class CarProtocolStrategyService {

    private static CarProtocolStrategyService sInstance;

    public static final String CONFIG_BTA_HOST = "CONFIG_BTA_HOST";
    public static final String CONFIG_BTA_SITE_CODE = "CONFIG_BTA_SITE_CODE";
    public static final String CONFIG_BTA_LANGUAGE = "CONFIG_BTA_LANGUAGE";
    public static final String CONFIG_BTA_APP_VERSION = "CONFIG_BTA_APP_VERSION";
    public static final String CONFIG_BTA_CERTIFICATE = "CONFIG_BTA_CERTIFICATE";

    private static final String ERROR_UNKNOWN_CAR_PROTOCOL = "Unknown car";

    private CarProtocolService smartAppsV1Service;
    private com.peldeto.carprotocol.bta.service.CarProtocolService btaService;

    private EventBus bus;

    private CarProtocolDAO protocolDAO;

    /**
     * Starts empty, so the first initialize call always counts as a car change.
     */
    private String currentVin = "";

    private EnumProtocol currentProtocol;

    private final Context context;

    /**
     * Must be called once with a context and the BTA configuration
     *
     * @param context        Context (its application context is used)
     * @param btaConfigParms the BTA2 configuration, keyed by CONFIG_BTA_HOST, CONFIG_BTA_SITE_CODE and CONFIG_BTA_LANGUAGE
     */
    private CarProtocolStrategyService(final Context context, final Map<String, String> btaConfigParms) {
        //STEP 0: Create services
        smartAppsV1Service = new CarProtocolService(context.getApplicationContext());
        btaService = com.peldeto.carprotocol.bta.service.CarProtocolService.getInstance(
                context.getApplicationContext(),
                btaConfigParms.get(CONFIG_BTA_HOST),
                btaConfigParms.get(CONFIG_BTA_SITE_CODE),
                btaConfigParms.get(CONFIG_BTA_LANGUAGE),
                btaConfigParms.get(CONFIG_BTA_APP_VERSION),
                btaConfigParms.get(CONFIG_BTA_CERTIFICATE));

        //STEP 1: Register event listeners
        bus = EventBus.getDefault();
        // Registering here makes this instance receive the onEvent callbacks for as long as the
        // process lives, since it is never unregistered.
        bus.register(this);

        //STEP 2: Create DAO
        protocolDAO = new CarProtocolDAO(context);

        //Keep app context
        this.context = context.getApplicationContext();
    }

    /**
     * Singleton getter - the singleton must have been initialized once before with getInstance(context, configuration)
     */
    public static CarProtocolStrategyService getInstance(final Context context) {
        // The one-argument getter never creates the instance. The two-argument form must run
        // first.
        if (sInstance == null)
            throw new IllegalStateException("Module must be initialized once with getInstance(context, host url for BTA service) before");

        return sInstance;
    }

    /**
     * Singleton getter - creates the singleton on the first call
     */
    public static CarProtocolStrategyService getInstance(final Context context, final Map<String, String> btaConfigParms) {
        // Later calls ignore their arguments once the instance exists, so the BTA configuration is
        // fixed by the first call.
        if (sInstance == null)
            sInstance = new CarProtocolStrategyService(context, btaConfigParms);

        return sInstance;
    }

    /**
     * Add car on DB with protocol
     *
     * @param vin       Car Vin
     * @param protocols Enum Protocol
     */
    public void addCar(final String vin, final List<EnumProtocol> protocols) {
        protocolDAO.insertProtocolForVehicle(vin, protocols);
    }

    /**
     * Initialize the service with a car VIN
     *
     * @param vehiclePin            Select vehicle VIN
     * @param btaServiceAccessToken Token for bta service
     */
    public void initialize(final String vehiclePin, final String btaServiceAccessToken) throws UnknownCarException {

        //Handle V1 protocol
        List<EnumProtocol> protocols = getProtocolsByVin(vehiclePin);
        // The V1 service is started or stopped only when the selected VIN changes, so calling
        // initialize again for the same car leaves its running state as it is.
        if (!currentVin.equals(vehiclePin)) {
            // V1 runs only for cars that have SMARTAPPS_V1 and not BTA2; a car registered with
            // both is served by BTA2, so V1 is stopped for it.
            if (protocols.contains(EnumProtocol.SMARTAPPS_V1) && !protocols.contains(EnumProtocol.BTA2)) {
                smartAppsV1Service.setVehicle(vehiclePin);
                smartAppsV1Service.startService();
            } else {
                smartAppsV1Service.stopService();
            }

            currentVin = vehiclePin;
        }

        //Handle BTA protocol
        if (protocols.contains(EnumProtocol.BTA2)) {
            btaService.setVehicle(vehiclePin);
            btaService.setToken(btaServiceAccessToken);

            // This stops V1 again, which also covers the case where the VIN was already current
            // and the branch above was skipped.
            smartAppsV1Service.stopService();

            // A car that has both protocols gets its V1 activation reset for this VIN once BTA2
            // takes over.
            if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
                smartAppsV1Service.resetActivation(vehiclePin);
            }
        }
    }

    /**
     * Get details of a trip with Id
     *
     * @param vin    Car VIN
     * @param idTrip Trip Id
     * @return TripBO
     */
    public TripBO getTripData(final String vin, final long idTrip) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        // BTA2 takes precedence over V1. null means the car has neither protocol.
        return protocols.contains(EnumProtocol.BTA2) ? fromBta(btaService.getTripData(vin, idTrip), TripBO.class) :
                protocols.contains(EnumProtocol.SMARTAPPS_V1) ? smartAppsV1Service.getTripData(vin,
                        idTrip) : null;
    }

    public List<TripBO> listTrips(final String vin) throws UnknownCarException {
        // An empty immutable list is returned when the car has neither protocol.
        List<TripBO> output = Collections.emptyList();
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        // A car with both protocols has trips in both stores, so both lists are fetched
        // synchronously, merged and sorted.
        if (protocols.contains(EnumProtocol.BTA2) && protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            // Synchronously get both Trips lists
            final List<TripBO> btaTrips = fromBta(btaService.listTrips(vin), TRIPS);
            final List<TripBO> smartAppsTrips = smartAppsV1Service.listTrips(vin);
            // The merged list is built by appending to the list that btaService returns, so that
            // list must accept additions.
            btaTrips.addAll(smartAppsTrips);

            // Sort the result by the CarInfoEnd
            Collections.sort(btaTrips, new Comparator<TripBO>() {
                // The sort is newest first by the end date of each trip. For example, trips that
                // end at 10:00 and 12:00 come out as 12:00 first, then 10:00. Every trip needs a
                // non-null CarInfoEnd with a date, or compare throws.
                @Override
                public int compare(TripBO lhs, TripBO rhs) {
                    //Sort descending
                    return rhs.getCarInfoEnd().getDateInfo().compareTo(lhs.getCarInfoEnd().getDateInfo());
                }
            });
            output = btaTrips;
        } else if (protocols.contains(EnumProtocol.BTA2)) {
            output = fromBta(btaService.listTrips(vin), TRIPS);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            output = smartAppsV1Service.listTrips(vin);
        }

        return output;
    }

    /**
     * Reload all trips for a vin
     *
     * @param vin Car VIN
     * @throws UnknownCarException
     */
    public void reloadTrips(final String vin) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        // BTA2 takes precedence, so a car with both protocols reloads only from BTA2.
        if (protocols.contains(EnumProtocol.BTA2)) {
            //Refresh trips from BTA service
            btaService.reloadTrips(vin, null, null);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            //V1 -> Note: it's not asynchronous
            bus.post(new CarProtocolStrategyGetTripsSuccessEvent(vin, smartAppsV1Service.listTrips(vin)));
        }
    }

    /**
     * Listener to call on the bus to retrieve News Trips
     *
     * @param event endpoint new trips
     */
    public void onEvent(CarProtocolNewTripsEvent event) {
        // Relays the protocol-level trips event as the strategy-level event that app listeners
        // subscribe to.
        bus.post(new CarProtocolStrategyGetTripsSuccessEvent(event.getVin(), event.getTripBOs()));
    }

    /**
     * Listener to retrieve an error on News Trips
     *
     * @param event error of endpoint new trips
     */
    public void onEvent(CarProtocolNewTripsErrorEvent event) {
        // The error code is copied so listeners see the same failure as the protocol service.
        CarProtocolStrategyGetTripsErrorEvent strategyEvent = new CarProtocolStrategyGetTripsErrorEvent(event.getVin());
        strategyEvent.setErrorCode(event.getErrorCode());
        bus.post(strategyEvent);
    }

    /**
     * Get all trips in the period [startDate, endDate]
     *
     * @param vin       Car VIN
     * @param startDate Start of the period
     * @param endDate   End of the period
     * @return List of tripBO
     */
    public List<TripBO> listTripsByDates(final String vin, final Date startDate, final Date endDate) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);
        List<TripBO> output = Collections.emptyList();

        if (protocols.contains(EnumProtocol.BTA2) && protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            // Synchronously get both Trips lists
            final List<TripBO> btaTrips = fromBta(btaService.listTripsByDates(vin, startDate, endDate), TRIPS);
            final List<TripBO> smartAppsTrips = smartAppsV1Service.listTripsByDates(vin, startDate, endDate);
            btaTrips.addAll(smartAppsTrips);

            // Sort the result by the CarInfoStart
            Collections.sort(btaTrips, new Comparator<TripBO>() {
                // The sort is newest first by the start date of each trip. Every trip needs a
                // non-null CarInfoStart with a date.
                @Override
                public int compare(TripBO lhs, TripBO rhs) {
                    //Sort descending
                    return rhs.getCarInfoStart().getDateInfo().compareTo(lhs.getCarInfoStart().getDateInfo());
                }
            });
            output = btaTrips;
        } else if (protocols.contains(EnumProtocol.BTA2)) {
            output = fromBta(btaService.listTripsByDates(vin, startDate, endDate), TRIPS);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            output = smartAppsV1Service.listTripsByDates(vin, startDate, endDate);
        }

        return output;
    }

    /**
     * Get all trips in the period [startDate, endDate] AND categories
     *
     * @param vin          Car VIN
     * @param startDate    Start of the period
     * @param endDate      End of the period
     * @param categoryList List of Category
     * @return List of TripBO
     */
    public List<TripBO> listTripsByDatesAndCategories(@NonNull final String vin, @Nullable final Date startDate, @Nullable final Date endDate, @Nullable final List<Integer> categoryList) throws
            UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);
        // The dates and the category list may be null. They are passed unchanged to the protocol
        // services.
        List<TripBO> output = Collections.emptyList();

        if (protocols.contains(EnumProtocol.BTA2) && protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            // Synchronously get both Trips lists
            final List<TripBO> btaTrips = fromBta(btaService.listTripsByDatesAndCategories(vin, startDate, endDate, categoryList), TRIPS);
            final List<TripBO> smartAppsTrips = smartAppsV1Service.listTripsByDatesAndCategories(vin, startDate, endDate, categoryList);
            btaTrips.addAll(smartAppsTrips);

            // Sort the result by the CarInfoStart
            Collections.sort(btaTrips, new Comparator<TripBO>() {
                // The sort is newest first by the start date, the same order as listTripsByDates.
                @Override
                public int compare(TripBO lhs, TripBO rhs) {
                    //Sort descending
                    return rhs.getCarInfoStart().getDateInfo().compareTo(lhs.getCarInfoStart().getDateInfo());
                }
            });
            output = btaTrips;
        } else if (protocols.contains(EnumProtocol.BTA2)) {
            output = fromBta(btaService.listTripsByDatesAndCategories(vin, startDate, endDate, categoryList), TRIPS);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            output = smartAppsV1Service.listTripsByDatesAndCategories(vin, startDate, endDate, categoryList);
        }

        return output;
    }

    /**
     * Update a trip with the service of its protocol
     *
     * @param tripBO to save
     */
    public void updateTrip(final TripBO tripBO) throws UnknownCarException {

        // The trip's own flag picks the service. A trip with neither flag is ignored.
        if (tripBO.isBTA())
            btaService.updateTrip(toBta(tripBO, com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO.class));
        else if (tripBO.isSmartAppsV1()) {
            smartAppsV1Service.updateTrip(tripBO);
        }
    }

    /**
     * Update trips
     *
     * @param vin     VIN
     * @param tripBOs List to update
     */
    public void updateTrips(final String vin, final List<TripBO> tripBOs) throws UnknownCarException {
        List<TripBO> btaTripBO = new ArrayList<TripBO>();
        List<TripBO> mobileTripBO = new ArrayList<TripBO>();

        // Each trip is routed by its own protocol flag, not by the VIN. Trips with neither flag
        // are dropped.
        for (final TripBO tripBO : tripBOs) {
            if (tripBO.isBTA()) {
                btaTripBO.add(tripBO);
            } else if (tripBO.isSmartAppsV1()) {
                mobileTripBO.add(tripBO);
            }
        }

        // Both services are always called, even when a list is empty.
        btaService.updateTrips(toBta(btaTripBO, BTA_TRIPS));
        smartAppsV1Service.updateTrips(mobileTripBO);
    }

    /**
     * Deletes a trip
     *
     * @param vin    VIN car
     * @param tripBO TripBO to delete
     */
    public boolean deleteTrip(final String vin, final TripBO tripBO) throws UnknownCarException {

        if (tripBO.isBTA()) {
            return btaService.deleteTrip(vin, tripBO.getIdTrip());
        } else if (tripBO.isSmartAppsV1()) {
            return smartAppsV1Service.deleteTrip(vin, tripBO.getIdTrip());
        }

        // false is the result for a trip that belongs to neither protocol.
        return false;
    }

    public boolean deleteCar(String vin) throws UnknownCarException {

        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        //delete all data
        if (protocols.contains(EnumProtocol.BTA2)) {
            btaService.deleteCar(vin);
        }

        if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            smartAppsV1Service.deleteCar(vin);
            // V1 is stopped after its data is deleted when this is the current car.
            if (currentVin.equals(vin)) {
                smartAppsV1Service.stopService();
                currentVin = "";
            }
        }

        // The protocol mapping is removed last. After this, every lookup for this VIN throws
        // UnknownCarException.
        protocolDAO.delete(vin);

        // The result is always false, whatever was deleted.
        return false;
    }

    /**
     * Permits to delete an alert
     *
     * @param vin     Car VIN
     * @param idAlert Alert id
     * @return True when deleted
     */
    public boolean deleteAlert(final String vin, final long idAlert) throws UnknownCarException {

        // The protocol here comes from getProtocolByVinCompat for this VIN, and it is looked up
        // again for the second comparison.
        return EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(vin) ? smartAppsV1Service.deleteAlert(vin, idAlert) :
                EnumProtocol.BTA2 == getProtocolByVinCompat(vin) ? btaService.deleteAlert(vin, idAlert) : false;
    }

    /**
     * Get all Alerts for a Vehicule VIN
     *
     * @param vin Car VIN
     * @return a List of Alerts with details
     */
    public List<AlertBO> listAlerts(String vin) throws UnknownCarException {

        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        if (protocols.contains(EnumProtocol.BTA2)) {
            btaService.listAlerts(vin);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            return smartAppsV1Service.listAlerts(vin);
        }

        return Collections.emptyList();
    }

    /**
     * Get the positions of a trip
     */
    public List<TripPositionBO> getTripPositions(final String vin, final long tripId) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        if (protocols.contains(EnumProtocol.BTA2)) {
            btaService.getTripPositions(vin, tripId);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            return smartAppsV1Service.getTripPositions(vin, tripId);
        }

        return Collections.emptyList();
    }

    /**
     * Relays trip positions from the protocol service as the strategy event.
     */
    public void onEvent(ProtocolCarTripPositionSuccessEvent event) {
        CarProtocolStrategyGetTripPositionsSuccessEvent strategyEvent = new CarProtocolStrategyGetTripPositionsSuccessEvent(event.getVin(),
                event.getTripId(), event.getPositionBOs());
        bus.post(strategyEvent);
    }

    public void onEvent(ProtocolCarTripPositionErrorEvent event) {
        CarProtocolStrategyGetTripPositionsErrorEvent error = new CarProtocolStrategyGetTripPositionsErrorEvent(event.getVin());
        error.setErrorCode(event.getErrorCode());
        bus.post(error);
    }

    /**
     * Reload the alerts for a vin
     *
     * @throws UnknownCarException
     */
    public void reloadAlerts(final String vin) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        if (protocols.contains(EnumProtocol.BTA2)) {
            //Refresh alerts from BTA service
            btaService.reloadAlerts(vin);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            //Return all local alerts
            final List<AlertBO> alertBOs = smartAppsV1Service.getCurrentAlerts(vin);
            // The V1 alerts are posted at once as a success event, which gives listeners the same
            // event type as the asynchronous BTA2 reply.
            bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(vin, alertBOs));
        } else {
            //reply Success
            bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(vin, Collections.<AlertBO>emptyList()));
        }
    }

    /**
     * Success endpoint Alerts
     *
     * @param event of type SuccessEvent
     */
    public void onEvent(CarProtocolNewAlertsSuccessEvent event) {
        // Relays new alerts as the strategy success event.
        bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(event.getVin(),
                event.getAlerts()));
    }

    /**
     * Error endpoint Alerts
     *
     * @param event of type ErrorEvent
     */
    public void onEvent(CarProtocolNewAlertsErrorEvent event) {
        CarProtocolStrategyGetAlertsErrorEvent strategyEvent = new CarProtocolStrategyGetAlertsErrorEvent(event.getVin());
        strategyEvent.setErrorCode(event.getErrorCode());
        bus.post(strategyEvent);
    }

    /**
     * Get the current alerts
     */
    public List<AlertBO> getCurrentAlerts(String vin) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        // BTA2 takes precedence, and a car with neither protocol gives an empty list.
        return protocols.contains(EnumProtocol.BTA2) ? fromBta(btaService.getCurrentAlerts(vin), ALERTS) :
                protocols.contains(EnumProtocol.SMARTAPPS_V1) ? smartAppsV1Service.getCurrentAlerts(vin) : Collections.<AlertBO>emptyList();
    }

    /**
     * Get CarInfo for a Vin
     */
    public CarInfoBO getCarInfo(final String vin) throws UnknownCarException {
        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        // BTA2 takes precedence, and a car with neither protocol gives null.
        return protocols.contains(EnumProtocol.BTA2) ? fromBta(btaService.getCarInfo(vin), CarInfoBO.class) :
                protocols.contains(EnumProtocol.SMARTAPPS_V1) ? smartAppsV1Service.getCarInfo(vin) : null;
    }

    /**
     * Reload CarInfo
     *
     * @throws UnknownCarException
     */
    public void reloadCarInfo(final String vin) throws UnknownCarException {

        List<EnumProtocol> protocols = getProtocolsByVin(vin);

        if (protocols.contains(EnumProtocol.BTA2)) {
            btaService.reloadCarInfo(vin);
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            //Post the carinfo of the V1 service directly
            final CarInfoBO carInfoBO = smartAppsV1Service.getCarInfo(vin);
            // The V1 car info is read locally and posted in the same call.
            bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(vin, carInfoBO));
        } else {
            // A car that has neither protocol gets a success event with an empty CarInfoBO instead
            // of an error.
            bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(vin, new CarInfoBO()));
        }
    }

    public void onEvent(CarProtocolCarInfoSuccessEvent event) {

        if (event != null) {
            // Only car info for the currently initialized VIN is relayed, compared ignoring case.
            // Replies for other cars and null payloads are dropped.
            if (currentVin.equalsIgnoreCase(event.getVin()) && event.getCarInfoBO() != null) {
                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(event.getVin(), event.getCarInfoBO()));
            }
        }
    }

    public void onEvent(CarProtocolCarInfoErrorEvent event) {
        CarProtocolStrategyGetCarInfoErrorEvent strategyEvent = new CarProtocolStrategyGetCarInfoErrorEvent(event.getVin());
        strategyEvent.setErrorCode(event.getErrorCode());
        bus.post(strategyEvent);
    }

    /**
     * @throws UnknownCarException
     */
    @Deprecated
    public CarInfoBO getCarInfoCompat(final String vin, @Nullable final EnumProtocol preferedProtocol) throws UnknownCarException {
        // Get the carinfo from the best available source

        List<EnumProtocol> protocols = getProtocolsByVin(vin);
        CarInfoBO carInfoBO = null;

        // When V1 is the preferred protocol, V1 is read first. The branches below are used only
        // when V1 gives nothing.
        if (preferedProtocol != null && EnumProtocol.SMARTAPPS_V1 == preferedProtocol) {
            carInfoBO = smartAppsV1Service.getCarInfo(vin);
            if (carInfoBO != null) {
                return carInfoBO;
            }
        }

        if (protocols.contains(EnumProtocol.BTA2)) {
            carInfoBO = fromBta(btaService.getCarInfo(vin), CarInfoBO.class);

            // V1 is the fallback only when BTA2 gave nothing, BTA2 was not the preferred protocol,
            // and the car also has V1.
            if (carInfoBO == null && preferedProtocol != EnumProtocol.BTA2 && protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
                carInfoBO = smartAppsV1Service.getCarInfo(vin);
            }
        } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
            carInfoBO = smartAppsV1Service.getCarInfo(vin);
        }

        return carInfoBO;
    }

    /**
     * From a alert return the title
     */
    public String getAlertTitle(String vin, AlertBO alertBO) {
        try {
            List<EnumProtocol> protocols = getProtocolsByVin(vin);

            // Unknown cars are logged and give null instead of throwing.
            if (protocols.contains(EnumProtocol.BTA2)) {
                return btaService.getAlertTitle((com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO) toBta(alertBO,
                        com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO.class));
            } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
                return smartAppsV1Service.getAlertTitle(alertBO);
            }

        } catch (UnknownCarException e) {
            LibLogger.get().e(getClass(), "getAlertTitle", ERROR_UNKNOWN_CAR_PROTOCOL, e);
        }

        return null;
    }

    /**
     * From a alert return the description
     */
    public String getAlertDescription(String vin, AlertBO alertBO) {
        try {
            List<EnumProtocol> protocols = getProtocolsByVin(vin);

            if (protocols.contains(EnumProtocol.BTA2)) {
                return btaService.getAlertDescription((com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO) toBta(alertBO,
                        com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO.class));
            } else if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
                return smartAppsV1Service.getAlertDescription(alertBO);
            }
        } catch (UnknownCarException e) {
            LibLogger.get().e(getClass(), "getAlertDescription", ERROR_UNKNOWN_CAR_PROTOCOL, e);
        }

        return null;
    }

    /**
     * Retrieve the associated alert level for a protocol alert code
     *
     * @param vin       Vechicle VIN
     * @param codeAlert The protocol-specific alert code
     * @return the alert level, or null
     */
    public String getAlertLevel(final String vin, final String codeAlert) {

        try {
            // The compat lookup decides which service maps the alert code. An unknown car
            // is logged and gives null.
            if (EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(vin)) {
                return smartAppsV1Service.getAlertLevel(codeAlert);
            } else if (EnumProtocol.BTA2 == getProtocolByVinCompat(vin)) {
                return btaService.getAlertLevel(codeAlert);
            }
        } catch (UnknownCarException e) {
            LibLogger.get().e(getClass(), "isDestinationFunctionAvailable", ERROR_UNKNOWN_CAR_PROTOCOL, e);
        }

        return null;
    }

    /**
     * Return a single protocol for a vin
     *
     * @param vin Car Vin
     * @return EnumProtocol the protocol for the vin
     */
    @Deprecated
    private EnumProtocol getProtocolByVinCompat(final String vin) throws UnknownCarException {

        // The protocol is looked up for the given VIN on every call and kept in currentProtocol.
        // BTA2 takes precedence over SMARTAPPS_V1.
        List<EnumProtocol> protocols = protocolDAO.getProtocolByVin(vin);

        // A null or empty list from the DAO means the car was never added, so callers get
        // UnknownCarException instead of an empty result.
        if (protocols == null || protocols.isEmpty())
            throw new UnknownCarException(vin);

        currentProtocol = protocols.contains(EnumProtocol.BTA2) ? EnumProtocol.BTA2 :
                protocols.contains(EnumProtocol.SMARTAPPS_V1) ? EnumProtocol.SMARTAPPS_V1 : null;

        return currentProtocol;
    }

    /**
     * Get ALL protocol available for a car
     *
     * @param vin Car Vin
     * @return List of Enum protocol for a car
     */
    private List<EnumProtocol> getProtocolsByVin(String vin) throws UnknownCarException {
        final List<EnumProtocol> protocols = protocolDAO.getProtocolByVin(vin);

        // Every public lookup goes through here, so a VIN without a stored protocol list always
        // ends in UnknownCarException, never an empty list.
        if (protocols == null || protocols.isEmpty())
            throw new UnknownCarException(vin);

        return protocols;
    }

    /**
     * Autocheck
     *
     * @param vin Car Vin
     * @return True if success
     */
    public boolean autocheck(String vin) throws UnknownCarException {
        // The protocol is chosen with the compat lookup. When it matches neither protocol
        // the result is false.
        return EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(vin) ? smartAppsV1Service.autocheck(vin) : EnumProtocol.BTA2 == getProtocolByVinCompat(vin) ? btaService
                .autocheck(vin) : false;
    }

    /**
     * Get information about destination info function.
     *
     * @param vin Car Vin
     * @return boolean
     */
    public boolean isDestinationFunctionAvailable(String vin) {
        try {
            final List<EnumProtocol> protocols = getProtocolsByVin(vin);

            // Only V1 reports this function. BTA2-only and unknown cars give false.
            if (protocols.contains(EnumProtocol.SMARTAPPS_V1)) {
                return smartAppsV1Service.isDestinationFunctionAvailable(vin);
            }

        } catch (UnknownCarException e) {
            LibLogger.get().e(getClass(), "isDestinationFunctionAvailable", ERROR_UNKNOWN_CAR_PROTOCOL, e);
        }

        return false;
    }

    /**
     * Compute the average fuel consumption over the last days for all trips with at least X km distance
     *
     * @param vin                    Car Vin
     * @param daysToConsider         how many days to analyze
     * @param minTripDistanceKm      the minimum length of the trip
     * @param categoriesToConsiderId the list of categoryId to consider
     * @return the average consumption from the protocol service, or -1 when the car is unknown or has no matching protocol
     */
    public float getAverageConsumptionLastDays(final String vin, final int daysToConsider, final long minTripDistanceKm,
                                               final List<Integer> categoriesToConsiderId) {

        try {
            final List<EnumProtocol> protocols = getProtocolsByVin(vin);

            // V1 computes the average only for V1-only cars. Any car with BTA2 uses the BTA
            // service.
            if (protocols.contains(EnumProtocol.SMARTAPPS_V1) && !protocols.contains(EnumProtocol.BTA2)) {
                return smartAppsV1Service.getAverageConsumptionLastDays(vin, daysToConsider, minTripDistanceKm, categoriesToConsiderId);

            } else if (protocols.contains(EnumProtocol.BTA2)) {
                return btaService.getAverageConsumptionLastDays(vin, daysToConsider, minTripDistanceKm, categoriesToConsiderId);
            }

        } catch (UnknownCarException e) {
            LibLogger.get().e(getClass(), "getAverageConsumptionLastDays", ERROR_UNKNOWN_CAR_PROTOCOL, e);
        }

        // -1 signals an unknown car or a car with no matching protocol, so callers must check for
        // it before using the value as a consumption.
        return -1;
    }

    /**
     * Export the trips of the SmartApps V1 cars
     *
     * @param context  an application or activity context
     * @param vinToUse where to get the data
     * @param zipName  the name of the file to create
     */
    public Uri exportTripsToEmail(final Context context, final List<String> vinToUse, final String zipName) {
        // An empty input returns null without calling the V1 exporter.
        if (vinToUse.isEmpty()) {
            return null;
        }

        final List<String> filteredVin = new ArrayList<>();

        for (String vin : vinToUse) {

            // Only export the smartapps vins
            try {
                // Only VINs with SMARTAPPS_V1 are exported. Unknown VINs are logged and skipped,
                // so the exporter may receive an empty list.
                if (getProtocolsByVin(vin).contains(EnumProtocol.SMARTAPPS_V1)) {
                    filteredVin.add(vin);
                }
            } catch (UnknownCarException e) {
                LibLogger.get().e(getClass(), "exportTripsToEmail", "Ignoring Unknown car", e);
            }
        }

        return smartAppsV1Service.exportTrips(context, filteredVin, zipName);
    }

    /**
     * Import trips from a file
     *
     * @param context    the context to use
     * @param vinToUse   the car to import the data for
     * @param uriLogFile the file to import
     */
    public void importTrips(final Context context, final String vinToUse, final Uri uriLogFile) {
        smartAppsV1Service.importTrips(context, vinToUse, uriLogFile);
    }

    /**
     * Import trips from json data
     *
     * @param context             the context to use
     * @param vinToUse            the car to import the data for
     * @param jsonTrips           the data in json
     * @param convertDateTimeZone whether the dates should be converted
     * @return the result of the SmartApps V1 import
     */
    public int importTrips(final Context context, final String vinToUse, final String jsonTrips, final boolean convertDateTimeZone) {
        return smartAppsV1Service.importTrips(context, vinToUse, jsonTrips, convertDateTimeZone);
    }

    /**
     * Set culture for BTA Service
     */
    public void setCulture(String culture) {
        btaService.setCulture(culture);
    }

    public void setForceReload(boolean value) {
        btaService.setForceReload(value);
    }

    /**
     * In case of invalid token
     */
    public void onEvent(BOTokenInvalidEvent event) {
        // A token failure from the protocol layer is re-posted as the strategy event, so the app
        // can ask for a new token.
        bus.post(new CarProtocolStrategyTokenInvalidEvent());
    }

    /**
     * In case of incompatible API
     */
    public void onEvent(BOApiIncompatible event) {
        bus.post(new CarProtocolStrategyApiIncompatibleEvent());
    }

    /*
     * The BTA service posts the mmx forms of the protocol events: each is handed on in its older form.
     */
    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent event) {
        onEvent(new CarProtocolNewTripsEvent(event.getCarID(), CarProtocolStrategyService.<List<TripBO>>fromBta(event.getTripBOs(), TRIPS)));
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsErrorEvent event) {
        CarProtocolNewTripsErrorEvent error = new CarProtocolNewTripsErrorEvent(event.getCarID());
        error.setErrorCode(event.getErrorCode());
        onEvent(error);
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.ProtocolCarTripPositionSuccessEvent event) {
        onEvent(new ProtocolCarTripPositionSuccessEvent(event.getCarID(), event.getTripId(),
                CarProtocolStrategyService.<List<TripPositionBO>>fromBta(event.getPositionBOs(), POSITIONS)));
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.ProtocolCarTripPositionErrorEvent event) {
        ProtocolCarTripPositionErrorEvent error = new ProtocolCarTripPositionErrorEvent(event.getCarID());
        error.setErrorCode(event.getErrorCode());
        onEvent(error);
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsSuccessEvent event) {
        onEvent(new CarProtocolNewAlertsSuccessEvent(event.getVin(), CarProtocolStrategyService.<List<AlertBO>>fromBta(event.getAlerts(), ALERTS)));
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsErrorEvent event) {
        CarProtocolNewAlertsErrorEvent error = new CarProtocolNewAlertsErrorEvent(event.getCarID());
        error.setErrorCode(event.getErrorCode());
        onEvent(error);
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoSuccessEvent event) {
        onEvent(new CarProtocolCarInfoSuccessEvent(event.getCarID(), fromBta(event.getCarInfoBO(), CarInfoBO.class)));
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoErrorEvent event) {
        CarProtocolCarInfoErrorEvent error = new CarProtocolCarInfoErrorEvent(event.getCarID());
        error.setErrorCode(event.getErrorCode());
        onEvent(error);
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.BOTokenInvalidEvent event) {
        onEvent(new BOTokenInvalidEvent());
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible event) {
        onEvent(new BOApiIncompatible());
    }

    /*
     * The BTA service works on the mmx car-protocol BOs, the rest of this module on the older ones.
     * Both hold the same fields, except that the car's id is "carID" in the mmx BOs and "vin" in the
     * older ones, so a BO (or a list of them) is copied field by field through a JSON tree.
     */
    private static final Gson BO_GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                    return new JsonPrimitive(date.getTime());
                }
            })
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    return new Date(json.getAsLong());
                }
            })
            .create();
    private static final Type TRIPS = new TypeToken<List<TripBO>>() { }.getType();
    private static final Type ALERTS = new TypeToken<List<AlertBO>>() { }.getType();
    private static final Type POSITIONS = new TypeToken<List<TripPositionBO>>() { }.getType();
    private static final Type BTA_TRIPS = new TypeToken<List<com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO>>() { }.getType();

    private static <T> T fromBta(Object bos, Type type) {
        return copyBOs(bos, type, "carID", "vin");
    }

    private static <T> T toBta(Object bos, Type type) {
        return copyBOs(bos, type, "vin", "carID");
    }

    private static <T> T copyBOs(Object bos, Type type, String idFrom, String idTo) {
        JsonElement tree = BO_GSON.toJsonTree(bos);
        renameId(tree, idFrom, idTo);
        return BO_GSON.fromJson(tree, type);
    }

    private static void renameId(JsonElement element, String idFrom, String idTo) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                renameId(item, idFrom, idTo);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(idFrom)) {
                object.add(idTo, object.remove(idFrom));
            }
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                renameId(field.getValue(), idFrom, idTo);
            }
        }
    }
}
