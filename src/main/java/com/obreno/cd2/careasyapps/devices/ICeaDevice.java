package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaSubscriptionType;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contract for a car-side device that runs signal commands and reports results asynchronously
 * through the listener passed to each call.
 */
public interface ICeaDevice {

    /**
     * Method gives the version of supported APIs
     *
     */
    String getCurrentSupportedVersion();

    /**
     * Method used to get the device identification
     *
     * @return the device identification
     */
    CeaDeviceType getDeviceIdentification();

    /**
     * This method gets all the car data (device name, version, list of supported services/signals and endpoints)
     *
     * @return the car data
     */
    String getCarData();

    /**
     * Executes the signal cmd to get data from the CEA Device
     *
     * @param signal                   the signal cmd to execute
     * @param objectParamSingleOrDummy JSON Object with all the request parameters or float
     * @param callbackListener         the object for callback of the result of the operation
     */
    void get(String signal, JSONObject objectParamSingleOrDummy, ICallbackListener callbackListener);

    /**
     * Overloads of the get above that carry a single primitive, string or array parameter in place
     * of a JSON object.
     */
    void get(String signal, float objectParamSingleOrDummy, ICallbackListener callbackListener);

    void get(String signal, int objectParamSingleOrDummy, ICallbackListener callbackListener);

    void get(String signal, boolean objectParamSingleOrDummy, ICallbackListener callbackListener);

    void get(String signal, String objectParamSingleOrDummy, ICallbackListener callbackListener);

    /**
     * The array form takes the same signal name as the object form, with the request values given
     * as a JSON array.
     */
    void get(String signal, JSONArray objectParamSingleOrDummy, ICallbackListener callbackListener);

    /**
     * Executes the signal cmd of the GET type
     *
     * @param signal           the signal cmd to execute
     * @param callbackListener the object for callback with the result of the operation
     */
    void get(String signal, ICallbackListener callbackListener);

    /**
     * Executes the signal cmd to set data into the CEA Device
     *
     * @param signal           the signal cmd to execute
     * @param params           JSON Object with all the parameters to modify
     * @param callbackListener the object for callback with the result of the operation
     */
    void set(String signal, JSONObject params, ICallbackListener callbackListener);

    /**
     * Typed overloads of set; each one passes its single value as the parameters to write for the
     * signal.
     */
    void set(String signal, float params, ICallbackListener callbackListener);

    void set(String signal, int params, ICallbackListener callbackListener);

    void set(String signal, boolean params, ICallbackListener callbackListener);

    void set(String signal, String params, ICallbackListener callbackListener);

    void set(String signal, JSONArray params, ICallbackListener callbackListener);

    /**
     * Raw byte payload form of set, for signals whose value is not a JSON type.
     */
    void set(String signal, byte[] params, ICallbackListener callbackListener);

    /**
     * Subscribes to a signal to the CEA Device
     *
     * @param signature        the name of the signal to subscribe
     * @param subscriptionType the subscriptionType object with the info about how to subscribe (needs the mask)
     * @param mask             the object with values and masks for filtering
     * @param callbackListener the runner callback
     */
    void subscribe(String signature, CeaSubscriptionType subscriptionType, Object mask, ISubscribeCallbackListener callbackListener);

    /**
     * Short form of subscribe that takes only a path, with no subscription type or filter mask.
     */
    void subscribe(String path, ISubscribeCallbackListener callbackListener);

    /**
     * Removes subscription to a signal from a CEA Device
     *
     * @param signature        name of the signal to remove the subscription
     * @param callbackListener the runner callback
     */
    void unsubscribe(String signature, ICallbackListener callbackListener);

}
