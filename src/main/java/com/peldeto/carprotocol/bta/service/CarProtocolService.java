/*
 * Implements the car-protocol service on top of a Retrofit REST API and four local DAOs: read
 * methods answer straight from the DAOs, while reloadCarInfo, reloadTrips, reloadAlerts and
 * getTripPositions fetch from the server and report results only through EventBus events. Each
 * reload first compares a per-request, per-VIN last-update time kept in default SharedPreferences
 * with a cache limit read from resources, or honours the one-shot forceReload flag, and posts an
 * error event with code -1 when there is no network. Successful responses are converted with
 * ConversionBOHelper, written through the DAOs, stamped with a new last-update time and announced
 * as success events, while failures are handed to FailureHandler. A single instance is built once
 * by getInstance, and setToken supplies the token that each request body carries.
 */
package com.peldeto.carprotocol.bta.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.peldeto.bouser.mym.util.CertificateUtilsKt;
import com.peldeto.carprotocol.bta.R;
import com.peldeto.carprotocol.bta.dao.AlertDAO;
import com.peldeto.carprotocol.bta.dao.CarInfoDAO;
import com.peldeto.carprotocol.bta.dao.TripDAO;
import com.peldeto.carprotocol.bta.dao.TripPositionDAO;
import com.peldeto.carprotocol.bta.rest.RestAPI;
import com.peldeto.carprotocol.bta.rest.mapping.AlertBTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BOResponse;
import com.peldeto.carprotocol.bta.rest.mapping.BTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BTAPositionTrip;
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo;
import com.peldeto.carprotocol.bta.rest.mapping.TripsResponse;
import com.peldeto.carprotocol.bta.rest.post.AlertsBodyPost;
import com.peldeto.carprotocol.bta.rest.post.BaseBodyPost;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.ProtocolCarTripPositionErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.ProtocolCarTripPositionSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CarProtocolService implements CarProtocolInterfaceService {
    /**
     * Prefix of the SharedPreferences keys; the request name and the VIN are appended to it, so
     * each request type has its own cache time per car.
     */
    private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";
    private static final long ONE_SECOND_IN_MILLISECONDS = 1000;
    /**
     * These three names are the middle part of the last-update keys, so each must stay distinct
     * from the others.
     */
    private static final String REQUEST_CAR_INFO = "getCarInfo";
    private static final String REQUEST_TRIPS = "reloadTrips";
    private static final String REQUEST_ALERTS = "reloadAlerts";
    private static final String ERROR_CODE_BTA_NO_TRIPS = "141";
    private static CarProtocolService sInstance;
    private static final int CONNECTION_TIMEOUT_IN_SECONDS = 15;
    private static final int READ_TIMEOUT_IN_SECONDS = 120;
    private Context context;
    private String host;
    private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private CarInfoDAO carInfoDAO;
    private TripPositionDAO tripPositionDAO;
    private RestAPI api;
    private String loginToken;
    private String siteCode;
    private String culture;
    private String vin;
    private boolean forceReload;
    /**
     * Upper bound, in seconds, of the trips page currently requested; doGetTripLoop rewrites it
     * before each page, and it is shared by every trip reload running on this instance.
     */
    private long dateTo;
    /**
     * Cache limits in seconds, read once from integer resources; reloadFromBO adds them to the
     * stored last-update time.
     */
    private long timelimitReloadCarInfo;
    private long timelimitReloadTrips;
    private long timelimitReloadAlerts;

    private CarProtocolService(Context context, String host, String siteCode, String culture, final String appVersion, String pfxKeyPassword) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.host = host;
        this.siteCode = siteCode;
        this.culture = culture;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        // TLS socket factory and trust manager are both built from the same PFX bundle, opened
        // with the given password.
        builder.sslSocketFactory(CertificateUtilsKt.getSSLFactoryFromPFX(context, pfxKeyPassword),
                CertificateUtilsKt.getTrustManagerFromPFX(context, pfxKeyPassword));
        // Restricts the client to HTTP/1.1 only.
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full bodies are logged only when the log_enabled resource is true; otherwise the
        // interceptor stays installed but silent.
        if (context.getResources().getBoolean(R.bool.log_enabled)) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        // OkHttp runs application interceptors in the order they were added, so this logger sees
        // each request before the next interceptor appends the version parameter and headers.
        builder.addInterceptor(interceptor);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Every request gets the query parameter v set to the app version, plus
                // Source-Agent and Version headers.
                HttpUrl url = chain.request().url().newBuilder()
                        .addQueryParameter("v", appVersion)
                        .build();
                Request request = original.newBuilder()
                        .url(url)
                        .addHeader("Source-Agent", "App-Android")
                        .addHeader("Version", appVersion)
                        .build();
                return chain.proceed(request);
            }
        });
        OkHttpClient client = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(this.host)
                .client(client)
                .build();
        if (retrofit != null) {
            api = retrofit.create(RestAPI.class);
        }
        this.tripDAO = new TripDAO(context);
        this.alertDAO = new AlertDAO(context);
        this.carInfoDAO = new CarInfoDAO(context);
        this.tripPositionDAO = new TripPositionDAO(context);
        // The cache limits come from resources, so their value is whatever is configured there
        // rather than something set at runtime.
        this.timelimitReloadCarInfo = context.getResources().getInteger(R.integer.cache_bta_carinfo);
        this.timelimitReloadTrips = context.getResources().getInteger(R.integer.cache_bta_trips);
        this.timelimitReloadAlerts = context.getResources().getInteger(R.integer.cache_bta_alerts);
    }

    /**
     * The first call builds the instance with every argument; later calls only replace siteCode
     * and culture, so host, app version and PFX password from the first call stay in use.
     */
    public static CarProtocolService getInstance(Context applicationContext, String host, String siteCode, String culture, String appVersion, String pfxKeyPassword) {
        if (sInstance == null) {
            sInstance = new CarProtocolService(applicationContext, host, siteCode, culture, appVersion, pfxKeyPassword);
        } else {
            sInstance.siteCode = siteCode;
            sInstance.culture = culture;
        }
        return sInstance;
    }

    static CarProtocolService getInstance(Context context) {
        return sInstance;
    }

    public void setToken(String token) {
        this.loginToken = token;
    }

    public CarInfoBO getCarInfo(String vin) {
        return carInfoDAO.getLastCarInfo(vin);
    }

    public void reloadCarInfo(String vin) {
        //Reload data only if time limit is exceeded or if it is the first time
        long timelimit = getDateLastUpdateForCar(REQUEST_CAR_INFO, vin);
        if (reloadFromBO(timelimit, timelimitReloadCarInfo)) {
            if (!isOnline(context)) {
                final CarProtocolCarInfoErrorEvent errorEvent = new CarProtocolCarInfoErrorEvent(vin);
                // -1 marks the offline case for listeners of the error event.
                errorEvent.setErrorCode(-1);
                EventBus.getDefault().post(errorEvent);
            } else {
                doGetBTAInformation(vin);
            }
        } else {
            // Within the cache limit no request is made and the row already in the database is
            // sent as a success.
            EventBus.getDefault().post(new CarProtocolCarInfoSuccessEvent(vin, carInfoDAO.getLastCarInfo(vin)));
        }
    }

    private void doGetBTAInformation(final String vin) {
        try {
            BaseBodyPost post = new BaseBodyPost(loginToken, siteCode);
            // The call is enqueued asynchronously, so this method returns before any event is
            // posted; exceptions thrown while building the call are reported as an unexpected
            // error instead.
            api.getBTAInformation(vin, culture, post).enqueue(new Callback<BOResponse<BTAInformation>>() {

                @Override
                public void onResponse(Call<BOResponse<BTAInformation>> call, retrofit2.Response<BOResponse<BTAInformation>> response) {
                    // Only a response that FailureHandler.checkNoError accepts is stored; the
                    // error event is built up front so it is available to the failure path.
                    if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new CarProtocolCarInfoErrorEvent(vin))) {
                        // The cache time is stamped before the data is stored, so further
                        // reloadCarInfo calls within the limit serve the database row.
                        setDateLastUpdateForCar(REQUEST_CAR_INFO, vin);
                        BTAInformation btaInformation = response.body().getSuccess();
                        CarInfoBO car = ConversionBOHelper.toCarInfoBO(btaInformation, vin);
                        // The average fuel consumption is passed next to the converted car info
                        // when the row is stored.
                        carInfoDAO.insertOrUpdate(car, btaInformation.getAverageFuelConsumption());
                        EventBus.getDefault().post(new CarProtocolCarInfoSuccessEvent(vin, car));
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<BTAInformation>> call, Throwable t) {
                    FailureHandler.processError(t, new CarProtocolCarInfoErrorEvent(vin));
                }
            });
        } catch (Exception e) {
            FailureHandler.sendUnexpectedError(new CarProtocolCarInfoErrorEvent(vin), e);
        }
    }

    public List<TripPositionBO> getTripPositions(final String vin, final long tripId) {
        // Positions already in the database answer the call at once and no request is made; an
        // empty or null list triggers a fetch.
        List<TripPositionBO> tripPositions = tripPositionDAO.getAllTripPositions(vin, tripId);
        if (null != tripPositions && tripPositions.size() > 0) {
            EventBus.getDefault().post(new ProtocolCarTripPositionSuccessEvent(vin, Long.toString(tripId), tripPositions));
        } else {
            try {
                BaseBodyPost post = new BaseBodyPost(loginToken, siteCode);
                api.getTripPositions(vin, tripId, culture, post).enqueue(new Callback<BOResponse<BTAPositionTrip>>() {

                    @Override
                    public void onResponse(Call<BOResponse<BTAPositionTrip>> call, retrofit2.Response<BOResponse<BTAPositionTrip>> response) {
                        if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new ProtocolCarTripPositionErrorEvent(vin))) {
                            BTAPositionTrip positionTrip = response.body().getSuccess();
                            List<TripPositionBO> list = ConversionBOHelper.toTripPositionsBO(positionTrip);
                            tripPositionDAO.insertOrUpdateList(list);
                            // The event carries the trip id returned by the server, as a string,
                            // rather than the tripId argument.
                            EventBus.getDefault().post(new ProtocolCarTripPositionSuccessEvent(vin, positionTrip.getId(), list));
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<BTAPositionTrip>> call, Throwable t) {
                        FailureHandler.processError(t, new ProtocolCarTripPositionErrorEvent(vin));
                    }
                });
            } catch (Exception e) {
                FailureHandler.sendUnexpectedError(new ProtocolCarTripPositionErrorEvent(vin), e);
            }
        }
        // Positions are delivered only through ProtocolCarTripPositionSuccessEvent; the return
        // value here is always null.
        return null;
    }

    public TripBO getTripData(String vin, long tripId) {
        return tripDAO.getTripById(vin, tripId);
    }


    public TripBO getLatestTrip(String vin) {
        return tripDAO.getLastTrip(vin);
    }

    public TripBO getEarliestTrip(final String vin) {
        return tripDAO.getFirstTrip(vin);
    }

    public List<TripBO> listTrips(String vin) {
        return tripDAO.getAllTrips(vin);
    }

    public List<TripBO> listTripsByDates(String vin, Date startDate, Date endDate) {
        return tripDAO.getTripsByDates(vin, startDate, endDate);
    }

    public List<TripBO> listTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categories) {
        // A null or empty category list means no category filter, so the plain date query is used.
        if (categories != null && !categories.isEmpty()) {
            return tripDAO.getTripsByDatesAndCategories(vin, startDate, endDate, categories);
        }
        return tripDAO.getTripsByDates(vin, startDate, endDate);
    }

    public void updateTrip(TripBO trip) {
        tripDAO.updateTrip(trip);
    }

    public void updateTrips(List<TripBO> tripBOs) {
        tripDAO.updatesTrips(tripBOs);
    }

    public boolean deleteTrip(String vin, long tripId) {
        int nb = tripDAO.deleteTrip(vin, tripId);
        // True only when exactly one row was removed; 0 rows, such as for an unknown trip, gives
        // false.
        return (nb == 1);
    }

    @Override
    public boolean deleteCar(String vin) {
        // Alerts, car info and trips of the car are removed in turn, and the method reports true
        // whatever the DAOs return.
        alertDAO.deleteAllAlerts(vin);
        carInfoDAO.deleteByVin(vin);
        tripDAO.deleteAllTrips(vin);
        return true;
    }

    public void activate(String vin, boolean activate) {
        //NOP
    }

    public boolean autocheck(String vin) {
        return false;
    }

    public void resetActivation(String vin) {
        //NOP
    }

    /**
     * Asks the Connected Car Protocol to reload a list of Trips between two dates.
     *
     * @param vin
     * @param dateFrom is the start date from which to get Trip data
     * @param dateTo   is the end date until which to get Trip data
     */
    public void reloadTrips(String vin, Date dateFrom, Date dateTo) {
        //Missing dates default to now and to the start of the epoch.
        if (dateTo == null) {
            dateTo = new Date();
        }
        if (dateFrom == null) {
            dateFrom = new Date(1);
        }
        long timelimit = getDateLastUpdateForCar(REQUEST_TRIPS, vin);
        // Within the cache limit no request is made and an empty trips event is posted instead.
        if (reloadFromBO(timelimit, timelimitReloadTrips)) {
            if (!isOnline(context)) {
                CarProtocolNewTripsErrorEvent errorEvent = new CarProtocolNewTripsErrorEvent(vin);
                errorEvent.setErrorCode(-1);
                EventBus.getDefault().post(errorEvent);
            } else {
                // The default dateFrom of 1 ms becomes 1 / 1000 = 0 seconds, so it is raised to 1
                // to keep the lower bound above zero.
                long dateFromTimestamp = toTimestamp(dateFrom);
                if (dateFromTimestamp == 0) {
                    dateFromTimestamp = 1;
                }
                long dateToTimestamp = toTimestamp(dateTo);
                // Dates are sent to the server as whole seconds since the epoch.
                doGetTripLoop(vin, dateFromTimestamp, dateToTimestamp);
            }
        } else {
            EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, Collections.<TripBO>emptyList()));
        }
    }


    /**
     * Pages through trips backwards in time: each request covers dateFrom to dateTo, and every
     * non-empty page that the DAO reports as inserted starts another request ending at the start
     * of its last trip, until a page comes back empty. Each page is posted as
     * CarProtocolNewTripsEvent with true, and the final empty page is posted with false.
     */
    private void doGetTripLoop(final String vin, final long dateFrom, final long dateTo) {
        this.dateTo = dateTo;
        try {
            BaseBodyPost post = new BaseBodyPost(loginToken, siteCode);
            api.getBTATrips(vin, culture, post, dateFrom, this.dateTo).enqueue(new Callback<BOResponse<TripsResponse>>() {
                @Override
                public void onResponse(Call<BOResponse<TripsResponse>> call, retrofit2.Response<BOResponse<TripsResponse>> response) {

                    if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new CarProtocolNewTripsErrorEvent(vin))) {
                        // The cache time is stamped only when the body actually contains a trips
                        // list.
                        if (response.body() != null && response.body().getSuccess().getTrips() != null) {
                            setDateLastUpdateForCar(REQUEST_TRIPS, vin);
                            List<TripBO> tripBOs = new ArrayList<>();
                            for (TripInfo tripInfo : response.body().getSuccess().getTrips()) {
                                TripBO tripBO = ConversionBOHelper.toTripBO(vin, tripInfo);
                                //Trips without a start date are skipped.
                                if (tripBO.getCarInfoStart().getDateInfo() != null) {
                                    tripBOs.add(tripBO);
                                }
                            }
                            // The page is written in one bulk insert, and the count it returns
                            // decides whether paging continues.
                            int debugInfo = tripDAO.bulkInsertTripBOs(tripBOs);
                            // Paging stops when no trip survived the start-date filter or when the
                            // insert count is zero or less.
                            if (!tripBOs.isEmpty() && debugInfo > 0) {

                                //Fetch the next page, ending at the start of the last trip received
                                CarProtocolService.this.dateTo = toTimestamp(tripBOs.get(tripBOs.size() - 1).getCarInfoStart().getDateInfo());
                                // Enqueuing the next page returns at once, so the events below are
                                // posted before that page arrives.
                                doGetTripLoop(vin, dateFrom, CarProtocolService.this.dateTo);

                                if (!tripBOs.isEmpty()) {
                                    // The last trip of the page is announced alone as well as in
                                    // the page list.
                                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripBOs.get(tripBOs.size() - 1)));
                                }
                                EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, tripBOs, true));
                            } else {
                                // An empty page ends the loop and tells listeners with false that
                                // no more trips follow.
                                EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, new ArrayList<TripBO>(0), false));
                            }
                        } else {
                            // A successful response with no body or no trips list is reported as a
                            // plain trips error.
                            EventBus.getDefault().post(new CarProtocolNewTripsErrorEvent(vin));
                        }
                    } else {
                        // A rejected response whose errors contain the no-trips code is treated as
                        // an empty result, and the cache time is stamped so that reloads wait for
                        // the limit again.
                        if (response.body() != null && response.body().getErrors() != null && response.body().getErrors().containsKey(ERROR_CODE_BTA_NO_TRIPS)) {
                            EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, new ArrayList<TripBO>(0), false));
                            setDateLastUpdateForCar(REQUEST_TRIPS, vin);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<TripsResponse>> call, Throwable t) {
                    FailureHandler.processError(t, new CarProtocolNewTripsErrorEvent(vin));
                }

            });
        } catch (Exception e) {
            FailureHandler.sendUnexpectedError(new CarProtocolNewTripsErrorEvent(vin), e);
        }
    }

    public List<Integer> getInvalidTripIdForVin(String vin) {
        return null;
    }

    public Uri exportTrips(final Context context, final List<String> listVin, final String path) {
        return null;
    }

    public int importTrips(Context context, String zipPath, String protocolBO, boolean overwriteData) {
        return 0;
    }

    public void importTrips(Context context, String vin, Uri resourceId) {
    }

    public int importTrips(Context context, String filePath, Uri uri, boolean overwriteData) {
        return 0;
    }

    public boolean isConnected() {
        return false;
    }

    public void startService() {
    }

    public void stopService() {
    }

    public CarInfoBO getCarInfoFirstTrip(String vin) {
        return null;
    }

    public float getAverageConsumptionLastDays(String vin, int numberDays, long date, List<Integer> categories) {
        return 0;
    }

    public boolean isDestinationFunctionAvailable(String vin) {
        return false;
    }

    @Override
    public List<AlertBO> listAlerts(String vin) {
        return Collections.emptyList();
    }

    public List<AlertBO> getCurrentAlerts(String vin) {
        // Reads the alerts stored by doGetBOAlerts through alertDAO's urgent-or-severe query,
        // without calling the server.
        return alertDAO.getAllUrgentOrSevereAlerts(vin);
    }

    public boolean deleteAlert(String vin, long alertId) {
        return false;
    }

    public String getAlertTitle(String alertId) {
        return null;
    }

    public String getAlertLevel(String alertId) {
        return null;
    }

    public String getAlertDescription(String alertId) {
        return null;
    }


    public String getAlertTitle(AlertBO alert) {
        // Title and description come straight from the alert object rather than from an id lookup.
        return alert.getText();
    }

    public String getAlertDescription(AlertBO alert) {
        return alert.getDescription();
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void insertDataBO(final String vin, final List<AlertBO> listAlerts, final List<TripBO> tripBOs) {
    }

    public void recordPostion(String vin, boolean record) {
    }

    public void reloadAlerts(String vin) {
        long timelimit = getDateLastUpdateForCar(REQUEST_ALERTS, vin);

        // Within the cache limit no request is made and an empty alerts list is posted as a
        // success.
        if (reloadFromBO(timelimit, timelimitReloadAlerts)) {
            if (!isOnline(context)) {
                CarProtocolNewAlertsErrorEvent errorEvent = new CarProtocolNewAlertsErrorEvent(vin);
                errorEvent.setErrorCode(-1);
                EventBus.getDefault().post(errorEvent);
            } else {
                doGetBOAlerts(vin);
            }
        } else {
            EventBus.getDefault().post(new CarProtocolNewAlertsSuccessEvent(vin, Collections.<AlertBO>emptyList()));
        }
    }

    private void doGetBOAlerts(final String vin) {
        try {
            api.getActiveBTAAlerts(vin, culture, 1, new AlertsBodyPost(loginToken, siteCode)).enqueue(new Callback<BOResponse<AlertBTAInformation>>() {
                @Override
                public void onResponse(Call<BOResponse<AlertBTAInformation>> call, retrofit2.Response<BOResponse<AlertBTAInformation>> response) {
                    if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new CarProtocolNewAlertsErrorEvent(vin))) {
                        // The cache time is stamped as soon as the response is accepted, before
                        // the alerts are stored.
                        setDateLastUpdateForCar(REQUEST_ALERTS, vin);
                        AlertBTAInformation alertInformation = response.body().getSuccess();
                        List<AlertBO> alertBOs = new ArrayList<>();
                        if (alertInformation.getAlerts() != null) {
                            // Stored alerts are replaced only when the response contains a list,
                            // so a null list leaves the previous alerts in place.
                            alertDAO.deleteAllAlerts(vin);
                            for (AlertBTAInformation.AlertBTA alertInfo : alertInformation.getAlerts()) {
                                AlertBO alertBO = ConversionBOHelper.toAlertBO(alertInfo, vin);
                                alertDAO.insertOrUpdateAlert(alertBO);
                            }
                        }
                        EventBus.getDefault().post(new CarProtocolNewAlertsSuccessEvent(vin, alertBOs));
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<AlertBTAInformation>> call, Throwable t) {
                    FailureHandler.processError(t, new CarProtocolNewAlertsErrorEvent(vin));
                }
            });
        } catch (Exception e) {
            FailureHandler.sendUnexpectedError(new CarProtocolNewAlertsErrorEvent(vin), e);
        }
    }

    @Override
    public boolean renewTokens() {
        return false;
    }

    @Override
    public void setVehicle(String vin) {
        this.vin = vin;
    }

    @Override
    public void setForceReload(boolean forceReload) {
        // The flag is consumed by the next reloadFromBO call, whichever of the reload types makes
        // it.
        this.forceReload = forceReload;
    }

    RestAPI getRestApi() {
        return api;
    }

    String getLoginToken() {
        return loginToken;
    }

    String getSiteCode() {
        return siteCode;
    }

    String getCulture() {
        return culture;
    }

    /**
     * A missing active network counts as offline; a network that is still connecting counts as
     * online.
     */
    boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Integer division drops the milliseconds, so 1,999 ms becomes 1 second.
     */
    private long toTimestamp(Date date) {
        return date.getTime() / ONE_SECOND_IN_MILLISECONDS;
    }

    /**
     * Decides whether to call the server: a pending forceReload is cleared and wins, a stored time
     * of 0 (never fetched) always reloads, and otherwise the limit must have passed. For example,
     * a last update at 1,000 with a limit of 300 reloads at 1,301 but not at 1,300, and a negative
     * stored time never reloads.
     */
    private boolean reloadFromBO(long dateLastUpdate, long limit) {
        if (forceReload) {
            forceReload = false;
            return true;
        } else {
            return (0 == dateLastUpdate) || (dateLastUpdate > 0 && (System.currentTimeMillis() / ONE_SECOND_IN_MILLISECONDS) > dateLastUpdate + limit);
        }
    }

    void setDateLastUpdateForCar(String tripKey, String vehicleVIN) {
        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The key joins prefix, request name and VIN, for example PREF_LAST_UPDATE_reloadTrips_ABC
        // for VIN ABC, and the value is the current time in seconds; commit writes it
        // synchronously.
        settings.putLong(PREF_LAST_UPDATE + tripKey + "_" + vehicleVIN, System.currentTimeMillis() / ONE_SECOND_IN_MILLISECONDS).commit();
    }

    long getDateLastUpdateForCar(String tripKey, String vehicleVIN) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that was never written reads as 0, the value reloadFromBO treats as never fetched.
        return settings.getLong(PREF_LAST_UPDATE + tripKey + "_" + vehicleVIN, 0);
    }
}
