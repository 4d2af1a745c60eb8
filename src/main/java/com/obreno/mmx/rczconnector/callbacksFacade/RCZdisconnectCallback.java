package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * RCZdisconnectCallback*
 * <p>
 * Interface Class used by RCZConnect Client lib
 * to inform application that the MQTT disconnection was a success or a failure
 * </p>
 *
 */
public interface RCZdisconnectCallback {
    /**
     * onSuccess
     * <p>
     * Called by the RCZConnect-Client lib when RCZconnect disconnection with the MQTT was successful
     * </p>
     *
     */
    void onSuccess();

   /**
    * onError 
    * <p>
    * Called by the RCZConnect-Client lib when RCZconnect try to disconnect but there is a error
    * </p>
    *
    * @param rczError error code
    */
    void onError(final RCZError rczError);
}
