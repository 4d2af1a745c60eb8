/*
 * Base for signal adapters that carry one signal between two names, the name and the iviName taken
 * from a subclass's NAME annotation. The constructor decides, from the requested name and the
 * device type, which name and parameters are actually sent. The parseResult methods then read the
 * reply under that sent name and return it under the requested one; the typed variants also coerce
 * string values for the two HARMAN_DEVICE types. A top-level ApplicativeErrorCode reply is passed
 * through, and one nested in the value is replaced by a fixed error map. parseTrip separately
 * builds a stored-trip request and sends it through CeaSignalsManagerIVI.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManagerIVI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CeaApi {

    private static final String TAG = CeaApi.class.getSimpleName();

    /**
     * Same key layout that getGPSAddress fills, with every value empty; parseTrip sends it as the
     * GPS current value for both trip start and trip end.
     */
    private static final String EMPTY_GPS_CURRENT = "longitude_position:,latitude_position:,altitude_position:,country:,postal_code:,city:,street:,number:,intersection:";


    String name;
    String iviName;
    protected String requestedSignal;
    protected JSONObject requestedParams;
    protected String finalSignal;
    protected JSONObject finalParams;
    protected CeaDeviceType ceaDeviceType;

    /**
     * A subclass must carry the NAME annotation; without it getAnnotation returns null and
     * construction throws a NullPointerException.
     */
    public CeaApi(String requestedSignal, JSONObject requestedParams, CeaDeviceType ceaDeviceType) {

        name = getClass().getAnnotation(NAME.class).name();
        iviName = getClass().getAnnotation(NAME.class).iviName();

        this.requestedSignal = requestedSignal;
        this.requestedParams = requestedParams;
        this.ceaDeviceType = ceaDeviceType;
        // Translation happens only across the device boundary. A request by name for HARMAN_DEVICE
        // or HARMAN_DEVICE_N2_1 is sent as iviName with reshaped params, and a request by iviName
        // for any other device is sent as name. Every other pairing, such as a request by name to
        // another device, is sent unchanged.
        if (requestedSignal.equals(name) && (ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1)) {
            finalSignal = iviName;
            finalParams = changeToIviFormat(requestedParams);
        } else if (requestedSignal.equals(iviName) && ceaDeviceType != CeaDeviceType.HARMAN_DEVICE && ceaDeviceType != CeaDeviceType.HARMAN_DEVICE_N2_1) {
            finalSignal = name;
            finalParams = changeFromIviFormat(requestedParams);
        } else {
            finalSignal = requestedSignal;
            finalParams = requestedParams;
        }

        Log.d(TAG, String.format("CeaApi: ReqSignal: %s, ReqParams: %s, FSignal: %s, FParams: %s", requestedSignal, requestedParams, finalSignal, finalParams));

    }


    /**
     * True when the given name matches either annotation name, whatever the device type.
     */
    @Deprecated
    public boolean isSignal(String signalName) {
        if (signalName.equals(name) || signalName.equals(iviName)) {
            return true;
        }
        return false;
    }

    public String getFinalSignal() {
        return finalSignal;
    }

    public JSONObject getFinalParams() {
        return finalParams;
    }

    public String getName() {
        return name;
    }

    public String getIviName() {
        return iviName;
    }

    /**
     * Moves the single value stored under name into a new object keyed by iviName, so {name: 5}
     * becomes {iviName: 5}, and any other keys are dropped. If name is absent, the JSONException
     * is caught and an empty object is returned; null input yields null.
     */
    protected JSONObject changeToIviFormat(JSONObject params) {
        if (params == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(iviName, params.get(name));
            return result;
        } catch (Exception e) {
            Log.d(TAG, "changeToIviFormat: Exception");
        }

        return result;
    }

    /**
     * Mirror of changeToIviFormat: the value under iviName is re-keyed to name, and the result is
     * an empty object when that key is missing.
     */
    protected JSONObject changeFromIviFormat(JSONObject params) {
        if (params == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(name, params.get(iviName));
            return result;
        } catch (Exception e) {
            Log.d(TAG, "changeFromIviFormat: Exception");
        }
        return result;
    }


    /**
     * Top-level error replies pass through untouched, and an error nested inside the value yields
     * the fixed invalid-format map. Otherwise the value is read under the name that was sent and
     * re-keyed under the name the caller asked for. For example, a request by name to a
     * HARMAN_DEVICE reads the iviName entry and returns it under name. A missing entry gives a map
     * holding null.
     */
    public Map parseResult(Map map) {
        Log.d(TAG, "parseResult: MapFromHU: " + map);
        if (isApplicativeErrorCode(map)) {
            return map;
        }
        if( isWrongApplicativeErrorCodeFormat( map ) ){
            return returnInvalidFormat();
        }
        Map parsedMap = new HashMap();
        parsedMap.put(requestedSignal, map.get(finalSignal));
        Log.d(TAG, "parseResult: ParsedMap: " + parsedMap);
        return parsedMap;
    }


    /**
     * This method verifies if the map received contains an ApplicativeErrorCode key
     * @param map : Map received by INIT HU
     * @return Boolean : True - if key ApplicativeErrorCode exists, False - if not
     */
    public boolean isApplicativeErrorCode( Map map ){

        if( map.get( "ApplicativeErrorCode" ) != null){
            return true;
        }
        return false;
    }

    /**
     * Looks inside the value stored under finalSignal. A String is first parsed as JSON; if
     * parsing fails it stays a String and the check is false. A JSONObject counts only when it has
     * its own ApplicativeErrorCode key, and because get throws for a missing key, objErrorCode
     * then stays null.
     */
    public boolean isWrongApplicativeErrorCodeFormat( Map map ){

        Object obj = map.get( finalSignal );

        if( obj instanceof String ){
            try{
                JSONObject json = new JSONObject( obj.toString() );
                obj = json;
            }catch( Exception e ){
                Log.d( TAG, "Error converting to JSONObject");
            }
        }
        if( obj instanceof JSONObject ){

            Object objErrorCode = null;
            try{
                objErrorCode = ( ( JSONObject ) obj ).get( "ApplicativeErrorCode" );
            }catch( JSONException e ){
                Log.d( TAG, "Error casting to JSONObject");
            }
            if( objErrorCode != null ){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new mutable map on every call, holding one fixed ApplicativeErrorCode value; the
     * parse methods return it in place of the reply.
     */
    public Map returnInvalidFormat(){
        Map map = new HashMap();
        map.put( "ApplicativeErrorCode", "0007" );
        return map;
    }

    /**
     * Only for the two HARMAN_DEVICE types is a String value converted: it is parsed as a double
     * and rounded half up to an int, so "12.6" and "12.5" both give 13. A string that does not
     * parse stays a String, and non-String values or other device types pass through as they came.
     */
    protected Map parseResultIviToInt(Map map) {
        Log.d(TAG, "parseResultIviToInt: MapFromHU: " + map);
        if (isApplicativeErrorCode(map)) {
            return map;
        }
        if( isWrongApplicativeErrorCodeFormat( map ) ){
            return returnInvalidFormat();
        }
        Map parsedMap = new HashMap();
        Object obj = null;
        if (ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1 ) {
            obj = map.get(finalSignal);
            if( obj instanceof String ){
                try {
                    obj = (int) Math.round(Double.parseDouble(obj.toString()));
                } catch (Exception e) {
                    Log.d(TAG, "parseResultIviToInt: Number format exception");
                }
            }
        }else{
            obj = map.get(finalSignal );
        }
        parsedMap.put(requestedSignal, obj);
        Log.d(TAG, "parseResultIviToInt: ParsedMap: " + parsedMap);
        return parsedMap;
    }

    /**
     * Like parseResultIviToInt but keeps the fraction, so "12.5" gives 12.5; an unparsable string
     * stays a String.
     */
    protected Map parseResultIviToDouble(Map map) {
        Log.d(TAG, "parseResultIviToDouble: MapFromHU: " + map);
        if( isApplicativeErrorCode( map ) ){
            return map;
        }
        if( isWrongApplicativeErrorCodeFormat( map ) ){
            return returnInvalidFormat();
        }
        Map parsedMap = new HashMap();
        Object obj = null;
        if( ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1 ){
            obj = map.get(finalSignal);
            if (obj instanceof String) {
                try {
                    obj = Double.parseDouble(obj.toString());
                } catch (NumberFormatException e) {
                    Log.d(TAG, "parseResultIviToDouble: Number format exception");
                }
            }
        }else{
            obj = map.get(finalSignal);
        }
        parsedMap.put(requestedSignal, obj);
        Log.d(TAG, "parseResultIviToDouble: ParsedMap: " + parsedMap);
        return parsedMap;
    }

    /**
     * For the two HARMAN_DEVICE types the value always ends up a Boolean. A String is true only
     * for "true" or "1" in any case, an Integer only for 1, and a Boolean is kept. Anything else,
     * null included, becomes false. Other devices get the value as it came.
     */
    protected Map parseResultIviToBoolean(Map map) {
        Log.d(TAG, "parseResultIviToBoolean: MapFromHU: " + map);
        if (isApplicativeErrorCode(map)) {
            return map;
        }
        if( isWrongApplicativeErrorCodeFormat( map ) ){
            return returnInvalidFormat();
        }
        Map parsedMap = new HashMap();
        Object obj = null;
        if (ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1 ) {
            obj = map.get(finalSignal);
            if( obj instanceof String ){
                if( ( obj.toString().equalsIgnoreCase( "true" ) || obj.toString().equalsIgnoreCase( "1" ) ) ){
                    obj = true;
                }else{
                    obj = false;
                }
            }else if (obj instanceof Integer) {
                if( (int) obj == 1 ){
                    obj = true;
                }else{
                    obj = false;
                }
            }else if( obj instanceof Boolean ){
                // already a Boolean, kept as it is
            }else{
                obj = false;
            }
        }else{
            obj = map.get(finalSignal );
        }
        parsedMap.put(requestedSignal, obj);
        Log.d(TAG, "parseResultIviToBoolean: ParsedMap: " + parsedMap);
        return parsedMap;
    }

    /**
     * Input timestamps end in a numeric offset such as +0100 followed by a literal Z. Output is
     * UTC with milliseconds, so a time part of 10:00:00+0100Z becomes 09:00:00.000Z.
     */
    private static final String TIMESTAMP_PATTERN_FROM_IVI = "yyyy-MM-dd'T'HH:mm:ssZ'Z'";
    private static final String TIMESTAMP_PATTERN_FORMATED = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Builds a request keyed by CEA.* names from the fields of jParams and sends it as
     * CEA.SmartApps.StoredTrip through a new CeaSignalsManagerIVI, then patches the reply. An
     * error reply is returned as is. The result is null if anything throws before a reply map is
     * in hand; otherwise it is the reply map, which may lack the four extra keys if a later step
     * throws.
     */
    protected HashMap parseTrip(JSONObject jParams) {
        HashMap oRespHashmap = null;
        try {
            JSONObject oReq = new JSONObject();
            // getValue yields null for a missing key, and JSONObject.put with a null value leaves
            // that key out, so absent fields are simply omitted from the request.
            oReq.put("CEA.SmartApps.TripNumber", getValue(jParams, "smartApps.tripNumber"));
            oReq.put("CEA.SmartApps.Privacy", getValue(jParams, "smartApps.privacy"));

            oReq.put("CEA.SmartApps.TripFuelConsumption", getValue(jParams, "smartApps.tripFuelConsumption"));
            oReq.put("CEA.SmartApps.TripStart.Time", getTime(jParams, "smartApps.tripStart.Time"));
            oReq.put("CEA.SmartApps.TripStart.Mileage", getValue(jParams, "smartApps.tripStart.Mileage"));
            oReq.put("CEA.SmartApps.TripEnd.Time", getTime(jParams, "smartApps.tripEnd.Time"));
            oReq.put("CEA.SmartApps.TripEnd.Mileage", getValue(jParams, "smartApps.tripEnd.Mileage"));

            oReq.put("CEA.VehicleData.Maintenance.DaysForNextMaintenance", getValue(jParams, "smartApps.daysForNextMaintenance"));
            oReq.put("CEA.VehicleData.Maintenance.KMBeforeNextMaintenance", getValue(jParams, "smartApps.kmBeforeNextMaintenance"));
            oReq.put("CEA.VehicleData.Maintenance.MaintenanceExceed", getValue(jParams, "smartApps.maintenanceDaysExceed"));
            oReq.put("CEA.VehicleData.Maintenance.FuelLevel", getValue(jParams, "smartApps.engine.FuelLevel"));
            oReq.put("CEA.VehicleData.Maintenance.MiscAlerts", getValue(jParams, "smartApps.miscAlerts"));

            oReq.put("CEA.VehicleData.Engine.FuelAutonomy", getValue(jParams, "smartApps.fuelAutonomy"));

            oReq.put("CEA.VehicleData.Engine.OtherEnergyAutonomy", getValue(jParams, "smartApps.otherEnergyAutonomy"));
            oReq.put("CEA.VehicleData.Engine.OtherEnergyLevel", getValue(jParams, "engine.batteryLevel"));
            oReq.put("CEA.VehicleData.Engine.OtherEnergyConsumption", getValue(jParams, "engine.tripBatteryConsumption"));
            oReq.put("CEA.VehicleData.Engine.OtherEnergyType", getOtherEnergyType(getValue(jParams, "engine.energyType")));

            // No GPS position is sent for either end of the trip, only the empty key layout. The
            // end address comes from getGPSAddress and is an empty string if any of its fields is
            // missing.
            oReq.put("CEA.SmartApps.TripStart.GPS.Current", EMPTY_GPS_CURRENT);
            oReq.put("CEA.SmartApps.TripEnd.GPS.Current", EMPTY_GPS_CURRENT);
            oReq.put("CEA.SmartApps.TripEnd.Address", getGPSAddress(getValue(jParams, "smartApps.tripEnd.GPS.Address")));
            oReq.put("CEA.SmartApps.TripStart.GPS.Quality", "ff");
            oReq.put("CEA.SmartApps.TripEnd.GPS.Quality", "ff");
            CeaSignalsManagerIVI signalsManagerIVI = new CeaSignalsManagerIVI();
            oRespHashmap = (HashMap) signalsManagerIVI.getSignalValue("CEA.SmartApps.StoredTrip", oReq.toString());


            if (oRespHashmap.get("ApplicativeErrorCode") != null) {
                return oRespHashmap;
            }
            // A missing or empty start mileage is derived from the end mileage: an end of 120
            // gives a start of 119, while an end of 1 or less is copied as is. The end mileage
            // must be an Integer; otherwise the cast throws and the map is returned without the
            // keys added below.
            if (oRespHashmap.get("CEA.SmartApps.TripStart.Mileage") == null || oRespHashmap.get("CEA.SmartApps.TripStart.Mileage").toString().equals("")) {
                if ((int) oRespHashmap.get("CEA.SmartApps.TripEnd.Mileage") > 1) {
                    oRespHashmap.put("CEA.SmartApps.TripStart.Mileage", (int) oRespHashmap.get("CEA.SmartApps.TripEnd.Mileage") - 1);
                } else {
                    oRespHashmap.put("CEA.SmartApps.TripStart.Mileage", oRespHashmap.get("CEA.SmartApps.TripEnd.Mileage"));
                }
            }

            // These extras are parsed from strings. A non-String or unparsable value is stored as
            // null, and getBooleanValue gives true only for "true" in any case.
            oRespHashmap.put("engine.batteryAutonomy", getIntegerValue(jParams, "engine.batteryAutonomy"));
            oRespHashmap.put("engine.batteryTripMileage", getFloatValue(jParams, "engine.batteryTripMileage"));
            oRespHashmap.put("smartApps.maintenanceKMExceed", getBooleanValue(jParams, "smartApps.maintenanceKMExceed"));
            oRespHashmap.put("technical.userID", getValue(jParams, "technical.userID"));
        } catch (Exception e) {
            Log.d(TAG, "parseTrip: Exception");
        }

        return oRespHashmap;
    }

    /**
     * Returns null instead of throwing when the key is absent, which lets parseTrip and getTime
     * tolerate missing fields.
     */
    private Object getValue(JSONObject jParams, String key) {
        try {
            return jParams.get(key);
        } catch (JSONException e) {
            Log.d(TAG, "getValue exception: key: " + key);
            return null;
        }

    }

    /**
     * Any failure, including a value that is not a String and so fails the cast, yields null;
     * getFloatValue and getBooleanValue follow the same rule.
     */
    private Object getIntegerValue(JSONObject jParams, String key) {
        try {
            return Integer.parseInt((String) jParams.get(key));
        } catch (Exception e) {
            Log.d(TAG, "getIntegerValue exception: key: " + key);
            return null;
        }
    }

    private Object getFloatValue(JSONObject jParams, String key) {
        try {
            return Float.parseFloat((String) jParams.get(key));
        } catch (Exception e) {
            Log.d(TAG, "getFloatValue exception: key: " + key);
            return null;
        }
    }

    private Object getBooleanValue(JSONObject jParams, String key) {
        try {
            return Boolean.parseBoolean((String) jParams.get(key));
        } catch (Exception e) {
            Log.d(TAG, "getBooleanValue exception: key: " + key);
            return null;
        }
    }

    // 1 when the engine is electrical, 0 otherwise
    private int getOtherEnergyType(Object value){
        // A null value, a string that is not JSON, or an electricalEngine key that is missing or
        // cannot be read as a boolean all fall into the catch, leaving the result at 0.
        int result = 0;
        try{
            JSONObject json;
            if( value instanceof String ){
                json = new JSONObject(value.toString());
            }else{
                json = (JSONObject) value;
            }
            if(json.getBoolean("electricalEngine")){
                result = 1;
            }
        }catch(Exception e){
            Log.d(TAG, "getOtherEnergyType: Exception");
        }
        return result;
    }

    /**
     * Fills only longitude and latitude into the same layout as EMPTY_GPS_CURRENT; a missing
     * coordinate makes it return an empty string.
     */
    private String getGPSCurrentAddress(Object value){

        StringBuilder prefix = new StringBuilder();
        String result = "";
        try{
            JSONObject json;
            if( value instanceof String ){
                json = new JSONObject(value.toString());
            }else{
                json = (JSONObject) value;
            }
            prefix = prefix.append("longitude_position:%s,").append("latitude_position:%s,").append("altitude_position:,").append("country:,").append("postal_code:,").append("city:,").append("street:,").append("number:,").append("intersection:");
            result = String.format(Locale.getDefault(), prefix.toString(), json.get("longitude"), json.get("latitude"));
        }catch(Exception e){
            Log.d(TAG, "getGPSCurrentAddress: Exception");
        }
        return result;
    }

    /**
     * Fills country, postal code, city, street, number and intersection from countryName,
     * postalCode, cityName, street, number and crossingStreet. If any of these is missing, or the
     * input is neither a JSON string nor a JSONObject, the result is an empty string.
     */
    private String getGPSAddress(Object value){
        StringBuilder prefix = new StringBuilder();
        String result = "";
        try{
            JSONObject json;
            if( value instanceof String ){
                json = new JSONObject(value.toString());
            }else{
                json = (JSONObject) value;
            }
            prefix = prefix.append("longitude_position:,").append("latitude_position:,").append("altitude_position:,").append("country:%s,").append("postal_code:%s,").append("city:%s,").append("street:%s,").append("number:%s,").append("intersection:%s");
            result = String.format(Locale.getDefault(), prefix.toString(), json.get("countryName"), json.get("postalCode"), json.get("cityName"), json.get("street"), json.get("number"), json.get("crossingStreet"));
        }catch(Exception e){
            Log.d(TAG, "getGPSCurrentAddress: Exception");
        }
        return result;
    }

    /**
     * Falls back to the raw value whenever conversion fails. A string in another format takes the
     * ParseException branch; a missing key or a non-String value takes the general branch. Both
     * return what getValue gives, which may be null.
     */
    private Object getTime(JSONObject jParams, String key) {
        String stringDate = "";
        Object result = null;
        try {
            stringDate = (String) getValue(jParams, key);
            SimpleDateFormat iviFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN_FROM_IVI, Locale.ROOT);
            iviFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat myFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN_FORMATED, Locale.ROOT);
            myFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = iviFormatter.parse(stringDate);
            result = myFormatter.format(date);
        }catch(ParseException e){
            Log.d(TAG, "getTime: Excetion parsing string with date");
            result = getValue(jParams, key);
        }catch(Exception e){
            Log.d(TAG, "getTime: Exception getting trip time from IVI");
            result = getValue(jParams, key);
        }
        return result;
    }
}
