/*
 * Connects an app to a car's smart-apps device for navigation. It subscribes to the device's ETA,
 * current-destination and geofencing signals one after another, keeps a list of destination stages
 * and pushes them to the device one at a time, and offers geocoding, link resolution and
 * history-based destination suggestions. The subscriptions start only through setDevice, and each
 * step's success or 409 reply starts the next, ending in initCompleted. Single destinations and
 * non-multiguidance lists pass isDeviceOk, become stages after a reverse-geocoding lookup on a
 * worker thread, and are sent when no guidance runs; destination updates that report no guidance
 * advance to the next pending stage. stageList, navigationEnabled, etaValue and newStage are
 * shared between these callbacks, and most listener notifications are posted to the main looper.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaHarmanDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaNacDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;
import com.obreno.cd2.careasyapps_navigation_component.utils.GeoCodingHelper;
import com.obreno.cd2.careasyapps_navigation_component.utils.NavigationHistoryHelper;
import com.obreno.cd2.careasyapps_navigation_component.utils.ReverseGeoCodingHelper;
import com.obreno.cd2.colon.Colon;
import com.obreno.cd2.colon.models.ColonError;
import com.obreno.cd2.colon.models.Coordinates;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.json.JSONArray;

/**
 * An instance holds one device and its stage list, while the geocoding, suggestion and history
 * helpers are static and need no device.
 */
public class CarEasyAppsNavigationComponent {

    /**
     * Set only through setDevice and null until then, which isDeviceOk and the send methods report
     * as DEVICE_UNAVAILABLE; multiguidanceFeatureEnabled and isNavigationAvailable dereference it,
     * so they need it set first.
     */
    private CeaSmartAppsDevice device;
    private CeaEtaTimeHandler etaTimeHandler;
    private CeaCurrentDestinationHandler destinationHandler;
    private CeaGeofencingByPhoneGPSHandler mGPSHandler;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop walks its own
     * snapshot of the list.
     */
    private CopyOnWriteArrayList<CeaNavigationCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * These cached values, with innerGeofencing and newStage below, are replayed to each listener
     * that registers late.
     */
    private boolean initialized = false;
    private boolean navigationEnabled = false;
    private int etaValue = 0;

    /**
     * Last geofencing state reported by the phone-GPS handler.
     */
    private boolean innerGeofencing = false;
    /**
     * Payload of the last stage sent to the device; it is set before the device confirms the send.
     */
    private String newStage = "";
    /**
     * True only after multiguidanceFeatureEnabled succeeds on a supported version; it switches
     * array sends to a single device call.
     */
    private boolean multiguidanceFeature = false;
    /**
     * Stages in the order their address lookups finished. navigateToNextStage sends the first
     * PENDING one, the device's confirmation marks it CURRENT and the end of guidance marks it
     * FINISHED; once every stage is FINISHED the list is cleared.
     */
    private ArrayList<CeaNavigationStage> stageList = new ArrayList<>();
    /**
     * Counts the requests that replace the stage list, so a lookup started before the last one
     * adds no stage to the new list.
     */
    private int stageListRequest = 0;

    /**
     * Minimum distance in meters, as Location.distanceTo measures it, between the current position
     * and a trip's end for that trip to be suggested.
     */
    private static final int DEFAULT_DISTANCE_SUGGESTION = 2000;

    /**
     * Code a subscription handler reports when the subscription already exists; each onError below
     * treats it as success and moves on to the next step.
     */
    private static final int ERROR_SUBSCRIPTION_ALREADY_MADE = 409;
    /**
     * Signal that takes a JSON array of coordinate payloads in one call; used only with the
     * multiguidance feature on and two or more destinations.
     */
    private static final String SIGNAL_GPS_DESTINATION_MULTI = "CEA.Navigation.LaunchGuidanceWaypoint";
    private static final String TAG = "CEANavigationComponent";
    /**
     * Seconds per hour and per minute, used to turn a time of day into seconds since midnight.
     */
    private static final long HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
    private static final long MINUTE_SECONDS = TimeUnit.MINUTES.toSeconds(1);

    /**
     * Static, so every instance and the static helpers post results to the main thread through the
     * same handler.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * initSubscriptions is unboxed, so it must not be null. With true the ETA subscription starts
     * the chain that ends in initCompleted; with false the device is stored, no subscription is
     * made and initialized keeps its value.
     */
    public void setDevice(CeaSmartAppsDevice device, Boolean initSubscriptions) {

        this.device = device;
      if (initSubscriptions) {
        initEtaSubscription();
      }
    }

    /**
     * The new listener gets the cached state synchronously on the caller's thread, not through the
     * main handler, so it need not wait for the next update; initCompleted is replayed only once
     * the subscription chain has finished.
     */
    public void addCeaNavigationCallback(CeaNavigationCallback callback){
        callbacks.add(callback);
        if (callback != null){
            if(initialized){
                callback.initCompleted();
            }
            callback.navigationEnabled(navigationEnabled);
            callback.etaValueUpdateInSeconds(etaValue);
            callback.notifyInnerGeofencing(innerGeofencing);
            callback.notifyNewStage(newStage);
        }
    }

    public void removeCeaNavigationCallback(CeaNavigationCallback callback){
        callbacks.remove(callback);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // SUBSCRIPTIONS
    // //////////////////////////////////////////////////////////////////////////////////////////////

    private void initEtaSubscription(){
        etaTimeHandler = new CeaEtaTimeHandler(device, new HandlerCallback() {
            @Override
            public void onSuccess() {
                // Success of the ETA subscription starts the destination subscription, so the
                // three subscriptions run one after another rather than together.
                initDestinationSubscription();
            }
            @Override
            public void onResultValueUpdated(String value) {
                // The value arrives as text holding whole seconds; text that is not an integer
                // makes parseInt throw here.
                etaValue = Integer.parseInt(value);
                for( final CeaNavigationCallback callback: callbacks){
                    // The lambda reads etaValue when it runs on the main thread, so if a newer
                    // update has arrived by then, the queued posts carry the newer value.
                    handler.post(() -> callback.etaValueUpdateInSeconds(etaValue));
                }
            }

            @Override
            public void onError(CeaError error) {
                // 409 means already subscribed, so the chain continues as on success; any other
                // code stops the chain and reaches every listener mapped through
                // CeaNavigationErrors.getFromCode.
                if(error.getCode() == ERROR_SUBSCRIPTION_ALREADY_MADE) {
                    initDestinationSubscription();
                }else{
                    Log.e(TAG, "etaTimeHandler onError: " + error.getCode() + " " + error.getMessage());
                    for( final CeaNavigationCallback callback: callbacks){
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.getFromCode(error.getCode()), error.getMessage())));
                    }
                }
            }
        });

        etaTimeHandler.init();
    }

    private void initDestinationSubscription() {
        destinationHandler = new CeaCurrentDestinationHandler(device, new HandlerCallback() {
            @Override
            public void onSuccess() {
                initGPSCurrentSubscription();
            }
            @Override
            public void onResultValueUpdated(String value) {
                // An empty destination text means no guidance; any other text means guidance is
                // running. The value must not be null.
                navigationEnabled = isNavigating(value);

                // When guidance has stopped, the stage marked CURRENT is the one that just ended,
                // so it becomes FINISHED and the next PENDING stage is sent. With A CURRENT and B
                // PENDING, an empty update leaves A FINISHED and sends B.
                if (!navigationIsActive()) {
                    int index = -1;
                    for(int i = 0; i < stageList.size(); i++){
                        if(stageList.get(i).getStatus() == CeaNavigationStatus.CURRENT){
                            index = i;
                            break;
                        }
                    }

                    if(index >= 0) {
                        CeaNavigationStage stage = stageList.get(index);
                        stage.setStatus(CeaNavigationStatus.FINISHED);
                        // Removing and re-inserting at the same index keeps the stage's position;
                        // the status change was already made on the object itself.
                        stageList.remove(index);
                        stageList.add(index, stage);
                    }

                    navigateToNextStage();
                }

                // if all destinations are reached, clear stageList
                int count = 0;
                // An empty list passes this test too, since zero equals its size, and the clear
                // then changes nothing.
                for(CeaNavigationStage s: stageList){
                    if(s.getStatus() == CeaNavigationStatus.FINISHED){
                        count ++;
                    }
                }
                if(count == stageList.size()) {
                    stageList.clear();
                }

                // Listeners hear of the change only after the stage list has been advanced.
                for( final CeaNavigationCallback callback: callbacks){
                    handler.post(() -> callback.navigationEnabled(navigationEnabled));
                }
            }

            @Override
            public void onError(CeaError error) {
                // Same rule as the ETA step: 409 moves on to the geofencing subscription.
                if(error.getCode() == ERROR_SUBSCRIPTION_ALREADY_MADE) {
                    initGPSCurrentSubscription();
                }else{
                    Log.e(TAG, "destinationHandler onError: " + error.getCode() + " " + error.getMessage());
                    for( final CeaNavigationCallback callback: callbacks){
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.getFromCode(error.getCode()), error.getMessage())));
                    }
                }
            }
        });
        destinationHandler.init();
    }

    private void initGPSCurrentSubscription() {
        // Last link of the chain; its success marks initialization complete.
        // createGeofencingAlertFromCoordinate uses this handler, so it needs this step to have
        // run, as mGPSHandler is null until then.
        mGPSHandler = new CeaGeofencingByPhoneGPSHandler(device, new HandlerCallback() {
            @Override
            public void onSuccess() {
                initCompleted();
            }
            @Override
            public void onResultValueUpdated(String value) {
                // parseBoolean gives true only for the text "true" in any letter case; anything
                // else, null included, reads as false.
                innerGeofencing = Boolean.parseBoolean(value);
                for( final CeaNavigationCallback callback: callbacks){
                    handler.post(() -> callback.notifyInnerGeofencing(innerGeofencing));
                }
            }

            @Override
            public void onError(CeaError error) {
                if(error.getCode() == ERROR_SUBSCRIPTION_ALREADY_MADE) {
                    // 409 here also counts as done.
                    initCompleted();
                }else{
                    Log.e(TAG, "CeaGeofencingByPhoneGPSHandler onError: " + error.getCode() + " " + error.getMessage());
                    for( final CeaNavigationCallback callback: callbacks){
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.getFromCode(error.getCode()), error.getMessage())));
                    }
                }
            }
        });
    }

    private void initCompleted() {
        // The flag is set before posting, so a listener added from now on gets initCompleted from
        // addCeaNavigationCallback instead.
        initialized = true;
        for( final CeaNavigationCallback callback: callbacks){
            handler.post(() -> callback.initCompleted());
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // REQUESTS
    // //////////////////////////////////////////////////////////////////////////////////////////////

    public boolean navigationIsAvailable(){
        return isNavigationAvailable();
    }

    /**
     * Reflects the last destination update, or false right after a replacing request in addStage
     * or addStageList.
     */
    public boolean navigationIsActive(){
        return this.navigationEnabled;
    }

    /**
     * Radius in meters around centerLocation; when isDeviceOk fails nothing is set, apart from the
     * errors it posts.
     */
    public void createGeofencingAlertFromCoordinate(CeaNavigationLatLong centerLocation, int distanceInMeters) {
        if (isDeviceOk()) {
            mGPSHandler.setGeofencingDataAndStart(centerLocation, distanceInMeters);
        }
    }

    @Deprecated
    public void sendDestinationFromFormattedString(String formattedString){
        sendDestinationFromFormattedString(formattedString, false, null);
    }

    /**
     * When the checks pass, onSuccess is posted at once, before the address lookup and before the
     * device answers, so it means the stage was queued, not delivered. When isDeviceOk fails this
     * callback is never called; only registered listeners get the error.
     */
    public void sendDestinationFromFormattedString(String formattedString, boolean replaceNavigation, CeaNavigationSimpleCallback callback) {

        if (isDeviceOk()) {
            // The payload is parsed by Utils; replaceNavigation true drops all current stages
            // first.
            CeaNavigationLatLong cnll = Utils.extractCoordinatesFromPayload(formattedString);
            if(replaceNavigation){
                addStage(cnll);
            }else{
                appendStage(cnll);
            }

            if( callback != null) {
                handler.post(callback::onSuccess);
            }
        }
    }

    @Deprecated
    public void sendDestinationFromAddress(String address) {
        sendDestinationFromAddress(address, false, null);
    }

    /**
     * Geocodes the text on a worker thread and uses only the first match; no match gives
     * CannotResolve, and a failed lookup passes its own error on.
     */
    public void sendDestinationFromAddress(String address, boolean replaceNavigation, CeaNavigationSimpleCallback callback) {

        if (isDeviceOk()) {
            getCoordinateFromAddress(address, new CeaNavigationQueryCompletionCallback() {
                @Override
                public void onResult(Map<String, List<CeaNavigationLatLong>> coordinates, Map<String, String> address) {
                    // "Result" is the key under which getCoordinateFromAddress puts its
                    // single-coordinate list.
                    List<CeaNavigationLatLong> resultList = coordinates.get("Result");

                    if( resultList != null && resultList.size() > 0) {
                        CeaNavigationLatLong cnll = resultList.get(0);

                        if(replaceNavigation){
                            addStage(cnll);
                        }else{
                            appendStage(cnll);
                        }

                        if (callback != null) {
                            handler.post(callback::onSuccess);
                        }
                    }else {
                        if (callback != null) {
                            // With no callback given, an unresolved address goes unreported, since
                            // only isDeviceOk errors reach the listeners.
                            ColonError cannotResolve = com.obreno.cd2.colon.models.ColonError.CannotResolve.INSTANCE;
                            handler.post(() -> callback.onError(CeaNavigationError.fromColonError(cannotResolve)));
                        }
                    }
                }
                @Override
                public void onError(CeaNavigationError error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(error));
                    }
                }
            });
        }
    }

    @Deprecated
    public void sendDestinationFromCoordinate(CeaNavigationLatLong coordinate) {
        sendDestinationFromCoordinate(coordinate,false, null);
    }

    /**
     * Same flow as the formatted-string variant without parsing; sendDestination and the intent
     * and text paths call it with replaceNavigation true.
     */
    public void sendDestinationFromCoordinate(CeaNavigationLatLong coordinate, boolean replaceNavigation, CeaNavigationSimpleCallback callback) {

        if (isDeviceOk()) {
            if(replaceNavigation){
                addStage(coordinate);
            }else{
                appendStage(coordinate);
            }

            if (callback != null) {
                handler.post(callback::onSuccess);
            }
        }
    }

    @Deprecated
    public void sendDestinationFromArrayCoordinates(List<CeaNavigationLatLong> destinationsList) {
        sendDestinationFromArrayCoordinates(destinationsList, false, null);
    }

    /**
     * With multiguidance on, the whole list goes to the device in one call and stageList is left
     * alone. Otherwise each coordinate becomes a stage with its own address lookup, and only the
     * stage whose lookup ends first can start guidance, and only when none is running.
     */
    public void sendDestinationFromArrayCoordinates(List<CeaNavigationLatLong> destinationsList, boolean replaceNavigation, CeaNavigationSimpleCallback callback) {

        if (isDeviceOk()) {

            if(multiguidanceFeature){
                sendMultiguidanceFeatureArray(destinationsList, callback);
            }else{

                if(replaceNavigation){
                    addStageList(destinationsList);
                }else{
                    appendStageList(destinationsList);
                }

                if(callback != null) {
                    handler.post(callback::onSuccess);
                }
            }
        }
    }

    /**
     * The link is resolved through Colon before any device check; the checks run later in
     * sendDestinationFromCoordinate, and when they fail this callback is not called.
     */
    public void sendDestinationFromUrl(String url, boolean replaceNavigation, CeaNavigationSimpleCallback callback){
        Colon.resolve(url, new Colon.ColonListener() {
            @Override
            public void onSuccess(Coordinates coordinates) {

                CeaNavigationLatLong cnll = new CeaNavigationLatLong(coordinates.getLatitude(), coordinates.getLongitude());
                sendDestinationFromCoordinate(cnll, replaceNavigation, callback);
            }

            @Override
            public void onError(ColonError colonError) {
                if( callback != null) {
                    handler.post(() -> callback.onError(CeaNavigationError.fromColonError(colonError)));
                }
            }
        });
    }

    /**
     * Only a device reporting supported version "1.0.3" can turn the feature on. Any other version
     * forces it off and reports NAVIGATION_UNAVAILABLE, even when isEnabled is false.
     */
    public void multiguidanceFeatureEnabled(boolean isEnabled, CeaNavigationSimpleCallback callback) {

        if(device.getCurrentSupportedVersion().equals("1.0.3")) {
            this.multiguidanceFeature = isEnabled;

            if (callback != null) {
                handler.post(callback::onSuccess);
            }
        }else{

            this.multiguidanceFeature = false;

            if (callback != null) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.NAVIGATION_UNAVAILABLE)));

            }
        }
    }

    /**
     * Runs reverse geocoding on a new thread and posts the outcome to the main looper. The result
     * map holds the input coordinate under "Result", and the address map is built from the first
     * Address only; a null or empty list gives INTERNAL_ERROR.
     */
    public static void loadAddressFromCoordinate(final CeaNavigationLatLong coordinate, final CeaNavigationQueryCompletionCallback queryCallback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            ReverseGeoCodingHelper geoHelper = new ReverseGeoCodingHelper();
            List<Address> listAddress = geoHelper.requestReveseGeocoding(coordinate);

            if( listAddress != null && listAddress.size() > 0) {
                Address a = listAddress.get(0);

                final HashMap<String, String> addressMap = addressConversion(a);
                final Map<String, List<CeaNavigationLatLong>> coordinates = new HashMap<>();
                List<CeaNavigationLatLong> locationList = new ArrayList<>();
                locationList.add(coordinate);
                coordinates.put("Result", locationList);

                if(queryCallback != null) {
                    handler.post(() -> queryCallback.onResult(coordinates, addressMap));
                }
            } else {
                if( queryCallback != null) {
                    handler.post(() -> queryCallback.onError(new CeaNavigationError(CeaNavigationErrors.INTERNAL_ERROR)));
                }
            }
        }).start();
    }

    /**
     * Same flow as loadAddressFromCoordinate in the other direction: the coordinate under "Result"
     * and the address map both come from the first geocoded Address.
     */
    public static void getCoordinateFromAddress(final String addressText, final CeaNavigationQueryCompletionCallback queryCallback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            GeoCodingHelper geoHelper = new GeoCodingHelper();
            List<Address> listAddress = geoHelper.requestGeocoding(addressText);

            if( listAddress != null && !listAddress.isEmpty() ){
                Address a = listAddress.get(0);

                final HashMap<String, String> addressMap = addressConversion(a);
                final Map<String, List<CeaNavigationLatLong>> coordinates = new HashMap<>();
                List<CeaNavigationLatLong> locationList = new ArrayList<>();
                locationList.add(new CeaNavigationLatLong(listAddress.get(0).getLatitude(), listAddress.get(0).getLongitude()));
                coordinates.put("Result", locationList);

                if(queryCallback != null){
                    handler.post(() -> queryCallback.onResult(coordinates, addressMap));
                }
            } else {
                if( queryCallback != null){
                    handler.post(() -> queryCallback.onError(new CeaNavigationError(CeaNavigationErrors.INTERNAL_ERROR)));
                }
            }
        }).start();
    }

    /**
     * Returns the live list, not a copy, so the caller sees later changes, and any change it makes
     * affects which stage is sent next.
     */
    public List<CeaNavigationStage> getStagesList(){
       return this.stageList;
    }

    /**
     * Gives null for an index past the end; index must not be negative, as get would then throw.
     */
    public CeaNavigationStage getStageAtPosition(int index){
        if(stageList != null && stageList.size() > index){
            return stageList.get(index);
        }
        return null;
    }

    /**
     * Both helpers only delegate to Utils and use no instance state.
     */
    public int etaValueUpdateInString(String value) {
        return Utils.etaValueUpdateInString(value);
    }

    public String getFormattedStringFromSeconds(int value) {
        return Utils.getFormattedEtaTime(value);
    }

    public static List<HistoryLocation> getAllDestinationsPushed(){
        return NavigationHistoryHelper.getAllDestinationsPushed();
    }

    /**
     * Passes a rating step of +1 for the pushed-destination entry at these coordinates to
     * NavigationHistoryHelper; suggestionBad passes -1.
     */
    public static void suggestionGood(double latitude, double longitude) {
        NavigationHistoryHelper.updateRatingLocation(1, latitude, longitude);
    }

    public static void suggestionBad(double latitude, double longitude) {
        NavigationHistoryHelper.updateRatingLocation(-1, latitude, longitude);
    }

    @Deprecated
    public static CeaNavigationLocation suggestDestination(){
        return NavigationHistoryHelper.suggestDestination();
    }

    @Deprecated
    public static void suggestDestinationFromTrips(List<Map<String, Object>> trips, final SuggestedDestinationCallback callback) {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final ArrayList<HistoryLocation> listDestination = new ArrayList<>();

        for (Map<String, Object> trip : trips) {
            try {
                double latitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.latitude")) / 100000;
                double longitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.longitude")) / 100000;
                long timestamp = sdf.parse((String) trip.get("CEA.SmartApps.TripStart.Time")).getTime();

                HistoryLocation historyLocation = new HistoryLocation();
                historyLocation.setLatitude(latitude);
                historyLocation.setLongitude(longitude);
                historyLocation.setTimestamp(timestamp);
                listDestination.add(historyLocation);
            } catch (Exception ignored) {
            }
        }

        final CeaNavigationLocation suggestion = Utils.suggestDestination(listDestination);

        if (suggestion == null) {
            callback.result(null);
            return;
        }

        loadAddressFromCoordinate(new CeaNavigationLatLong(suggestion.getLatitude(),
                        suggestion.getLongitude()),
                new CeaNavigationQueryCompletionCallback() {
                    @Override
                    public void onResult(Map<String, List<CeaNavigationLatLong>> coordinates, Map<String, String> address) {
                        String addressLine = address.get("FormattedAddressLines");

                        // CeaNavigationLocation takes longitude before latitude, as everywhere in
                        // this class.
                        CeaNavigationLocation location = new CeaNavigationLocation(suggestion.getLongitude(),
                                suggestion.getLatitude(), addressLine);
                        callback.result(location);
                    }

                    @Override
                    public void onError(CeaNavigationError error) {
                        callback.result(null);
                    }
                });
    }

    // -----------------------------------------------------------------------------------------------------
    // ----------------------       SUGGESTED DESTINATION FROM HISTORY        ------------------------------
    // -----------------------------------------------------------------------------------------------------

    public static void getSuggestedDestination(final Location currentLocation, final SuggestedDestinationCallback callback){
        // Uses the default 2000-meter minimum distance.
        getSuggestedDestination(DEFAULT_DISTANCE_SUGGESTION, currentLocation, callback);
    }

    /**
     * Reads the stored push history and runs the selection on a new thread, off the caller's
     * thread.
     */
    public static void getSuggestedDestination(final int distance, final Location currentLocation, final SuggestedDestinationCallback callback){
        new Thread(() -> suggestDestination(getAllDestinationsPushed(), currentLocation,
                distance, callback)).start();
    }

    public static void getSuggestedDestination(List<Map<String, Object>> trips, final Location currentLocation, final SuggestedDestinationCallback callback){
        getSuggestedDestination(DEFAULT_DISTANCE_SUGGESTION, trips, currentLocation, callback);
    }

    /**
     * Same parsing as suggestDestinationFromTrips, but on a worker thread and with every rating
     * set to 0, so the rating sort keeps trips in their input order among ties.
     */
    public static void getSuggestedDestination(final int distance, List<Map<String, Object>> trips, final Location currentLocation, final SuggestedDestinationCallback callback){

        new Thread(() -> {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            final ArrayList<HistoryLocation> listDestination = new ArrayList<>();

            for (Map<String, Object> trip : trips) {
                try {
                    double latitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.latitude")) / 100000;
                    double longitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.longitude")) / 100000;
                    long timestamp = sdf.parse((String) trip.get("CEA.SmartApps.TripStart.Time")).getTime();

                    HistoryLocation historyLocation = new HistoryLocation();
                    historyLocation.setLatitude(latitude);
                    historyLocation.setLongitude(longitude);
                    historyLocation.setTimestamp(timestamp);
                    historyLocation.setRating(0);
                    listDestination.add(historyLocation);
                } catch (Exception ignored) {
                }
            }

            suggestDestination(listDestination,
                    currentLocation,
                    distance,
                    callback);
        }).start();
    }

    /**
     * Picks one past trip. Only trips on today's weekday that end at least distance meters from
     * currentLocation count; they are ranked by how many whole hours their time of day lies from
     * now, and ties go to the highest rating. Weekday and time come from Calendar in the default
     * time zone.
     */
    private static void suggestDestination(List<HistoryLocation> listDestination, final Location currentLocation, final int distance, final SuggestedDestinationCallback callback){

        HistoryLocation suggestedLocation;

        Calendar calendarSuggestion = Calendar.getInstance();
        int dayOfWeekToday = calendarSuggestion.get(Calendar.DAY_OF_WEEK);
        // Seconds since midnight now; at 14:30:00 this is 14*3600 + 30*60 + 0 = 52200.
        long secondsDayToday = calendarSuggestion.get(Calendar.HOUR_OF_DAY) * HOUR_SECONDS
                + calendarSuggestion.get(Calendar.MINUTE) * MINUTE_SECONDS
                + calendarSuggestion.get(Calendar.SECOND);

        ArrayList<HistoryLocation> listDestinationWithSameDay = new ArrayList<>();

        // A null location ends here with null given directly on the calling thread, whereas the
        // later results are posted to the main looper.
        if(currentLocation == null) {
            callback.result(null);
            return;
        }

        // Starts above any real difference, so the first qualifying trip always becomes the best.
        long bestLocationDiffTime = Integer.MAX_VALUE;

        // keep the far-enough trips of the same weekday whose time of day is closest to now
        for (HistoryLocation historyLocation: listDestination) {
            // The same Calendar is reused for each trip; today's values were read above before it
            // changed.
            calendarSuggestion.setTimeInMillis(historyLocation.getTimestamp());
            if(calendarSuggestion.get(Calendar.DAY_OF_WEEK) == dayOfWeekToday){
                long value = (secondsDayToday
                        - (calendarSuggestion.get(Calendar.HOUR_OF_DAY) * HOUR_SECONDS
                        + calendarSuggestion.get(Calendar.MINUTE) * MINUTE_SECONDS
                        + calendarSuggestion.get(Calendar.SECOND)));
                // Whole hours, rounded down, in either direction. A trip at 12:10:00 is 43800
                // seconds, 52200 - 43800 = 8400, so 2 hours; one at 16:00:00 gives 5400, so 1
                // hour, and it would win. Times are not wrapped at midnight, so 23:30 and 00:30
                // count as 23 hours apart.
                long diffInHour = (Math.abs(value))/HOUR_SECONDS;

                Location tripLocation = new Location("");
                tripLocation.setLatitude(historyLocation.getLatitude());
                tripLocation.setLongitude(historyLocation.getLongitude());

                // Trips ending closer than distance to where the user already is are left out.
                boolean newLocationChecked = currentLocation.distanceTo(tripLocation) >= distance;

                if(newLocationChecked) {
                    // A strictly smaller difference restarts the candidate list; an equal one
                    // joins it.
                    if(diffInHour < bestLocationDiffTime){
                        bestLocationDiffTime = diffInHour;
                        listDestinationWithSameDay.clear();
                        listDestinationWithSameDay.add(historyLocation);
                    }else if(diffInHour == bestLocationDiffTime){
                        listDestinationWithSameDay.add(historyLocation);
                    }
                }
            }
        }

        // Descending by rating; Collections.sort is stable, so equal ratings keep their history
        // order.
        Collections.sort(listDestinationWithSameDay, (a, b) -> b.getRating().compareTo(a.getRating()));

        if(listDestinationWithSameDay.size() == 0) {
            handler.post(() -> callback.result(null));
            return;
        }

        suggestedLocation = listDestinationWithSameDay.get(0);
        final HistoryLocation finalSuggestedLocation = suggestedLocation;


        // A stored address is used as is. Otherwise it is looked up, and a failed lookup still
        // returns the trip without an address rather than nothing.
        if (suggestedLocation.getAddress() != null) {
            handler.post(() -> callback.result(CeaNavigationLocation.fromHistoryLocation(finalSuggestedLocation)));
        } else {
            loadAddressFromCoordinate(new CeaNavigationLatLong(suggestedLocation.getLatitude(),
                            suggestedLocation.getLongitude()),
                    new CeaNavigationQueryCompletionCallback() {
                        @Override
                        public void onResult(Map<String, List<CeaNavigationLatLong>> coordinates, Map<String, String> address) {
                            String addressLine = address.get("FormattedAddressLines");

                            CeaNavigationLocation location = new CeaNavigationLocation(finalSuggestedLocation.getLongitude(),
                                    finalSuggestedLocation.getLatitude(), addressLine);
                            // The lookup's callback already runs on the main looper, so this post
                            // only queues the result once more on that thread.
                            handler.post(() -> callback.result(location));
                        }

                        @Override
                        public void onError(CeaNavigationError error) {
                            handler.post(() -> callback.result(CeaNavigationLocation.fromHistoryLocation(finalSuggestedLocation)));
                        }
                    });
        }
    }

    /**
     * Checks run in this order: device present, device class offers navigation, session open. The
     * null check must come first because isNavigationAvailable dereferences device. Each failure
     * posts one error to every registered listener and returns false; the caller's own callback is
     * not told.
     */
    private boolean isDeviceOk() {
        if (device == null) {
            for( final CeaNavigationCallback callback: callbacks){
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE)));
            }
            return false;
        }

        if(!isNavigationAvailable()){
            for( final CeaNavigationCallback callback: callbacks){
             handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.NAVIGATION_UNAVAILABLE)));
            }
            return false;
        }

        if (!device.isSessionOpened()) {
            for (final CeaNavigationCallback callback : callbacks) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED)));
            }
            return false;
        }

        return true;
    }

    /**
     * Street and Thoroughfare hold the same value and Name is always empty; fields the Address
     * lacks are stored as null values. Address lines are joined with the system line separator,
     * with none after the last; with no lines getMaxAddressLineIndex is -1 and
     * FormattedAddressLines is an empty string.
     */
    private static HashMap<String, String> addressConversion(Address address) {
        HashMap<String, String> addressMap = new HashMap<>();

        addressMap.put("City", address.getLocality());
        addressMap.put("Country", address.getCountryName());
        addressMap.put("CountryCode", address.getCountryCode());
        addressMap.put("Name", "");
        addressMap.put("State", address.getAdminArea());
        addressMap.put("Street", address.getThoroughfare());
        addressMap.put("SubAdministrativeArea", address.getSubAdminArea());
        addressMap.put("SubLocality", address.getSubLocality());
        addressMap.put("Thoroughfare", address.getThoroughfare());
        addressMap.put("SubThoroughfare", address.getSubThoroughfare());
        addressMap.put("ZIP", address.getPostalCode());

        StringBuilder addressString = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addressString.append(address.getAddressLine(i));
            if (i < address.getMaxAddressLineIndex()) {
                addressString.append(System.lineSeparator());
            }
        }

        addressMap.put("FormattedAddressLines", addressString.toString());

        return addressMap;
    }

    /**
     * Navigation is offered only when the device class is exactly CeaNacDevice or CeaHarmanDevice;
     * equals on classes does not match subclasses.
     */
    private boolean isNavigationAvailable(){
        CeaDeviceType type = device.getDeviceIdentification();
        return type.getDeviceClass().equals(CeaNacDevice.class)||type.getDeviceClass().equals(CeaHarmanDevice.class);
    }

    private boolean isNavigating(String destination) {
        return destination.isEmpty() == false;
    }

    /**
     * Marking guidance off lets the appended stage start as soon as its lookup ends. Raising
     * stageListRequest makes lookups still running for earlier requests drop their stages instead
     * of adding them to the cleared list.
     */
    private void addStage(final CeaNavigationLatLong coordinate){

        navigationEnabled = false;

        stageListRequest++;
        stageList.clear();
        appendStage(coordinate);
    }

    /**
     * The stage is added only after the address lookup finishes, even when the lookup fails, so
     * stages from one list can land in the order their lookups complete. A stage goes to the
     * device at once only when no guidance is running and no other stage of the list is sent or
     * waiting; the others follow one by one as each guidance ends.
     */
    private void appendStage(final CeaNavigationLatLong coordinate){

        // Captured now and compared in both callbacks below; a replacing request in between
        // changes the counter, and the late result is then discarded.
        final int request = stageListRequest;
        loadAddressFromCoordinate(coordinate, new CeaNavigationQueryCompletionCallback() {
            @Override
            public void onResult(Map<String, List<CeaNavigationLatLong>> coordinates, Map<String, String> address) {
                if(request != stageListRequest){
                    return;
                }
                String addressLine = address.get("FormattedAddressLines");
                CeaNavigationStage stage = new CeaNavigationStage(addressLine, coordinate);
                stageList.add(stage);

                if(!navigationIsActive() && isOnlyStageUnderway(stage)){
                    navigateToNextStage();
                }
            }
            @Override
            public void onError(CeaNavigationError error) {

                if(request != stageListRequest){
                    return;
                }
                // On lookup failure the stage is still added, with a null address.
                CeaNavigationStage stage = new CeaNavigationStage(null, coordinate);
                stageList.add(stage);

                if(!navigationIsActive() && isOnlyStageUnderway(stage)){
                    navigateToNextStage();
                }
            }
        });
    }

    /**
     * True when every other stage is FINISHED, so nothing else is sent, running or waiting; stages
     * are compared by identity. With A already PENDING, a newly added B gives false and waits for
     * A's guidance to end.
     */
    private boolean isOnlyStageUnderway(CeaNavigationStage stage){
        for(CeaNavigationStage s: stageList){
            if(s != stage && s.getStatus() != CeaNavigationStatus.FINISHED){
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the list and invalidates older lookups once for the whole list, then appends each
     * coordinate.
     */
    private void addStageList(final List<CeaNavigationLatLong> destinationsList){

        navigationEnabled = false;

        stageListRequest++;
        stageList.clear();
        appendStageList(destinationsList);
    }

    /**
     * Each coordinate starts its own lookup; an empty list adds nothing.
     */
    private void appendStageList(final List<CeaNavigationLatLong> destinationsList){

        for( CeaNavigationLatLong ll: destinationsList) {
            appendStage(ll);
        }
    }

    /**
     * Sends the first PENDING stage in list order. newStage is set before the device answers; the
     * stage becomes CURRENT and is written to the pushed history only after the device confirms,
     * and listeners get notifyNewStage then. A device error leaves the stage's status unchanged
     * and reports the mapped error to every listener.
     */
    private void navigateToNextStage(){

        int index = -1;
        for(int i = 0; i < stageList.size(); i++){
            if(stageList.get(i).getStatus() == CeaNavigationStatus.PENDING){
                index = i;
                break;
            }
        }

        if(index >= 0) {

            CeaNavigationStage stage = stageList.get(index);
            String payloadCoordinates = Utils.getPayloadFromLatLong(stage.getLocation());
            newStage = payloadCoordinates;

            device.set("CEA.Navigation.GPSDestination", payloadCoordinates, new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {

                    // The stage is changed in place; a replacing request may have cleared or
                    // refilled the list in between, so its index is not used here.
                    stage.setStatus(CeaNavigationStatus.CURRENT);

                    NavigationHistoryHelper.appendDestinationPushedHistory(stage);

                    for( final CeaNavigationCallback callback: callbacks){
                        // The lambda reads newStage when it runs, so if another stage was sent in
                        // between, listeners see that newer payload.
                        handler.post(() -> callback.notifyNewStage(newStage));
                    }
                }

                @Override
                public void error(CeaDevice device, CeaError error) {
                    for( final CeaNavigationCallback callback: callbacks){
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.getFromCode(error.getCode()), error.getMessage())));
                    }
                }
            });

        }else{

            // if all destinations are reached, clear stageList
            int count = 0;
            // Reached with no PENDING stage; the list is emptied only when every stage is
            // FINISHED, so a stage still CURRENT keeps it.
            for(CeaNavigationStage s: stageList){
                if(s.getStatus() == CeaNavigationStatus.FINISHED){
                    count ++;
                }
            }
            if(count == stageList.size()) {
                stageList.clear();
            }
        }
    }

    /**
     * Builds one payload per coordinate with Utils. Two or more go as a JSON array on the
     * multi-waypoint signal and one goes as a plain GPSDestination; an empty list sends nothing
     * and never calls the callback. After the device accepts, addresses are looked up for history,
     * and onSuccess is posted without waiting for those lookups.
     */
    private void sendMultiguidanceFeatureArray(List<CeaNavigationLatLong> destinationsList, final CeaNavigationSimpleCallback callback) {
        List<String> list = new ArrayList<>();

        for(CeaNavigationLatLong l: destinationsList){
            String coordinates = Utils.getPayloadFromLatLong(l);
            list.add(coordinates);
        }

        if(list.size() > 1) {

            final JSONArray value = new JSONArray(list);

            device.set(SIGNAL_GPS_DESTINATION_MULTI, value, new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {
                    getAddressMultiguidance(destinationsList);

                    if (callback != null) {
                        handler.post(callback::onSuccess);
                    }
                }
                @Override
                public void error(CeaDevice device, CeaError error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.getFromCode(error.getCode()), error.getMessage())));
                    }
                }
            });
        }else if(list.size() == 1){

            device.set("CEA.Navigation.GPSDestination", list.get(0), new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {
                    getAddressMultiguidance(destinationsList);

                    if (callback != null) {
                        handler.post(callback::onSuccess);
                    }
                }
                @Override
                public void error(CeaDevice device, CeaError error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.getFromCode(error.getCode()), error.getMessage())));
                    }
                }
            });
        }
    }

    /**
     * Each coordinate is looked up separately, so history entries are written in the order the
     * lookups finish.
     */
    private void getAddressMultiguidance(List<CeaNavigationLatLong> destinationsList){

        for( CeaNavigationLatLong coordinate: destinationsList) {
            loadAddressFromCoordinate(coordinate, new CeaNavigationQueryCompletionCallback() {
                @Override
                public void onResult(Map<String, List<CeaNavigationLatLong>> coordinates, Map<String, String> address) {
                    String addressLine = address.get("FormattedAddressLines");
                    prepareStageMultiguidance(addressLine, coordinate);
                }
                @Override
                public void onError(CeaNavigationError error) {
                    prepareStageMultiguidance("", coordinate);
                }
            });
        }
    }

    /**
     * These stages never join stageList; they only reach the history, already marked CURRENT. A
     * failed lookup gives an empty address here, where appendStage uses null.
     */
    private void prepareStageMultiguidance(String addressLine, CeaNavigationLatLong coordinate){
        CeaNavigationStage stage = new CeaNavigationStage(addressLine, coordinate);

        stage.setStatus(CeaNavigationStatus.CURRENT);
        NavigationHistoryHelper.appendDestinationPushedHistory(stage);
    }

    /**
     * The checks run here first so the callback hears the outcome directly on the caller's thread:
     * no device or a closed session is an error, while unsupported navigation is the NOT_AVAILABLE
     * result. Otherwise the destination replaces the stage list, and SENT means the stage was
     * queued, not that the device confirmed it.
     */
    public void sendDestination( CeaNavigationLocation value, final NavigationSimpleStatusCallback callback ) {
        if(device == null){
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
            }
            return;
        }

        if(!device.isSessionOpened()){
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
            }
            return;
        }

        if(!isNavigationAvailable()) {
            if (callback != null) {
                callback.result(CeaNavigationStatus.NOT_AVAILABLE);
            }
            return;
        }

        sendDestinationFromCoordinate(new CeaNavigationLatLong(value.getLatitude(), value.getLongitude()), true, new CeaNavigationSimpleCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.result(CeaNavigationStatus.SENT);
                }
            }

            @Override
            public void onError(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });

    }

    /**
     * saved lets the destination come back as STORE instead of an error when there is no device or
     * the send reports an error; a closed session is an error either way. The coordinates come
     * from the intent's text through getCoordinatesFromText.
     */
    public void sendDestinationFromIntent(Intent intent, final Boolean saved, NavigationStatusCallback callback) {

        getCoordinatesFromIntent(intent, new GetCoordinatesCallback() {
            @Override
            public void result(CeaNavigationLocation value) {
                // device null and not saved -> Error
                if(device == null){
                    if (saved) {
                        if (callback != null) {
                            callback.result(value, CeaNavigationStatus.STORE);
                        }
                    } else {
                        if (callback != null) {
                            callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
                        }
                    }
                    return;
                }

                if(!device.isSessionOpened()){
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
                    }
                    return;
                }

                if(!isNavigationAvailable()) {
                    if (callback != null) {
                        callback.result(value, CeaNavigationStatus.NOT_AVAILABLE);
                    }
                    return;
                }

                CeaNavigationLatLong cnll = new CeaNavigationLatLong(value.getLatitude(), value.getLongitude());
                sendDestinationFromCoordinate(cnll, true, new CeaNavigationSimpleCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.result(value, CeaNavigationStatus.SENT);
                        }
                    }

                    @Override
                    public void onError(CeaNavigationError error) {
                        if( saved ) {
                            if (callback != null) {
                                callback.result(value, CeaNavigationStatus.STORE);
                            }
                        }else{
                            if (callback != null) {
                                callback.error(error);
                            }
                        }
                    }
                });
            }

            @Override
            public void error(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    /**
     * Same decision flow as sendDestinationFromIntent, starting from plain text instead of an
     * intent.
     */
    public void sendDestinationFromText(String text, final Boolean saved, NavigationStatusCallback callback) {

        getCoordinatesFromText(text, new GetCoordinatesCallback() {
            @Override
            public void result(CeaNavigationLocation value) {
                // device null and not saved -> Error

                if(device == null){
                    if (saved) {
                        if (callback != null) {
                            callback.result(value, CeaNavigationStatus.STORE);
                        }
                    } else {
                        if (callback != null) {
                            callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
                        }
                    }
                    return;
                }

                if(!device.isSessionOpened()){
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
                    }
                    return;
                }

                if(!isNavigationAvailable()) {
                    if (callback != null) {
                        callback.result(value, CeaNavigationStatus.NOT_AVAILABLE);
                    }
                    return;
                }

                CeaNavigationLatLong cnll = new CeaNavigationLatLong(value.getLatitude(), value.getLongitude());
                sendDestinationFromCoordinate(cnll, true, new CeaNavigationSimpleCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.result(value, CeaNavigationStatus.SENT);
                        }
                    }

                    @Override
                    public void onError(CeaNavigationError error) {

                        if( saved ) {
                            if (callback != null) {
                                callback.result(value, CeaNavigationStatus.STORE);
                            }
                        }else{
                            if (callback != null) {
                                callback.error(error);
                            }
                        }
                    }
                });
            }

            @Override
            public void error(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    /**
     * Only EXTRA_TEXT is read; a null intent or a missing extra gives BAD_FORMAT.
     */
    public void getCoordinatesFromIntent(Intent intent, GetCoordinatesCallback callback) {

        if (intent == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.BAD_FORMAT));
            }
            return;
        }

        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        getCoordinatesFromText(text, callback);
    }

    /**
     * Three steps run in order: the last web link is taken from the text, Colon resolves it to
     * coordinates, and reverse geocoding adds the address. Text with no link gives BAD_FORMAT, and
     * a failure in either later step passes its error to the callback, so a location is returned
     * only with its address lookup done.
     */
    public void getCoordinatesFromText(String text, GetCoordinatesCallback callback){

        if (text == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.BAD_FORMAT));
            }
            return;
        }

        String link = extractLink(text);

        if(link == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.BAD_FORMAT));
            }
            return;
        }

        Colon.resolve(link, new Colon.ColonListener() {
            @Override
            public void onSuccess(Coordinates coordinates) {
                loadAddressFromCoordinate(new CeaNavigationLatLong(coordinates.getLatitude(), coordinates.getLongitude()), new CeaNavigationQueryCompletionCallback() {
                    @Override
                    public void onResult(Map<String, List<CeaNavigationLatLong>> coordinatesMap, Map<String, String> address) {
                        String addressLine = address.get("FormattedAddressLines");

                        CeaNavigationLocation value = new CeaNavigationLocation(coordinates.getLongitude(), coordinates.getLatitude(), addressLine);

                        if (callback != null) {
                            callback.result(value);
                        }
                    }
                    @Override
                    public void onError(CeaNavigationError error) {
                        if (callback != null) {
                            callback.error(error);
                        }
                    }
                });
            }
            @Override
            public void onError(ColonError colonError) {

                if (callback != null) {
                    callback.error(CeaNavigationError.fromColonError(colonError));
                }
            }
        });
    }

    @Deprecated
    public void getSuggestedDestination(SuggestedDestinationCallback callback){

        CeaNavigationLocation location = suggestDestination();
        if (callback != null) {
            callback.result(location);
        }
    }

    // returns the last web link found in the text
    private String extractLink(String text) {

        if (text == null) {
            return null;
        }

        String result = null;
        // Patterns.WEB_URL also matches bare domains without a scheme. Each match overwrites the
        // previous one, so for "see a.com and b.com" the result is "b.com"; with no match the
        // result stays null.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            result = matcher.group();
        }

        return result;
    }
}
