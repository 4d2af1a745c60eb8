package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process.MessageManager;

/**
 * Static entry points that hand protocol start, re-initialisation and stop to MessageManager.
 */
public abstract class ProtocolActivator {

    /**
     * @param enableEncryption to true for authenticate and encrypt messages.
     * @param vin is the vin identifying the car
     * @return protocol instance
     */
    public static final Protocol startProtocol(final boolean enableEncryption, String vin) {
        // The instance comes from MessageManager.getInstance, not from a new object per call.
        return MessageManager.getInstance(enableEncryption, vin);
    }


    public static void reInitializeConnection(){
        MessageManager.reInitializeConnection();
    }

    public static void stopConnection(){
        MessageManager.stopConnection();
    }
}
