/*
 * Base for the client and server connection threads. It holds a UUID and service name that
 * subclasses assign, requires each subclass to implement closeConnection, and has a run that does
 * nothing by default.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import java.util.UUID;

/**
 * Abstract class to manage the threads
 */

public abstract class ConnectionThread extends Thread {
    UUID mUUID;
    String serviceName;

    public UUID getUUID() {
        return mUUID;
    }
    public String getServiceName() {
        return serviceName;
    }

    abstract void closeConnection();

    @Override
    public void run() {
    }
}
