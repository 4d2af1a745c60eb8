package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaConnection;

import java.net.URI;

public class Device {

    /* A device is built upon a CeaConnection object */
    protected CeaConnection ceaConnection;

    public CeaConnection getCeaConnection() {
        return ceaConnection;
    }

    /**
     * Throws if no connection has been set.
     */
    public URI getURI(){
        return
                this.getCeaConnection().getURI();
    }
}
