package com.peldeto.mmx.car.protocol.smartapps.cea.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.smartapps.cea.R;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.CarActivationDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.CarInfoConnexionDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParamDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.DeleteInvalidTripParamEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.NewInvalidTripParamEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.UpdateInvalidTripParamEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.cea.mapper.TripBoConverterKt;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service used to communicate with the car protocol, via SmartApps CEA.
 */
public class CarProtocolService implements CarProtocolInterfaceService {

  private final static String PREFS_NAME = "PrefsFile";
  private static final String PREFS_FIRST_RUN = "firstRun";
  private static final String VIN_DATA = "currentVin";
  private static final String CEA_ENV = "prefceaenv";
  private final static String URL = "url";
  private static final String LAST_UIN_DATA = "lastUin";
  private static final String DATA_FORMAT_PATTERN = "dd-MMM-yyyy HH:mm:ss";
  private static final String DATA_CONTROL = "dataControl";

  /**
   * CEA protocol
   */
  private static final String PROTOCOL_NAME = "CEA";
  private static final String ALERT_TITLE_PREFIX = "ShortAlertVehicle_";
  private static final String ALERT_DESCRIPTION_PREFIX = "AlertVehicle_";
  private static final String ALERT_CRITICITY_PREFIX = "criticity_";

  public static final int PRE_PRODUCTION_ENVIRONMENT = 0;
  public static final int PRODUCTION_ENVIRONMENT = 1;

  boolean isRenewingYesToken = false;
  /**
   * One day is 86400000 ms, so this is 604800000 ms; it still fits in an int (max about 2.147e9).
   */
  int carDataLifeTime = 86400000 * 7; // 1 week
  private TripDAO tripDAO;
  private AlertDAO alertDAO;
  private VehicleConfigDAO vehicleConfigDAO;
  private CarActivationDAO carActivationDAO;
  private CarInfoConnexionDAO carInfoConnexionDAO;
  private InvalidTripParamDAO invalidTripParamDAO;
  private VehicleConfigService vehicleConfigService;

  private boolean internetStatus;
  private Context context;
  private SmartAppsCEAAndroidService smartAppsAndroidService;
  private String vin;
  private String brand;
  private String uin;
  private String environment; // L'environnement soit PROD ou PREPROD

  private int retryValue = 3;
  private static final int AUTOCHECK_NUMBER_TRIPS = 25;
  /**
   * Copy-on-write list so readers may iterate while other threads add or remove entries without a
   * ConcurrentModificationException.
   */
  private final List<Long> tripNotNotified = new CopyOnWriteArrayList<>();

  /**
   *
   * @param context context::instance of the application
   * @param environment Environment.PROD ou Environment.PREPROD
   */
  public CarProtocolService(Context context, Environment environment) {
    // Only the application context is kept, so this service never holds an Activity alive; the
    // DAOs below still receive the caller's context as given.
    this.context = context.getApplicationContext();
    this.vehicleConfigService = new VehicleConfigService(context);
    this.tripDAO = new TripDAO(context);
    this.alertDAO = new AlertDAO(context);
    this.vehicleConfigDAO = new VehicleConfigDAO(context);
    this.carActivationDAO = new CarActivationDAO(context);
    this.carInfoConnexionDAO = new CarInfoConnexionDAO(context);
    this.invalidTripParamDAO = new InvalidTripParamDAO(context);

    // The chosen environment is stored under the "prefceaenv" key, and the URL choice below reads
    // that same key, so the argument decides the server here.
    saveSharedPreferencesData(CEA_ENV, environment.name());
    // Falls back to "" when the key is absent; anything other than exactly "PROD" selects the
    // pre-production server.
    this.environment = PreferenceManager.getDefaultSharedPreferences(context).getString(
        CEA_ENV,"");
    String url = this.context.getString(R.string.cea_car_protocol_server_preprod);
    if("PROD".equals(this.environment)) {
      url = this.context.getString(R.string.cea_car_protocol_server_prod);
    }

    Logger.get(context).i(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "CarProtocolService",
        "CarProtocolService :Version:" + getVersion() +
            "\nurl:" + url +
            "\nEnv:" + this.environment);
    // The selected server URL is persisted so other components can read it from the default
    // preferences under "url".
    saveSharedPreferencesData(URL, url);
  }

  /**
   * Set the brand of the vehicle connected to the application.
   */
  public void setBrand(String brand) {
    this.brand = brand;
  }

  @Override
  public void setVehicle(String vin) {
    // A null VIN falls back to the selected VIN in preferences, which may itself be null and is
    // then stored and passed on as null.
    if (vin == null) {
      vin = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_VIN_SELECTED", null);
    }
    this.vin = vin;
    saveCurrentVin(vin);
    // Adding an already known vehicle is expected; the duplicate exception is logged at info level
    // and ignored.
    try {
      this.vehicleConfigService.addVehicle(this.vin);
    } catch (ObjectAlreadyExistsException e) {
      Logger.get(context).i(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "setVehicle", "This vehicle (VIN = %s) was already configured in the database", vin);
    }
  }

  /**
   * Permet d'inserer en base des données MMA
   * @param vin vin
   * @param alertCollection alertCollection
   * @param tripCollection TripCollection
   */
  @Override
  public void insertDataBO( String vin, List<AlertBO> alertCollection, List<TripBO> tripCollection) {
    // Null or empty VIN aborts the whole import, alerts and trips alike.
    if(vin == null || vin.isEmpty()) {
      Logger.get().w(this.getClass(), "insertDataBO", "vin is invalid: %vin",vin);
      return;
    }

    if (alertCollection != null && !alertCollection.isEmpty()) {
      // Existing alerts are read for the vin argument, so duplicate detection does not depend on
      // the currently selected vehicle.
      List<AlertBO> listAlerts = alertDAO.getAllAlerts(vin);
      for (AlertBO alert : alertCollection) {

        // Duplicate check relies on AlertBO equality; alerts from the same incoming batch are not
        // compared with each other, since listAlerts is not refreshed.
        if (!listAlerts.contains(alert)) {
          alertDAO.insertAlert(alert);
        } else {
          Logger.get().w(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "insertDataBO", "ignore alert: "+alert.toString()+", already exist in DB");
        }
      }
    }

    if (tripCollection != null && !tripCollection.isEmpty()) {
      for (TripBO carBO : tripCollection) {
        // Each trip is inserted on its own, so one duplicate only skips that trip and the rest of
        // the batch is still imported.
        try {
          tripDAO.insertTrip(TripBoConverterKt.convertTrip(carBO));

        } catch (ObjectAlreadyExistsException e) {
          Logger.get().w(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "insertDataBO", "insert Trip failed, trip:" + carBO, e);

        }
      }
    }

    Logger.get().w(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "insertDataBO", "migration DB is done");
  }
  public VehicleConfigService getVehicleConfigService() {
    return vehicleConfigService;
  }

  public void setVehicleConfigService(VehicleConfigService vehicleConfigService) {
    this.vehicleConfigService = vehicleConfigService;
  }

  /**
   * @return isConnected - Boolean flag informing if the vehicle is connected (with home Wifi) to the
   *         application
   */
  @Override
  public boolean isConnected() {
    // Before the binding callback has run, or after disconnection, the vehicle is reported as not
    // connected.
    if(smartAppsAndroidService==null){
      Logger.get(context).w(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","isConnected","warning: smartAppsAndroidService is null, isConnected return false");
      return false;
    } else {
      return smartAppsAndroidService.isVehicleConnected();
    }
  }

  /**
   * @param vin The vehicle Identifier Number
   * @param tripId The trip Identifier
   *
   * @return tripPositions A list of TripPositionBO containing position information at start and end
   *         of the trip (specified by tripId)
   */
  @Override
  public List<TripPositionBO> getTripPositions(String vin, long tripId) {
    TripBO tripBO = tripDAO.getTripById(vin, tripId);
    List<TripPositionBO> carPositionBOList = new ArrayList<>();
    // An unknown trip yields an empty list rather than null; start and end positions are added
    // independently, so the list holds 0, 1 or 2 entries.
    if (tripBO != null) {
      if (tripBO.getCarInfoStart() != null) {
        TripPositionBO startTripBO =
            new TripPositionBO(tripId, vin, tripBO.getCarInfoStart().getLatitude(),
                tripBO.getCarInfoStart().getLongitude(),
                tripBO.getCarInfoStart().getDateInfo().getTime());
        carPositionBOList.add(startTripBO);
      }
      if (tripBO.getCarInfoEnd() != null) {
        TripPositionBO endTripBO = new TripPositionBO(tripId, vin, tripBO.getCarInfoEnd()
            .getLatitude(), tripBO.getCarInfoEnd().getLongitude(), tripBO.getCarInfoEnd()
            .getDateInfo().getTime());
        carPositionBOList.add(endTripBO);
      }
    }
    return carPositionBOList;
  }

  /**
   * @param vin The vehicle Identifier Number
   * @param tripId The trip Identifier
   *
   * @return tripPositions TripBo object corresponding to the specific trip (Id)
   */
  @Override
  public TripBO getTripData(String vin, long tripId) {
    return tripDAO.getTripById(vin, tripId);
  }

  /**
   * @param vin The vehicle Identifier Number
   *
   * @return latestTrip The latest trip
   */
  @Override
  public TripBO getLatestTrip(String vin) {
    return tripDAO.getLastTrip(vin);
  }

  /**
   * @param vin The vehicle Identifier Number
   *
   * @return earliestTrip The first (chronologically) saved trip
   */
  @Override
  public TripBO getEarliestTrip(String vin) {
    return tripDAO.getFirstTrip(vin);
  }

  /**
   * @param vin The vehicle Identifier Number
   *
   * @return listTrips The list of trips
   */
  @Override
  public List<TripBO> listTrips(String vin) {
    return tripDAO.getAllTrips(vin);
  }

  /**
   * @param vin The vehicle Identifier Number
   * @param startDate The start {@link Date}
   * @param endDate The end {@link Date}
   *
   * @return listTrips The list of trips which have been done between the start date and the end date
   */
  @Override
  public List<TripBO> listTripsByDates(String vin, Date startDate, Date endDate) {
    return tripDAO.getTripsByDates(vin, startDate, endDate);
  }

  @Override
  public List<TripBO> listTripsByDatesAndCategories(String vin, Date startDate, Date endDate,
      List<Integer> filterList) {
    // A null or empty category filter means no category filtering, falling back to the date-only
    // query.
    if (filterList != null && !filterList.isEmpty()) {
      return tripDAO.getTripsByDatesAndCategories(vin, startDate, endDate, filterList);
    }
    return tripDAO.getTripsByDates(vin, startDate, endDate);
  }

  /**
   * Update a trip from DB.
   *
   * @param trip : trip to update.
   */
  @Override
  public void updateTrip(TripBO trip) {
    tripDAO.updateTrip(trip);
  }

  /**
   * Update trips from DB.
   */
  @Override
  public void updateTrips(List<TripBO> listTrips) {
    tripDAO.updatesTrips(listTrips);
  }

  /**
   * Delete a trip from DB.
   */
  @Override
  public boolean deleteTrip(String vin, long tripId) {
    // Success means exactly one row removed; deleting a missing trip returns false.
    return tripDAO.deleteTrip(vin, tripId) == 1;
  }

  /**
   * Remove from DB all data related to the vehicle (trips, alerts, vehicle settings).
   */
  @Override
  public boolean deleteCar(String vin) {
    // Counts of zero still count as success here, but the vehicle config must be deleted exactly
    // once; evaluation short-circuits, so a failed step skips the later deletions.
    if (tripDAO.deleteAllTrips(vin) >= 0 && alertDAO.deleteAllAlerts(vin) >= 0
        && vehicleConfigService.deleteVehicleConfig(vin)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean deleteAlert(String vin, long alertId) {

    int success = alertDAO.deleteAlertById(vin, alertId);
    // case 0: alert specified (by Id) doesn't exist in DB, so we consider it as
    // successfully deleted
    // case 1: one alert was deleted
    return success == 0 || success == 1;
  }

  /**
   * Retrieve from DB all the alerts related to a vehicle.
   *
   */
  @Override
  public List<AlertBO> listAlerts(String vin) {
    return alertDAO.getAllAlerts(vin);
  }

  /**
   * Retrieve from DB all currently active alerts related to a vehicle.
   */
  @Override
  public List<AlertBO> getCurrentAlerts(String vin) {
    return alertDAO.getAllActiveAlerts(vin);
  }

  @Override
  public CarInfoBO getCarInfo(String vin) {
    return tripDAO.getCarInfoFromLastTrip(vin);
  }

  @Override
  public CarInfoBO getCarInfoFirstTrip(String vin) {
    return tripDAO.getCarInfoFromFirstTrip(vin);
  }

  /**
   * Start service
   */
  @Override
  public void startService() {
    Logger.get(context).e(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "startService", "starting startAndroidCEAService...");
    startAndroidCEAService();
  }

  /**
   * Reading the flag also clears it, so only the first call ever returns true.
   */
  private boolean isFirstRun() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean isFirstRun = prefs.getBoolean(PREFS_FIRST_RUN, true);
    prefs.edit().putBoolean(PREFS_FIRST_RUN, false).apply();
    return isFirstRun;
  }

  /**
   * Starts SmartAppsCEAAndroidService if it is not running, and binds to it
   */
  private void startAndroidCEAService() {

    boolean isServiceRunning = isServiceRunning(context, SmartAppsCEAAndroidService.class);
    Logger.get(context).d(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","startAndroidCEAService","isServiceRunning :"+isServiceRunning);

    if (!isServiceRunning) {
      Logger.get(context).d(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","startAndroidCEAService","starting SmartAppsCEAAndroidService...");
      Intent intent = new Intent(context, SmartAppsCEAAndroidService.class);
      // Binding with BIND_AUTO_CREATE is done before the explicit start so the connection callback
      // is registered for the same service instance being started.
      context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
      // From API 26, starting a background service may be refused, hence the foreground start; the
      // service must then call startForeground itself.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // from API 26 on, start it as a foreground service
        context.startForegroundService(intent);
      } else {
        context.startService(intent);
      }
      // Marks the service as running together with the current VIN, which may still be null if
      // setVehicle was not called.
      SmartAppsCEAAndroidService.Companion.setServiceRunning(context, true, vin);
    } else {

      // Already running: only bind, so smartAppsAndroidService gets set through mConnection.
      Intent intent = new Intent(context, SmartAppsCEAAndroidService.class);
      context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

  }

  /**
   * @return boolean - Used to ask if the given service of this application is already running
   */
  private boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
    final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // getRunningServices only reports this app's own services from API 26, which is enough since
    // the package name is also checked.
    final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

    for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
      // Both class name and package must match; the package is compared ignoring case.
      if (serviceClass.getName().equals(runningServiceInfo.service.getClassName()) &&
          context.getApplicationContext().getPackageName().equalsIgnoreCase(runningServiceInfo.service.getPackageName())) {
        if(runningServiceInfo.crashCount > 0) {
          Logger.get().d(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","isServiceRunning","Number of crashes since running "+runningServiceInfo.crashCount);
        }

        return true;
      } else {
        if(runningServiceInfo.restarting >0) {
          Logger.get().d(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","isServiceRunning","Not running but scheduled to be restarted at :  "+runningServiceInfo.restarting);
        }
      }
    }
    return false;
  }

  /**
   * Stops and unbind SmartAppsCEAAndroidService
   */
  @Override
  public void stopService() {
    Logger.get(context).d(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","stopService","stopping SmartAppsCEAAndroidService...");
    stopAndroidCEAService();
  }

  private void stopAndroidCEAService() {
    if (isServiceRunning(context, SmartAppsCEAAndroidService.class)) {
      // The connection is unbound even when the binding callback has not delivered the service
      // instance.
      try {
        // unbindService throws IllegalArgumentException when not bound; that is logged and the
        // stop still proceeds.
        context.unbindService(mConnection);
      } catch (IllegalArgumentException e) {
        Logger.get(context).w(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","stopAndroidCEAService","Failed to unbind service",e);
      }
      if (smartAppsAndroidService != null) {
        Logger.get(context).d(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","stopAndroidCEAService","stopping SmartAppsCEAAndroidService...", smartAppsAndroidService);
        smartAppsAndroidService.stopService();
      } else {
        context.stopService(new Intent(context, SmartAppsCEAAndroidService.class));
      }

    }
  }

  /**
   * Override from {@link CarProtocolInterfaceService#getAlertTitle(AlertBO)}.
   */
  @Override
  public String getAlertTitle(AlertBO alert) {
    String alertCode = alert.getCode();
    return getStringResourceByName(ALERT_TITLE_PREFIX + getFormattedAlertCode(alertCode));
  }

  /**
   * Override from {@link CarProtocolInterfaceService#getAlertDescription(AlertBO)}.
   */
  @Override
  public String getAlertDescription(AlertBO alert) {
    String alertCode = alert.getCode();
    return getStringResourceByName(ALERT_DESCRIPTION_PREFIX + getFormattedAlertCode(alertCode));
  }

  /**
   * Override from {@link CarProtocolInterfaceService#getAlertTitle(String)}.
   * alertCode has to be formatted to 0xx (3 caracters)
   */
  @Override
  public String getAlertTitle(String alertCode) {
    return getStringResourceByName(ALERT_TITLE_PREFIX + getFormattedAlertCode(alertCode));
  }

  /**
   * Override from {@link CarProtocolInterfaceService#getAlertDescription(String)}.
   * alertCode has to be formatted to 0xx
   */
  @Override
  public String getAlertDescription(String alertCode) {
    return getStringResourceByName(ALERT_DESCRIPTION_PREFIX + getFormattedAlertCode(alertCode));
  }


  @Override
  public String getAlertLevel(String alertCode) {
    return getStringResourceByName(ALERT_CRITICITY_PREFIX
            + getFormattedAlertCode(alertCode));
  }

  /**
   * Returns string resource with the name "resourceName".
   */
  private String getStringResourceByName(String resourceName) {
    String reference = null;
    int identifier =
        context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    // getIdentifier returns 0 when no resource has that name, so an unknown code gives null rather
    // than throwing.
    if (identifier > 0) {
      try {
        reference = context.getString(identifier);
      } catch (Exception e) {
        Logger.get(context).e(this.getClass(), "CarProtocolService", "getStringResourceByName", "Could not find string resource with name" + resourceName, e);
      }
    }
    return reference;
  }

  /**
   * alertCode has to be formatted to 0xx
   */
  private String getFormattedAlertCode(String alertCode) {
    try {
      // Pads numeric codes to three digits, e.g. "7" becomes "007" and "42" becomes "042"; a fixed
      // locale keeps the digits ASCII whatever the device locale is.
      return String.format(Locale.FRANCE, "%03d", Integer.valueOf(alertCode));
    } catch (Exception e) {
      Logger.get(context).e(this.getClass(), "getFormattedAlertCode","Could not format alert code = %s to 0xx", alertCode);
      return alertCode;
    }
  }

  /**
   * Returns the ID of the given vehicle's trips that didn't pass the filters
   */
  @Override
  public List<Integer> getInvalidTripIdForVin(String vin) {
    // The stored invalid-trip parameters are turned into a SQL where clause; the query reads the
    // trips of the vin argument.
    String whereCondition = invalidTripParamDAO.getAllInvalidTripParams();
    return tripDAO.getInvalidTripsID(vin, whereCondition);
  }

  private void saveCurrentVin(String vin) {
    Logger.get().d(this.getClass(),"CAR_PROTOCOL_SMARTAPPS_CEA","saveCurrentVin","current vin to save  = "+vin);
    // This VIN lives in the "PrefsFile" file, not in the default preferences read by setVehicle.
    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(VIN_DATA, vin);
    editor.apply();
  }

  public void setRetryValue(int retryValue) {
    this.retryValue = retryValue;
  }

  public static String getVersion() {
    return "1.7.37";
  }

  public void addInvalidParameter(InvalidTripParam invalidTripParam) {
    // The new-parameter event is posted only when the insert succeeded; a duplicate only logs an
    // error and notifies no one.
    try {
      this.invalidTripParamDAO.insertParam(invalidTripParam);
      EventBus.getDefault().post(
          new NewInvalidTripParamEvent(invalidTripParam.getNameParam(),
              invalidTripParam.getValueParam(), invalidTripParam.getOperatorParam()));
    } catch (ObjectAlreadyExistsException e) {
      Logger.get(context).e(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA","addInvalidParameter","ObjectAlreadyExistsException:",e);
    }
  }

  public void updateInvalidParameter(InvalidTripParam invalidTripParam) {
    // Update and delete always post their event, whatever the DAO did.
    this.invalidTripParamDAO.updateParam(invalidTripParam);
    EventBus.getDefault().post(
        new UpdateInvalidTripParamEvent(invalidTripParam.getNameParam(), invalidTripParam
            .getValueParam(), invalidTripParam.getOperatorParam()));
  }

  public void deleteInvalidParameter(InvalidTripParam invalidTripParam) {
    this.invalidTripParamDAO.deleteParam(invalidTripParam);
    EventBus.getDefault().post(
        new DeleteInvalidTripParamEvent(invalidTripParam.getNameParam(), invalidTripParam
            .getValueParam(), invalidTripParam.getOperatorParam()));
  }

  /**
   * Method use to save a setting, via SharedPreferences
   *
   * @param key : Key name
   * @param value : Value of parameter
   */
  private void saveSharedPreferencesData(String key, String value) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
  }

  /**
   * Token renewal has no work to do here and always reports success.
   */
  @Override
  public boolean renewTokens() {
    return true;
  }

  @Override
  public void setCulture(String culture) {

  }

  @Override
  public void activate(String vin, boolean force) {

  }

  @Override
  public void reloadAlerts(String vin) {
  }

  @Override
  public void reloadCarInfo(String vin) {
  }

  @Override
  public void setForceReload(boolean forceReload) {

  }

  @Override
  public void resetActivation(String vin) {

  }

  /**
   * Export and import are not provided by this protocol: they return null, 0, or do nothing.
   */
  @Override
  public Uri exportTrips(Context context, List<String> list, String s) {
    return null;
  }

  @Override
  @Deprecated
  public int importTrips(Context context, String vin, String s, boolean b) {
    return 0;
  }

  @Override
  public int importTrips(Context context, String vin, Uri trips, boolean b) {
    return 0;
  }

  @Override
  public void importTrips(Context context, String s, Uri trips) {

  }

  @Override
  public void reloadTrips(String vin, Date fromDate, Date toDate) {
  }

  @Override
  public void recordPostion(String vin, boolean isPoiRequested) {
  }

  @Override
  public boolean isDestinationFunctionAvailable(String vin) {
    return false;
  }

  @Override
  public boolean autocheck(String vin) {
    return false;
  }

  @Override
  public float getAverageConsumptionLastDays(String cin, int days, long filterMask, List<Integer> filterTypes) {
    return -1;
  }

  /**
   * Defines callbacks for service binding, passed to bindService()
   */
  private ServiceConnection mConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

      Logger.get(context).i(this.getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "onServiceConnected", "onServiceConnected");

      // Cast the IBinder to get the bound service instance
      SmartAppsCEAAndroidService.SmartAppsCEAServiceBinder binder = (SmartAppsCEAAndroidService.SmartAppsCEAServiceBinder) service;
      // The binder is assumed to come from SmartAppsCEAAndroidService; any other binder type would
      // throw ClassCastException here.
      smartAppsAndroidService = binder.getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      // Only called when the service process dies unexpectedly, not on unbind.
      smartAppsAndroidService = null;

    }

  };
}
