/*
 * Control surface that ProtocolActivator.startProtocol returns: listener registration, activation
 * requests, encryption and authentication switches, the VIN and service settings.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

public interface Protocol {

    void setBtelType(short value) ;
    void setServiceStatus(short value) ;
    short getServiceStatus() ;
    short getBtelType() ;
    void registerListener(ProtocolListenerInterface listener);
    boolean sendActivation(ActivationRequestMessage message);
    void enableEncryption(boolean enableEncryption);
    void enableAuthentication(boolean enableAuthentication);
    void setVin(String vin);

}
