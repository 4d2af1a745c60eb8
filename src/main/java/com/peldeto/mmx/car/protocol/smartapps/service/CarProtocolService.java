/*
 * Implements the car protocol interface on top of local storage: the trip, alert, autocheck,
 * vehicle-config and invalid-trip-parameter DAOs answer the queries, while several interface
 * methods do nothing. The selected vehicle is held in the vin field, with a stored preference as
 * fallback, and is handed to the Android background service that startService launches, binds,
 * flags as running and watches with an alarm; stopService undoes those steps. The binding callback
 * fills smartAppsAndroidService asynchronously, so it is null until the connection completes and
 * again after a disconnect. Alert titles, descriptions and levels are string resources whose names
 * are built from a prefix and a zero-padded alert code. Changes to invalid-trip parameters are
 * written through the DAO and then announced on the default EventBus.
 */
package com.peldeto.mmx.car.protocol.smartapps.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AutocheckDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam;
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParamDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.event.DeleteInvalidTripParamEvent;
import com.peldeto.mmx.car.protocol.smartapps.event.NewInvalidTripParamEvent;
import com.peldeto.mmx.car.protocol.smartapps.event.UpdateInvalidTripParamEvent;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.mmx.car.protocol.smartapps.export.TripsJSONExporter;
import com.peldeto.mmx.car.protocol.smartapps.export.TripsJSONImporter;
import com.peldeto.mmx.car.protocol.smartapps.export.TripsJSONOptimizedImporter;
import com.peldeto.mmx.car.protocol.smartapps.util.LoggerExtensionsKt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CarProtocolService implements CarProtocolInterfaceService {

  /**
   * Preference key read and then cleared by isFirstRun; its default of true means an absent key
   * counts as a first run.
   */
  private static final String PREFS_FIRST_RUN = "firstRun";

  /**
   * Component name to be used by the LibContext Logger.
   */
  public static final String LOG_COMPONENT_NAME = "CAR-PROTOCOL-SMARTAPPS-ALTRAN";

  /**
   * These prefixes are joined with the formatted alert code to form string resource names, e.g.
   * code "7" gives "ShortAlertVehicle_007", "AlertVehicle_007" and "criticity_007".
   */
  private static final String ALERT_TITLE_PREFIX = "ShortAlertVehicle_";
  private static final String ALERT_DESCRIPTION_PREFIX = "AlertVehicle_";
  private static final String ALERT_CRITICITY_PREFIX = "criticity_";

  /**
   * Used both as the trip gap that must pass before a new autocheck and as the number of recent
   * trips scanned for active alerts.
   */
  private static final int AUTOCHECK_NUMBER_TRIPS = 25;

  /**
   * Set through setVehicle; getVin falls back to the stored preference when this is null or empty.
   */
  private String vin;
  private Context context;
  /**
   * Assigned only by the callbacks in mConnection, so it stays null until bindService has
   * connected and becomes null again after a disconnect.
   */
  private SmartAppsAndroidService smartAppsAndroidService;
  private VehicleConfigService vehicleConfigService;
  private TripDAO tripDAO;
  private AlertDAO alertDAO;
  private AutocheckDAO autocheckDAO;
  private VehicleConfigDAO vehicleConfigDAO;
  private InvalidTripParamDAO invalidTripParamDAO;
  private int retryValue;

  public CarProtocolService(Context context) {
    LoggerExtensionsKt.info(this, "CarProtocolService()", "Version:1.6.11");
    // Only the application context is kept in the field, so this object does not hold a
    // shorter-lived context such as an activity; the service and DAOs below still receive the
    // context passed in.
    this.context = context.getApplicationContext();

    vehicleConfigService = new VehicleConfigService(context);
    tripDAO = new TripDAO(context);
    alertDAO = new AlertDAO(context);
    autocheckDAO = new AutocheckDAO(context);
    vehicleConfigDAO = new VehicleConfigDAO(context);
    invalidTripParamDAO = new InvalidTripParamDAO(context);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void setVehicle(final String vin) {
    LoggerExtensionsKt.verbose(this, "setVehicle", "vin: " + vin);
    // The vin is stored before registration, so a vehicle that is already registered still becomes
    // the selected one; the duplicate is only logged.
    this.vin = vin;
    try {
      vehicleConfigService.addVehicle(vin);
    } catch (ObjectAlreadyExistsException e) {
      LoggerExtensionsKt.warning(this, "setVehicle", "vin:" + vin + " already exist");

    }
  }

  @Override
  public void insertDataBO(String carID, List<AlertBO> alerts, List<TripBO> trips) {
    LoggerExtensionsKt.verbose(this, "insertDataBO", "carID: " + carID);
    /**
     * Nothing to do here.
     */
  }

  @Override
  public void activate(String carID, boolean authorization) {
    LoggerExtensionsKt.verbose(this, "activate", "vin: " + carID);
    /**
     * Nothing to do here.
     */
  }

  @Override
  public void recordPostion(String carID, boolean isUpdateDestination) {
    LoggerExtensionsKt.verbose(this, "recordPostion", "vin: " + carID);
    /**
     * Nothing to do here.
     */
  }

  @Override
  public boolean isConnected() {
    LoggerExtensionsKt.verbose(this, "isConnected", "");
    // The result is false in every case; the binding state only changes what gets logged.
    if (smartAppsAndroidService == null) {
      LoggerExtensionsKt.warning(this, "isConnected", "smartAppsAndroidService is null, isConnected -> false");
    }
    return false;
  }

  /**
   * @return VehicleConfigService
   */
  public VehicleConfigService getVehicleConfigService() {
    LoggerExtensionsKt.verbose(this, "getVehicleConfigService", "");
    return vehicleConfigService;
  }

  /**
   * Sets the VehicleConfigService
   *
   * @param vehicleConfigService VehicleConfigService
   */
  public void setVehicleConfigService(VehicleConfigService vehicleConfigService) {
    LoggerExtensionsKt.verbose(this, "setVehicleConfigService", "vehicleConfigService: " + vehicleConfigService);
    this.vehicleConfigService = vehicleConfigService;
  }

  @Override
  public void reloadCarInfo(String vin) {
    LoggerExtensionsKt.verbose(this, "reloadCarInfo", "vin: " + vin);
    /**
     * Nothing to do here.
     */
  }

  @Override
  public void reloadTrips(String vin, Date fromDate, Date toDate) {
    /**
     * Nothing to do here.
     */
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public List<TripPositionBO> getTripPositions(final String vin, long tripID) {
    LoggerExtensionsKt.verbose(this, "getTripPositions", "vin: " + vin + ", tripId: " + tripID);
    // A null trip leads to an empty list rather than null.
    TripBO trip = tripDAO.getTripById(vin, tripID);

    // At most two points come back, start before end, and each is added only when the trip carries
    // that car info.
    List<TripPositionBO> positions = new ArrayList<TripPositionBO>();

    if (trip != null) {
      if (trip.getCarInfoStart() != null) {
        // Add start position
        positions.add(
            new TripPositionBO(
                tripID,
                vin,
                trip.getCarInfoStart().getLatitude(),
                trip.getCarInfoStart().getLongitude(),
                trip.getCarInfoStart().getDateInfo().getTime()
            )
        );
      }

      if (trip.getCarInfoEnd() != null) {
        // Add end position
        positions.add(
            new TripPositionBO(
                tripID,
                vin,
                trip.getCarInfoEnd().getLatitude(),
                trip.getCarInfoEnd().getLongitude(),
                trip.getCarInfoEnd().getDateInfo().getTime()
            )
        );
      }
    }

    return positions;
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public TripBO getTripData(final String vin, long idTrip) {
    LoggerExtensionsKt.verbose(this, "getTripData", "vin: " + vin + ", idTrip: " + idTrip);
    return tripDAO.getTripById(vin, idTrip);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public TripBO getLatestTrip(final String vin) {
    LoggerExtensionsKt.verbose(this, "getTripData", "vin: " + vin);
    return tripDAO.getLastTrip(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public TripBO getEarliestTrip(String vin) {
    LoggerExtensionsKt.verbose(this, "getEarliestTrip", "vin: " + vin);
    return tripDAO.getFirstTrip(vin);
  }


  @Override
  /**
   * {@inheritDoc}
   */
  public List<TripBO> listTrips(final String vin) {
    LoggerExtensionsKt.verbose(this, "listTrips", "vin: " + vin);
    return tripDAO.getAllTrips(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public List<TripBO> listTripsByDates(final String vin, Date startDate, Date endDate) {
    LoggerExtensionsKt.verbose(this, "listTripsByDates", "vin: " + vin +
                               ", startDate: " + startDate + ", endDate: " + endDate);
    return tripDAO.getTripsByDates(vin, startDate, endDate);
  }

  @Override
  public List<TripBO> listTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categories) {
    LoggerExtensionsKt.verbose(this, "listTripsByDatesAndCategories", "vin: " + vin +
                               ", startDate: " + startDate + ", endDate: " + endDate);
    // A null or empty category list means no category filter, so both cases query by dates alone.
    if (categories == null || categories.isEmpty()) {
      return tripDAO.getTripsByDates(vin, startDate, endDate);
    } else {
      return tripDAO.getTripsByDatesAndCategories(vin, startDate, endDate, categories);
    }
  }

  @Override
  public void updateTrip(final TripBO tripBO) {
    LoggerExtensionsKt.verbose(this, "updateTrip", "tripBO: " + tripBO);
    tripDAO.updateTrip(tripBO);
  }

  @Override
  public void updateTrips(List<TripBO> listTripsBO) {
    LoggerExtensionsKt.verbose(this, "updateTrips", "trips: " + listTripsBO);
    tripDAO.updatesTrips(listTripsBO);
  }


  @Override
  /**
   * {@inheritDoc}
   */
  public boolean deleteTrip(String vin, long idTrip) {
    LoggerExtensionsKt.verbose(this, "deleteTrip", "vin: " + vin + ", " + idTrip);
    int rowDeleted = tripDAO.deleteTrip(vin, idTrip);

    // True only when exactly one row was removed; zero rows, as for an unknown trip id, gives
    // false.
    return rowDeleted == 1 ? true : false;
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public boolean deleteCar(String vin) {
    LoggerExtensionsKt.verbose(this, "deleteCar", "vin: " + vin);

    // The checks run left to right and stop at the first failure: a negative count from the trip
    // deletion skips deleting the alerts and the vehicle config, and a negative count from the
    // alert deletion skips the config removal.
    return tripDAO.deleteAllTrips(vin) >= 0 && alertDAO.deleteAllAlerts(vin) >= 0 && vehicleConfigService.deleteVehicleConfig(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public boolean deleteAlert(String vin, long idAlert) {
    LoggerExtensionsKt.verbose(this, "deleteAlert", "vin: " + vin + ", idAlert: " + idAlert);
    int rowDeleted = alertDAO.deleteAlertById(vin, idAlert);

    LoggerExtensionsKt.debug(this, "deleteAlert", "rowDeleted: " + rowDeleted);

    // Zero deleted rows still counts as success, so deleting an alert that is already gone returns
    // true; only a count above one or below zero gives false.
    return rowDeleted == 0 || rowDeleted == 1 ? true : false;
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public List<AlertBO> listAlerts(final String vin) {
    LoggerExtensionsKt.verbose(this, "listAlerts", "vin: " + vin);

    return alertDAO.getAllAlerts(vin);
  }

  /**
   * Returns the active alerts of the vehicle
   */
  @Override
  public List<AlertBO> getCurrentAlerts(final String vin) {
    LoggerExtensionsKt.verbose(this, "getCurrentAlerts", "vin: " + vin);

    return alertDAO.getAllActiveAlerts(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public CarInfoBO getCarInfo(String vin) {
    LoggerExtensionsKt.verbose(this, "getCarInfo", "vin: " + vin);

    // Car info is taken from the most recent trip; autocheck relies on it for the trip number and
    // the trip date.
    return tripDAO.getCarInfoFromLastTrip(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public CarInfoBO getCarInfoFirstTrip(String vin) {
    LoggerExtensionsKt.verbose(this, "getCarInfoFirstTrip", "vin: " + vin);

    return tripDAO.getCarInfoFromFirstTrip(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void startService() {
    LoggerExtensionsKt.info(this, "startService", "");
    Intent intent = new Intent(context, SmartAppsAndroidService.class);
    // The selected vin travels to the background service as an intent extra; getVin may take it
    // from preferences when none was set.
    intent.putExtra("EXTRA_VIN", getVin());

    // Start as a foreground service from Android O on
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From Android O on, a service started with startForegroundService must itself call
      // startForeground soon after starting.
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }

    // Binding is asynchronous: smartAppsAndroidService is assigned later in onServiceConnected,
    // not by the time this method returns.
    context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    // Set the service status
    SmartAppsAndroidService.setServiceRunning(context, true, getVin());
    // Start alarm to check if service has issues
    SmartAppsServiceAlarmReceiver.scheduleSmartAppsServiceCheck(context);
  }

  /**
   * Defines callbacks for service binding, passed to bindService()
   */
  private ServiceConnection mConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      // Bound to SmartAppsAndroidService, cast the IBinder and get the service instance
      SmartAppsAndroidService.SmartAppsServiceBinder binder = (SmartAppsAndroidService.SmartAppsServiceBinder) service;
      smartAppsAndroidService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      // Clearing the reference makes stopService skip the direct stop call once the connection to
      // the service is lost.
      smartAppsAndroidService = null;
    }
  };

  @Override
  /**
   * {@inheritDoc}
   */
  public void stopService() {
    LoggerExtensionsKt.info(this, "stopService", "");
    if (smartAppsAndroidService != null) {
      // Only a bound instance can be told to stop. If the binding never completed, the connection
      // is still unbound and the running flag and the alarm are reset.
      smartAppsAndroidService.stopService(true);
    }

    try {
      // unbindService throws IllegalArgumentException when this connection is not bound, e.g. when
      // stopService runs without an earlier startService; the error is logged and the shutdown
      // steps below still run.
      context.unbindService(mConnection);
    } catch (IllegalArgumentException e) {
      LoggerExtensionsKt.error(this, "stopService", "unbindService throwed IllegalArgumentException");
    }
    // Flag the service as not running
    SmartAppsAndroidService.setServiceRunning(context, false, null);
    // Cancel the alarm
    SmartAppsServiceAlarmReceiver.cancelSmartAppsServiceCheckAlarm(context);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public String getAlertTitle(AlertBO alert) {
    // The resource name is the title prefix plus the padded code; the result is null when no
    // string of that name exists.
    return getStringResourceByName(ALERT_TITLE_PREFIX + getFormattedAlertCode(alert.getCode()));
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public String getAlertDescription(AlertBO alert) {
    return getStringResourceByName(ALERT_DESCRIPTION_PREFIX + getFormattedAlertCode(alert.getCode()));
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public String getAlertTitle(String codeAlert) {
    // The String overloads perform the same lookups as the AlertBO ones, taking the code directly.
    return getStringResourceByName(ALERT_TITLE_PREFIX + getFormattedAlertCode(codeAlert));
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public String getAlertDescription(String codeAlert) {
    return getStringResourceByName(ALERT_DESCRIPTION_PREFIX + getFormattedAlertCode(codeAlert));
  }

  @Override
  public void reloadAlerts(String vin) {
    LoggerExtensionsKt.verbose(this, "reloadAlerts", "vin: " + vin);
    /**
     * Nothing to do here.
     */
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public String getAlertLevel(final String codeAlert) {
    LoggerExtensionsKt.verbose(this, "getAlertLevel", "codeAlert: " + codeAlert);
    // The criticity level is a string resource looked up like the title, so it is null for codes
    // that have no matching resource.
    return getStringResourceByName(ALERT_CRITICITY_PREFIX + getFormattedAlertCode(codeAlert));
  }

  /**
   * Get the string associated with the resource name
   *
   * @param resName Ressource name
   * @return string corresponding to the ressource name
   */
  private String getStringResourceByName(String resName) {
    // getIdentifier returns 0 when no string resource of that name exists in this package, and
    // that case yields null rather than an exception.
    int resId = context.getResources().getIdentifier(resName, "string",
        context.getPackageName());

    if (resId > 0) {
      try {
        return context.getString(resId);
      } catch (Exception e) {
        LoggerExtensionsKt.error(this, "getStringResourceByName", "Could not find string resource with name: " + resName);
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Gets the vin if set, else the vin of selected car
   *
   * @return the vin
   */
  private String getVin() {
    if (vin != null && !vin.isEmpty()) {
      LoggerExtensionsKt.verbose(this, "getVin", "vin: " + vin);
      return vin;
    } else {
      // Falls back to the vin saved under PREF_VIN_SELECTED in the default preferences, or an
      // empty string when none is saved.
      return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_VIN_SELECTED", "");
    }
  }

  /**
   * Adds a 0 prefix to numbered codes to get the associated translated values
   *
   * @param codeAlert
   *
   * @return the alert corresponding to codeAlert if exists
   */
  private String getFormattedAlertCode(final String codeAlert) {
    LoggerExtensionsKt.verbose(this, "getFormattedAlertCode", "codeAlert: " + codeAlert);
    try {
      // Numeric codes are padded to three digits: "7" gives "007", "42" gives "042", and "1234"
      // stays "1234". The fixed locale keeps the digits independent of the device language.
      return String.format(Locale.FRANCE, "%03d", Integer.valueOf(codeAlert));
    } catch (Exception e) {
      // If the code could not be formatted, just return the alert code
      LoggerExtensionsKt.error(this, "getFormattedAlertCode", "Could not format alert code: " + codeAlert);
      return codeAlert;
    }
  }

  @Override
  public boolean renewTokens() {
    return false;
  }

  /**
   * @param vin to check trips
   * @return true if autochecks are needed. Return false by default
   */
  @Override
  public boolean autocheck(String vin) {
    LoggerExtensionsKt.verbose(this, "autocheck", "vin: " + vin);

    boolean needAutocheck = false;

    CarInfoBO carInfoBO = getCarInfo(vin);

    if (carInfoBO != null) {
      Date carInfoDate = carInfoBO.getDateInfo();

      if (carInfoDate != null) {
        Date curDate = new Date();
        // One day before now; the last trip must be newer than this for a check to start.
        Calendar curDatePreviousDay = Calendar.getInstance();
        curDatePreviousDay.setTime(curDate);
        curDatePreviousDay.add(Calendar.DATE, -1);

        // -1 means that no trip number has been stored yet for this vin.
        long autoCheckTripNumber = autocheckDAO.getAutocheckTripIdByVIN(vin);

        // Example: with 100 stored, a last trip numbered 126 qualifies because 100 + 25 < 126,
        // provided that trip is dated within the last 24 hours, while 125 does not qualify. The
        // stored number is then replaced by 126 even when the maintenance test below fails, so the
        // next check waits another 25 trips.
        if (autoCheckTripNumber == -1) {
          // First run, store the vin and trip number. Trips will be checked on the next trip
          autocheckDAO.insertOrUpdateAutocheckTripId(vin, carInfoBO.getTripNumber());
        } else if (autoCheckTripNumber + AUTOCHECK_NUMBER_TRIPS < carInfoBO.getTripNumber() &&
                   carInfoDate.getTime() > curDatePreviousDay.getTime().getTime()) {
          // We store the trip id with the vin
          autocheckDAO.insertOrUpdateAutocheckTripId(vin, carInfoBO.getTripNumber());

          // The 60-day limit counts from now; a null next maintenance date leaves the distance
          // test alone to decide.
          Calendar curDatePlus60Days = Calendar.getInstance();
          curDatePlus60Days.setTime(curDate);
          curDatePlus60Days.add(Calendar.DATE, 60);

          // The autochecks are requested when :
          // - The next maintenance is more than 60 days away, or its remaining
          // distance is more than 2000
          // - And no alert is active over the last trips
          if ((carInfoBO.getNextMaintenanceAsDate() != null && carInfoBO.getNextMaintenanceAsDate().getTime() > curDatePlus60Days.getTimeInMillis()) ||
              carInfoBO.getNextMaintenanceDistance() > 2 * 1000) {
            // The alert scan covers the last AUTOCHECK_NUMBER_TRIPS trips ending at the current
            // trip number, and an empty result yields true.
            needAutocheck = alertDAO.getAllActiveAlertsForLastTrips(vin, carInfoBO.getTripNumber(),
                                                                    AUTOCHECK_NUMBER_TRIPS).isEmpty();
          }
        }
      }
    }

    // False when the car info or its date is missing, on the first run for this vin, when too few
    // trips have passed, or when the last trip is older than a day.
    return needAutocheck;
  }

  @Override
  public boolean isDestinationFunctionAvailable(String vin) {
    LoggerExtensionsKt.verbose(this, "isDestinationFunctionAvailable", "vin: " + vin);
    // Any failure, including a vehicle that is not registered or a null result, yields false.
    try {
      final VehicleConfigBO vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
      return vehicleConfigBO.isDestinationFeatureAvailable();
    } catch (Exception e) {
      LoggerExtensionsKt.error(this, "isDestinationFunctionAvailable", "Could not found for vehicle: " + vin);
      return false;
    }
  }

  @Override
  public float getAverageConsumptionLastDays(String vin, int days, long tripDistanceInMeters, List<Integer> categories) {
    LoggerExtensionsKt.verbose(this, "getAverageConsumptionLastDays", "vin: " + vin + ", numberOfDays: " + days);
    List<TripBO> trips = null;

    // A positive day count limits the trips to the span from midnight that many days ago up to
    // now, e.g. days = 7 on a Wednesday at 15:30 starts at the previous Wednesday 00:00:00, with
    // milliseconds left as they are. Zero or a negative count uses every trip of the vehicle.
    if (days > 0) {
      Calendar endDate = Calendar.getInstance();
      Calendar startDate = Calendar.getInstance();
      startDate.add(Calendar.DAY_OF_MONTH, -days);
      startDate.set(Calendar.MINUTE, 0);
      startDate.set(Calendar.HOUR_OF_DAY, 0);
      startDate.set(Calendar.SECOND, 0);

      // A null category list skips the category filter; an empty list also ends up unfiltered
      // through listTripsByDatesAndCategories.
      if (categories == null) {
        trips = listTripsByDates(vin, startDate.getTime(), endDate.getTime());
      } else {
        trips = listTripsByDatesAndCategories(vin, startDate.getTime(), endDate.getTime(), categories);
      }
    } else {
      trips = listTrips(vin);
    }

    if (trips != null) {
      float totalDistance = 0f;
      float totalConsumption = 0;
      for (TripBO trip : trips) {
        // Trips shorter than tripDistanceInMeters are left out of both totals.
        if (trip.getDistance() >= tripDistanceInMeters) {
          totalConsumption += trip.getConsumption();
          totalDistance += trip.getDistance();
        }
      }
      // The result is consumption per 100 units of distance: trips of 10000 and 5000 with
      // consumption 0.6 and 0.4 and a threshold of 6000 keep only the first, giving 0.6 * 100 /
      // 10000 = 0.006. A zero total distance, such as when no trip passes the filter, returns 0
      // instead of dividing.
      return Float.floatToRawIntBits(totalDistance) != 0 ? (totalConsumption * 100) / totalDistance : 0;
    } else {
      // -1 marks a null trip list, distinct from the 0 returned for an empty or fully filtered
      // list.
      return -1f;
    }
  }

  @Override
  public void resetActivation(String vin) {
    LoggerExtensionsKt.verbose(this, "resetActivation", "vin: " + vin);
    try {
      VehicleConfigBO vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
      if (vehicleConfigBO != null) {
        // Setting the pending flag back to true makes the vehicle need activation again;
        // activateVehicle clears it.
        vehicleConfigBO.setActivationPending(true);
        vehicleConfigDAO.updateRegisteredVehicle(vehicleConfigBO);
      }
    } catch (ObjectNotFoundException e) {
      LoggerExtensionsKt.warning(this, "resetActivation", "Vehicle info not exist, vin: " + vin);
    }
  }

  /**
   * Marks the registered vehicle as no longer pending activation
   *
   * @param vin
   */
  public void activateVehicle(final String vin) {
    LoggerExtensionsKt.verbose(this, "activateVehicle", "vin: " + vin);
    try {
      VehicleConfigBO vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
      if (vehicleConfigBO != null) {
        // The activation is validated : reset activation_pending
        vehicleConfigBO.setActivationPending(false);
        // The updated config is written back only when the DAO returned a vehicle; a missing
        // vehicle is only logged.
        vehicleConfigDAO.updateRegisteredVehicle(vehicleConfigBO);
      }
    } catch (ObjectNotFoundException e) {
      LoggerExtensionsKt.warning(this, "activateVehicle", "Vehicle info not exist, vin: " + vin);
    }
  }

  @Override
  public void importTrips(Context context, String selectedCarVIN, Uri fileToImport) {
    LoggerExtensionsKt.verbose(this, "importTrips", "selectedCarVIN: " + selectedCarVIN);

    // Both Uri variants use the optimized importer; only the deprecated path-based variant uses
    // TripsJSONImporter.
    TripsJSONOptimizedImporter importer = new TripsJSONOptimizedImporter(context);
    importer.importFile(context, selectedCarVIN, fileToImport);
  }

  @Override
  public int importTrips(Context context, String selectedCarVIN, Uri fileToImport, boolean deleteExisting) {
    LoggerExtensionsKt.verbose(this, "importTrips", "importTrips: " + selectedCarVIN);

    TripsJSONOptimizedImporter importer = new TripsJSONOptimizedImporter(context);
    // The returned count comes from the importer, and deleteExisting is passed to it unchanged.
    return importer.importFile(context, selectedCarVIN, fileToImport, deleteExisting);
  }

  @Override
  @Deprecated
  public int importTrips(Context context, String selectedCarVIN, String fileToImport, boolean deleteExisting) {
    TripsJSONImporter importer = new TripsJSONImporter(context);
    return importer.importFile(selectedCarVIN, fileToImport, deleteExisting);
  }

  @Override
  public List<Integer> getInvalidTripIdForVin(String vin) {
    LoggerExtensionsKt.verbose(this, "getInvalidTripIdForVin", "vin: " + vin);
    // All invalid-trip parameters are fetched as one string, not filtered by vin, and the trip DAO
    // applies them to this vin's trips.
    String invalidTripParams = invalidTripParamDAO.getAllInvalidTripParams();

    return tripDAO.getInvalidTripsID(vin, invalidTripParams);
  }

  @Override
  public Uri exportTrips(Context context, List<String> selectedCarVIN, String filePath) {
    LoggerExtensionsKt.verbose(this, "getInvalidTripIdForVin", "vins: " + selectedCarVIN);
    // An empty vin list returns null without creating an exporter.
    if (selectedCarVIN.isEmpty()) {
      return null;
    } else {
      TripsJSONExporter exporter = new TripsJSONExporter(context, filePath);
      return exporter.export(context, selectedCarVIN);
    }
  }

  @Override
  public void setCulture(String culture) {
    /**
     * Currently nothing to do.
     */
  }

  @Override
  public void setForceReload(boolean forceReload) {
    /**
     * Currently nothing to do.
     */
  }

  public void setRetryValue(int retryValue) {
    LoggerExtensionsKt.verbose(this, "setRetryValue", "retryValue: " + retryValue);
    this.retryValue = retryValue;
  }

  public void addInvalidParameter(InvalidTripParam invalidTripParam) throws ObjectAlreadyExistsException {
    LoggerExtensionsKt.verbose(this, "addInvalidParameter", "invalidTripParam: " + invalidTripParam);
    try {
      invalidTripParamDAO.insertParam(invalidTripParam);
      // The event is posted only after the insert succeeds, so subscribers are never told about a
      // rejected duplicate.
      EventBus.getDefault().post(new NewInvalidTripParamEvent(invalidTripParam.getNameParam(), invalidTripParam.getValueParam(), invalidTripParam.getOperatorParam()));
    } catch (SQLiteConstraintException sqlException) {
      // A constraint violation is rethrown as a new SQLiteConstraintException with a fixed
      // message.
      throw new SQLiteConstraintException("params  already exists in database");
    }
  }

  public void updateInvalidParameter(InvalidTripParam invalidTripParam) {
    LoggerExtensionsKt.verbose(this, "updateInvalidParameter", "invalidTripParam: " + invalidTripParam);
    invalidTripParamDAO.updateParam(invalidTripParam);
    // The DAO write comes first and the event follows, carrying the parameter's name, value and
    // operator; deletion below follows the same order.
    EventBus.getDefault().post(new UpdateInvalidTripParamEvent(invalidTripParam.getNameParam(), invalidTripParam.getValueParam(), invalidTripParam.getOperatorParam()));
  }

  public void deleteInvalidParameter(InvalidTripParam invalidTripParam) {
    LoggerExtensionsKt.verbose(this, "deleteInvalidParameter", "invalidTripParam: " + invalidTripParam);
    invalidTripParamDAO.deleteParam(invalidTripParam);
    EventBus.getDefault().post(new DeleteInvalidTripParamEvent(invalidTripParam.getNameParam(), invalidTripParam.getValueParam(), invalidTripParam.getOperatorParam()));
  }

  /**
   * Return true if it is first run
   *
   * @return boolean true if first run
   */
  private boolean isFirstRun() {
    LoggerExtensionsKt.debug(this, "isFirstRun", "");
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    // The flag is read with a default of true and then set to false, so only the first call after
    // the key is absent returns true. apply changes the in-memory value at once and writes to disk
    // in the background.
    final boolean firstRun = preferences.getBoolean(PREFS_FIRST_RUN, true);
    preferences.edit().putBoolean(PREFS_FIRST_RUN, false).apply();

    return firstRun;
  }
}
