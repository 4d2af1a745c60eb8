/*
 * Callback contract handed to Protocol.registerListener. Seven methods return nothing and only
 * report events; onTripMessageReceived must answer each TripMessage with a TripProcessingResult,
 * and getVinForAuthenticationValidation must supply a VIN string.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;

public abstract interface ProtocolListenerInterface {

    abstract void onActivationAckReceived(short tripCount,boolean isActive);

    abstract void onConnectionStatusChanged(final boolean status);

    abstract void onAuthenticationRequestReceived(final boolean authenticationEnable, short serviceStatus);

    abstract void onAuthenticationAckSent();

    abstract void onInternalError(InternalError internalError);

    abstract TripProcessingResult onTripMessageReceived(TripMessage message);

    abstract void onError(ErrorResult errorResult);

    abstract void onActivationAckTimeout(Message message);

    abstract String getVinForAuthenticationValidation();
}
