/*
 * Checked exception carrying only a message, which callers must catch or declare.
 */
package com.obreno.cd2.careasyapps.devices;

public class CeaDeviceFactoryWrongTransportException extends Exception {

    public CeaDeviceFactoryWrongTransportException (String wrongTransporMessage){
        super(wrongTransporMessage);
    }
}
