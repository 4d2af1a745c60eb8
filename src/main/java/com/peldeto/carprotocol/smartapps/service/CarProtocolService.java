/*
 * Implements the car-protocol interface on top of local storage: trip, alert, autocheck and
 * vehicle-config DAOs answer the queries. Alert titles, descriptions and levels are looked up as
 * string resources named by a prefix plus a three-digit code. setVehicle records and registers the
 * VIN this instance works on, and startService and stopService pass that stored VIN to
 * SmartAppsAndroidService, so setVehicle must come first. autocheck and
 * getAverageConsumptionLastDays derive their results from the last trip and from trip lists. The
 * reload, culture and force-reload methods have empty bodies here.
 */
package com.peldeto.carprotocol.smartapps.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.interfaces.bo.TripPositionBO;
import com.peldeto.carprotocol.interfaces.service.CarProtocolInterfaceService;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.AutocheckDAO;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.carprotocol.smartapps.export.TripsJSONExporter;
import com.peldeto.carprotocol.smartapps.export.TripsJSONImporter;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Service class that implements {@link com.peldeto.carprotocol.interfaces.service.CarProtocolInterfaceService}.
 */

public class CarProtocolService implements CarProtocolInterfaceService {

    /**
     * Resource-name prefixes; the formatted three-digit code is appended, as in
     * ShortAlertVehicle_007.
     */
    private static final String ALERT_TITLE_PREFIX = "ShortAlertVehicle_";
    private static final String ALERT_DESCRIPTION_PREFIX = "AlertVehicle_";
    private static final String ALERT_CRITICITY_PREFIX = "criticity_";
    /**
     * How many trips must pass beyond the stored autocheck baseline, and the size of the
     * recent-trip window checked for active alerts.
     */
    private static final int AUTOCHECK_NUMBER_TRIPS = 25;
    private Context context;
    private VehicleConfigService vehicleConfigService;
    private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private AutocheckDAO autocheckDAO;
    /**
     * Set only by setVehicle and read by startService and stopService; every other method takes
     * its VIN as a parameter.
     */
    private String vin;
    private VehicleConfigDAO vehicleConfigDAO;

    public CarProtocolService(Context context) {

        // The field keeps the application context for resource lookups and service start and stop,
        // while the DAOs receive the context passed in.
        this.context = context.getApplicationContext();
        vehicleConfigService = new VehicleConfigService(context);
        tripDAO = new TripDAO(context);
        alertDAO = new AlertDAO(context);
        autocheckDAO = new AutocheckDAO(context);
        vehicleConfigDAO = new VehicleConfigDAO(context);
    }

    /**
     * Set the vin to work on.
     *
     * @param vin
     */
    @Override
    public void setVehicle(String vin) {
        this.vin = vin;

        try {
            // Registering an existing VIN throws ObjectAlreadyExistsException, which is only
            // logged, so calling setVehicle again for the same VIN just writes a log line.
            vehicleConfigService.addVehicle(this.vin);
        } catch (ObjectAlreadyExistsException toe) {
            LibLogger.getOnServer().i(getClass(), "setVehicle",
                    "This vehicle (VIN = %s) was already configured in the database", vin);
        }
    }

    /**
     * No-op here, as are reloadTrips and reloadAlerts.
     */
    @Override
    public void reloadCarInfo(String vin) {
    }

    @Override
    public List<TripPositionBO> getTripPositions(String vin, long tripId) {
        // Returns at most two positions, start then end, each taken from the stored trip's car
        // info. An unknown trip or missing car info gives a shorter or empty list, never null.
        TripBO tripBO = tripDAO.getTripById(vin, tripId);
        List<TripPositionBO> list = new ArrayList<TripPositionBO>();
        if (tripBO != null) {
            if (tripBO.getCarInfoStart() != null) {
                list.add(new TripPositionBO(tripId, vin,
                        tripBO.getCarInfoStart().getLatitude(),
                        tripBO.getCarInfoStart().getLongitude(),
                        tripBO.getCarInfoStart().getDateInfo().getTime()));
            }
            if (tripBO.getCarInfoEnd() != null) {
                list.add(new TripPositionBO(tripId, vin,
                        tripBO.getCarInfoEnd().getLatitude(),
                        tripBO.getCarInfoEnd().getLongitude(),
                        tripBO.getCarInfoEnd().getDateInfo().getTime()));
            }
        }
        return list;
    }

    @Override
    public TripBO getTripData(String vin, long idTrip) {
        return tripDAO.getTripById(vin, idTrip);
    }

    @Override
    public List<TripBO> listTrips(String vin) {
        return tripDAO.getAllTrips(vin);
    }

    @Override
    public List<TripBO> listTripsByDates(String vin, Date startDate, Date endDate) {
        return tripDAO.getTripsByDates(vin, startDate, endDate);
    }

    @Override
    public List<TripBO> listTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categoryIds) {
        // A null or empty category list means no category filter.
        return (((categoryIds == null) || categoryIds.isEmpty()) ?
                tripDAO.getTripsByDates(vin, startDate, endDate) : tripDAO.getTripsByDatesAndCategories(vin, startDate, endDate, categoryIds));
    }

    @Override
    public void updateTrip(TripBO tripBO) {
        tripDAO.updateTrip(tripBO);
    }

    @Override
    public void updateTrips(List<TripBO> trips) {
        tripDAO.updatesTrips(trips);
    }

    @Override
    public boolean deleteTrip(String vin, long idTrip) {
        // True only when exactly one row was removed; zero rows gives false.
        return tripDAO.deleteTrip(vin, idTrip) == 1;
    }

    @Override
    public void reloadTrips(String vin) {
    }

    @Override
    public boolean deleteCar(String vin) {
        // Evaluated left to right with short-circuit: trips, then alerts, then the vehicle config.
        // A negative count stops before the later deletions.
        return (tripDAO.deleteAllTrips(vin) >= 0) &&
                (alertDAO.deleteAllAlerts(vin) >= 0) &&
                vehicleConfigService.deleteVehicleConfig(vin);
    }

    @Override
    public boolean deleteAlert(String vin, long idAlert) {
        int nbDeleted = alertDAO.deleteAlertById(vin, idAlert);
        // Deleting an alert that does not exist (zero rows) still reports success.
        return (nbDeleted == 0) || (nbDeleted == 1);
    }

    @Override
    public List<AlertBO> listAlerts(String vin) {
        return alertDAO.getAllAlerts(vin);
    }

    @Override
    public List<AlertBO> getCurrentAlerts(String vin) {
        return alertDAO.getAllActiveAlerts(vin);
    }

    @Override
    public CarInfoBO getCarInfo(String vin) {
        return tripDAO.getCarInfoFromLastTrip(vin);
    }

    @Override
    public void startService() {
        LibLogger.getOnServer().i(getClass(), "startService", "starting SmartAppsAndroidService...");
        // The VIN extra is the one stored by setVehicle and is null if setVehicle was never
        // called; the running flag is recorded under the same VIN.
        Intent i = new Intent(context, SmartAppsAndroidService.class);
        i.putExtra("EXTRA_VIN", vin);
        context.startService(i);
        SmartAppsAndroidService.setServiceRunning(context, true, vin);
    }

    @Override
    public void stopService() {
        LibLogger.getOnServer().i(getClass(), "stopService", "stopping SmartAppsAndroidService...");
        Intent i = new Intent(context, SmartAppsAndroidService.class);
        context.stopService(i);
        SmartAppsAndroidService.setServiceRunning(context, false, vin);
    }

    @Override
    public String getAlertTitle(AlertBO alertBO) {
        return getStringResourceByName(ALERT_TITLE_PREFIX + getFormattedAlertCode(alertBO.getCode()));
    }

    @Override
    public String getAlertDescription(AlertBO alertBO) {
        return getStringResourceByName(ALERT_DESCRIPTION_PREFIX + getFormattedAlertCode(alertBO.getCode()));
    }

    @Override
    public void reloadAlerts(String vin) {

    }

    /**
     * Get the criticality of a specific Alert.
     *
     * @param codeAlert alert code
     */
    @Override
    public String getAlertLevel(String codeAlert) {
        return getStringResourceByName(ALERT_CRITICITY_PREFIX + getFormattedAlertCode(codeAlert));
    }

    private String getStringResourceByName(String resourceName) {
        String resourceValue = null;
        // getIdentifier returns 0 when no string resource has that name, so unknown codes yield
        // null. Exceptions from getString are logged and also yield null.
        int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        if (resId > 0) {
            try {
                resourceValue = context.getString(resId);
            } catch (Exception e) {
                LibLogger.getOnServer().e(getClass(), "getStringResourceByName",
                        "Could not find string resource with name" + resourceName, e);
            }
        }
        return resourceValue;
    }

    private String getFormattedAlertCode(String codeAlert) {

        try {
            // Zero-pads numeric codes to three digits: 7 becomes 007, 42 becomes 042 and 1234
            // stays 1234. A non-numeric or null code throws inside the try and is returned
            // unchanged.
            codeAlert = String.format(Locale.FRANCE, "%03d", Integer.valueOf(codeAlert));
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getFormattedAlertCode", "Could not format alert code = %s to 0xx", codeAlert);
        }
        return codeAlert;
    }

    /**
     * The first call for a VIN only stores the last trip's number as baseline and returns false.
     * Later calls return true only when more than 25 trips have passed since the baseline, the
     * last trip is under 24 hours old, maintenance is not close, and the last 25 trips hold no
     * active alert.
     */
    @Override
    public boolean autocheck(String vin) {

        boolean result = false;
        CarInfoBO carInfoLastTrip = getCarInfo(vin);

        if (carInfoLastTrip != null && carInfoLastTrip.getDateInfo() != null) {
            Date dateLastTrip = carInfoLastTrip.getDateInfo();
            Date now = new Date();
            Calendar calendar24HAgo = Calendar.getInstance();
            calendar24HAgo.setTime(now);
            calendar24HAgo.add(Calendar.DAY_OF_MONTH, -1);

            long autocheckTripId = autocheckDAO.getAutocheckTripIdByVIN(vin);
            // -1 means no baseline is stored yet for this VIN.
            if (autocheckTripId == -1) {
                autocheckDAO.insertOrUpdateAutocheckTripId(vin, carInfoLastTrip.getTripNumber());
            } else if ((autocheckTripId + AUTOCHECK_NUMBER_TRIPS < carInfoLastTrip.getTripNumber()) &&
                    dateLastTrip.getTime() > calendar24HAgo.getTime().getTime()) {

                // The baseline moves forward whenever the trip-count and 24-hour checks pass, even
                // if later checks make the result false. For example, with baseline 100, a last
                // trip of 126 passes (125 < 126) but 125 does not.
                autocheckDAO.insertOrUpdateAutocheckTripId(vin, carInfoLastTrip.getTripNumber());

                Calendar calendar60DaysFromNow = Calendar.getInstance();
                calendar60DaysFromNow.setTime(now);
                calendar60DaysFromNow.add(Calendar.DAY_OF_MONTH, 60);

                // Grouping is (date known and more than 60 days away) or distance above 2000, and
                // in either case no active alerts.
                if (((carInfoLastTrip.getNextMaintenanceAsDate() != null) &&
                        (carInfoLastTrip.getNextMaintenanceAsDate().getTime() >
                                calendar60DaysFromNow.getTimeInMillis())
                        || (carInfoLastTrip.getNextMaintenanceDistance() > 2000))
                        && alertDAO.getAllActiveAlertsForLastTrips(vin,
                        carInfoLastTrip.getTripNumber(),
                        AUTOCHECK_NUMBER_TRIPS).isEmpty()) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isDestinationFunctionAvailable(String vin) {
        boolean destinationFeatureAvailable = false;
        try {
            // Any exception from the lookup, such as an unregistered VIN, yields false.
            destinationFeatureAvailable =
                    vehicleConfigDAO.getRegisteredVehicle(vin).isDestinationFeatureAvailable();
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "isDestinationFunctionAvailable", "Could not found for vehicle = " + vin, e);
        }
        return destinationFeatureAvailable;
    }

    @Override
    public float getAverageConsumptionLastDays(String vin, int numberOfDays,
                                               long minTripDistanceKm, List<Integer> categoryIds) {
        List<TripBO> trips;
        Calendar cal2, cal1;
        // Stays -1 only if the trip list is null; becomes 0 when no qualifying distance is found.
        float globalTripMapConsumption = -1f;
        float distanceTotalKm = 0f;
        // A positive day count limits trips to the span from midnight N days ago until now; zero
        // or negative uses every trip of the VIN.
        if (numberOfDays > 0) {
            cal2 = Calendar.getInstance();
            cal1 = Calendar.getInstance();
            cal1.add(Calendar.DAY_OF_MONTH, -numberOfDays);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.HOUR_OF_DAY, 0);
            cal1.set(Calendar.SECOND, 0);
            // A null category list filters by date only; an empty one also ends up date-only
            // through listTripsByDatesAndCategories.
            if (categoryIds == null) {
                trips = listTripsByDates(
                        vin,
                        cal1.getTime(),
                        cal2.getTime());
            } else {
                trips = listTripsByDatesAndCategories(
                        vin,
                        cal1.getTime(),
                        cal2.getTime(),
                        categoryIds);
            }
        } else {
            trips = listTrips(vin);
        }
        if (trips != null) {
            float numerator = 0f; // dividende
            for (TripBO item : trips) {
                // Trips shorter than minTripDistanceKm add neither consumption nor distance.
                if (item.getDistance() >= minTripDistanceKm) {
                    numerator += item.getConsumption();
                    distanceTotalKm += item.getDistance();
                }
            }
            // The result is total consumption per 100 km of total distance: trips of 10 km using
            // 0.6 and 20 km using 1.2 give 1.8 * 100 / 30 = 6.0. The raw-bits test is true only
            // for a +0.0 distance, which returns 0 instead of dividing.
            globalTripMapConsumption = Float.floatToRawIntBits(distanceTotalKm) == 0 ? 0f :
                    numerator * 100f / distanceTotalKm;
        }
        return globalTripMapConsumption;
    }

    @Override
    public void setCulture(String newCulture) {
    }

    @Override
    public void setForceReload(boolean forceReload) {
    }

    /**
     * Marks the registered vehicle as pending activation; a missing registration is logged as a
     * warning and nothing changes.
     */
    public void resetActivation(String vin) {
        try {
            VehicleConfigBO vehicleConfig = vehicleConfigDAO.getRegisteredVehicle(vin);
            if (vehicleConfig != null) {
                vehicleConfig.setActivationPending(true);
                vehicleConfigDAO.updateRegisteredVehicle(vehicleConfig);
            }
        } catch (ObjectNotFoundException e) {
            LibLogger.get().w(getClass(), "resetActivation",
                    "Vehicle info not existing yet for vin =" + vin);
        }
    }

    /**
     * Clears the pending-activation flag, the counterpart of resetActivation.
     */
    public void activateVehicle(String vin) {
        try {
            VehicleConfigBO vehicleConfig = vehicleConfigDAO.getRegisteredVehicle(vin);
            if (vehicleConfig != null) {
                vehicleConfig.setActivationPending(false);
                vehicleConfigDAO.updateRegisteredVehicle(vehicleConfig);
            }
        } catch (ObjectNotFoundException e) {
            LibLogger.get().w(getClass(), "activateVehicle",
                    "Vehicle info not existing yet for vin =" + vin);
        }
    }

    /**
     * Imports a trip file from the URI for the given VIN; the overload below reads JSON text
     * instead and returns the importer's result.
     */
    public void importTrips(Context context, String selectedCarVIN, Uri uri) {
        new TripsJSONImporter(context).importFile(context, selectedCarVIN, uri);
    }

    public int importTrips(Context context, String selectedCarVIN, String jsonString,
                           boolean convertDateToTimezone) {
        return new TripsJSONImporter(context).importFile(selectedCarVIN, jsonString, convertDateToTimezone);
    }

    public Uri exportTrips(Context context, List<String> vins, String filename) {
        Uri uri;
        // An empty VIN list returns null without creating an exporter.
        if (vins.isEmpty()) {
            uri = null;
        } else {
            TripsJSONExporter exporter = new TripsJSONExporter(context, filename);
            uri = exporter.export(context, vins);
        }
        return uri;
    }
}
