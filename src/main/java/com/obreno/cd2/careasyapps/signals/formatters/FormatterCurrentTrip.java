/*
 * Checks and reshapes a JSON trip record. validateSignalFormat passes the record only if it has a
 * TripNumber key whose value the signal manager accepts. processSignalValue keeps only the listed
 * keys and runs each one through the manager's validation and conversion, filling a rejected or
 * absent key through insertMissingSignal. It then flattens nested JSON objects into dotted keys
 * and replaces JSON nulls with Java null.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class provides FormatterCurrentTrip formatting facilities
 *
 */
public class FormatterCurrentTrip implements ICeaSignalFormatter {
    
    private final static String TAG="FormatterCurrentTrip";
    
    private ICeaSignalsManager signalManager = null;
    
    /**
     * Acts both as the whitelist of input keys and as the set of keys each result is built for.
     * Every key here is either converted or filled by insertMissingSignal.
     */
    private String[] validKeys = {
            "CEA.SmartApps.TripNumber",
            "CEA.SmartApps.TripStart.Time",
            "CEA.SmartApps.TripStart.Mileage",
            "CEA.SmartApps.TripStart.GPS.Quality",
            "CEA.SmartApps.TripStart.GPS.Current",
            "CEA.SmartApps.TripEnd.Time",
            "CEA.SmartApps.TripEnd.Mileage",
            "CEA.SmartApps.TripEnd.GPS.Quality",
            "CEA.SmartApps.TripEnd.GPS.Current",
            "CEA.SmartApps.TripEnd.Address",
            "CEA.SmartApps.TripFuelConsumption",
            "CEA.VehicleData.Maintenance.DaysForNextMaintenance",
            "CEA.VehicleData.Maintenance.KMBeforeNextMaintenance",
            "CEA.VehicleData.Maintenance.MaintenanceExceed",
            "CEA.VehicleData.Maintenance.FuelLevel",
            "CEA.VehicleData.Engine.FuelAutonomy",
            "CEA.VehicleData.Engine.OtherEnergyType",
            "CEA.VehicleData.Engine.OtherEnergyLevel",
            "CEA.VehicleData.Engine.OtherEnergyAutonomy",
            "CEA.VehicleData.Maintenance.MiscAlerts",
            "CEA.SmartApps.Privacy",
            "CEA.VehicleData.Engine.OtherEnergyConsumption",
            "CEA.VehicleData.Engine.OtherEnergyDistance",
            "CEA.SmartApps.TripFuelDistance" };
    
    public FormatterCurrentTrip(ICeaSignalsManager aSignalManager) {
        signalManager = aSignalManager;
    }

    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        if (value == null) {
            Log.e(TAG, "Value is null");
            return false;
        }
        

        JSONObject jsonData;
        try {
            // Any text that is not a JSON object ends up here and gives false, as does null above.
            jsonData = new JSONObject(value);
        } catch (Exception e) {
            Log.e(TAG, "Error in signal validation, Bad JSON format", e);
            return false;
        }

        Boolean validationResult = false;

        // The loop stops at the first accepted TripNumber. Every other key is ignored for
        // validation, and keys are trimmed, so " CEA.SmartApps.TripNumber" also counts.
        for (Iterator<String> iterator = jsonData.keys(); (iterator.hasNext()) && (!validationResult);) {
            Object nextObj = iterator.next();
            if (nextObj instanceof String) {
                String dataKey = (String) nextObj;
                
                if (dataKey.trim().equals("CEA.SmartApps.TripNumber")) {
                    Object valueObj = jsonData.get(dataKey);
                    // The manager is given the value's trimmed text, not the JSON value itself.
                    if ((valueObj != null && (signalManager.validateSignalValue(dataKey.trim(), valueObj.toString().trim())))) {
                        validationResult = true;
                    }
                }
            }
        }
        return validationResult;
    }
    
    private boolean isValidKey(String key) {
        if (key == null) {
            return false;
        }
        for (String validKey : validKeys) {
            if (validKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object processSignalValue(String value) throws Exception {
        
        Map<String, Object> resultMap = new HashMap<String, Object>();
        
        // Invalid input is not thrown as an error. The result is a map holding only
        // ApplicativeErrorCode "0007".
        if (!validateSignalFormat(value)) {
            resultMap.put("ApplicativeErrorCode", "0007");
            return resultMap;
        }
        
        // This second parse cannot fail, because validateSignalFormat has just parsed the same
        // text.
        JSONObject inputJsonData = new JSONObject(value);
        JSONObject jsonData = new JSONObject();
        
        for (Iterator<String> inputIterator = inputJsonData.keys(); inputIterator.hasNext();) {
            Object nextObj = inputIterator.next();
            if (nextObj instanceof String) {
                String dataKey = (String) nextObj;
                // Keys are trimmed before the whitelist check and stored trimmed. If two input
                // keys trim to the same name, the one visited last wins.
                if (isValidKey(dataKey.trim())) {
                    Object valueObj = inputJsonData.get(dataKey);
                    jsonData.put(dataKey.trim(), valueObj);
                }
            }
        }
        
        for (String key : validKeys) {
            boolean insertedOk  = true;
            try {
                // JSONObject.get throws JSONException for an absent key. The catch below marks
                // that key as not inserted, so it gets filled by insertMissingSignal.
                Object obj = jsonData.get(key);
                // Empty or blank text counts as missing. A JSON null is still sent on, because its
                // text is "null".
                if (obj != null && obj.toString().trim().length() > 0) {
                    if (signalManager.validateSignalValue(key, obj.toString().trim())) {
                        // The converted value replaces the raw one under the same key.
                        Object resultObject = signalManager.getSignalValue(key, obj.toString().trim());
                        if (resultObject != null) {
                            try {
                                jsonData.put(key, resultObject);
                            } catch (JSONException e) {
                                Log.e(TAG, "JSONException while inserting value", e);
                                insertedOk  = false;
                            }
                        } else {
                            insertedOk  = false;
                        }
                    } else {
                        Log.d(TAG, String.format("Invalid value while inserting signal %s", key));
                        insertedOk  = false;
                    }
                } else {
                    insertedOk  = false;
                }
            }
            catch (JSONException e) { //treated on insertMissingSignal
                insertedOk = false;
            }
            catch (Exception e) {
                Log.e(TAG, "Error parsing value", e);
                insertedOk  = false;
            }
            
            // Each listed key that was absent, blank, rejected or converted to null goes through
            // insertMissingSignal, so it still appears in the output.
            if (insertedOk == false) {
                try {
                    insertMissingSignal(jsonData, key);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException inserting missing value", e);
                } catch (Exception e) {
                    Log.e(TAG, "Error inserting missing value", e);
                }
            }
        }

        // Copies the whole JSON object, including the filled-in keys, into a plain map.
        for (Iterator<String> iterator = jsonData.keys(); iterator.hasNext();) {
            String key = iterator.next();
            Object obtainedObject = jsonData.get(key);//get Object
            resultMap.put(key, obtainedObject);
        }
        
        // Check subobjects to flat it
        Iterator<String> iter = resultMap.keySet().iterator();
        List<String> listRemoveKeys = new ArrayList<String>();
        Map<String, Object> mapResultFlat = new HashMap<String, Object>();
        while (iter.hasNext()) {
            String key = iter.next();
            Object objKey = resultMap.get(key);
            // Only one level is flattened. For example, key K holding {"a":1,"b":2} becomes K.a ->
            // 1 and K.b -> 2, and K itself is dropped. Objects nested deeper stay as JSONObject
            // values.
            if (objKey instanceof JSONObject) { // Sub object to flat
                listRemoveKeys.add(key);
                JSONObject json = (JSONObject) objKey;
                Iterator<String> iterJson = json.keys();
                while (iterJson.hasNext()) { // Copy values to list to add later
                    String keyJson = iterJson.next();
                    Object objJson = json.get(keyJson);
                    mapResultFlat.put(key + "." + keyJson, objJson);
                }
            }
        }

        // Removal waits until the key iteration above is finished. Removing during that iteration
        // would make the iterator fail.
        Iterator<String> itRemove = listRemoveKeys.iterator(); // Remove object keys
        while (itRemove.hasNext()) {
            resultMap.remove(itRemove.next());
        }
        // Flattened entries are added only after the parent keys are removed.
        resultMap.putAll(mapResultFlat);
        // Replacing values of existing keys does not change the map's structure, so it is allowed
        // while iterating keySet. JSONObject.NULL and the text "null" both become Java null.
        for (String key : resultMap.keySet()) {
            Object objCheck = resultMap.get(key);
            if (objCheck.equals(JSONObject.NULL) || objCheck.equals("null")) {
                resultMap.put(key, null);
            }
        }
       
        return resultMap;
    }

    /**
     * Asks the manager whether it accepts the text "null" for this key, and if so stores its
     * conversion. If the manager refuses, returns null or throws, the key gets JSONObject.NULL
     * instead.
     */
    private void insertMissingSignal(JSONObject jsonData, String key) throws JSONException {
        try {
            if (signalManager.validateSignalValue(key, JSONObject.NULL.toString())) {
                Object resultObject = signalManager.getSignalValue(key, JSONObject.NULL.toString());
                if (resultObject != null) {
                    jsonData.put(key, resultObject);
                    
                } else {
                    jsonData.put(key, JSONObject.NULL);
                }
            } else {
                jsonData.put(key, JSONObject.NULL);
            }
        } catch (Exception e) {
            jsonData.put(key, JSONObject.NULL);
        }
    }

}
