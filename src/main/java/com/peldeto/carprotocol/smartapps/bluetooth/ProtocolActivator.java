package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.process.MessageManager;

/**
 * That class allows the user to start the protocol
 * stop and reinitialize connection .
 */
public abstract class ProtocolActivator {


    /**
     * Start Blueetooth connection
     * @param usesSpp whether the SPP connection is used
     *
     * @return Protocol
     */
    public static final Protocol startProtocol(final boolean usesSpp) {
        // Returns the MessageManager instance as the Protocol. usesSpp selects whether the SPP
        // connection is used.
        return MessageManager.getInstance(usesSpp);
    }

    /**
     * Reinitialize Bluetooth connection
     */
    public static void reInitializeConnection() {
    	// Delegates to MessageManager, so no Protocol instance is needed to reset the connection.
    	MessageManager.reInitializeConnection();
    }

    /**
     * Stop  Bluetooth connection
     */
    public static void stopConnection() {
        MessageManager.stopConnection();
    }
}
