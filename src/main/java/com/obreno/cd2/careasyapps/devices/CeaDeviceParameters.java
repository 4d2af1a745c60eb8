/*
 * Holds, as plain mutable fields, the inputs gathered for creating a device: Android context,
 * factory callback, environment, a Bluetooth transport, a local authentication string, an endpoint
 * and the application's session parameters. The class is package-private. Every setter stores its
 * argument unchanged, without validation, so values read back exactly as they were set.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;

class CeaDeviceParameters {

    // attributes
    private Context applicationContext;
    private IExtendedDeviceFactoryCallback callback;
    private CeaEnvironment environment;
    /**
     * Typed as the Bluetooth transport interface, so only that kind of transport can be carried
     * here.
     */
    private IBluetoothTransport commManager;
    /**
     * Stored and returned as given; nothing here checks its contents.
     */
    private String localAuth;
    private CeaEndpoint endpoint;
    private CeaSessionParams ceaSessionParameters;

    /**
     * Returns the application context
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Set the android application context
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the callback used in the factory
     */
    public IExtendedDeviceFactoryCallback getCallback() {
        return callback;
    }

    /**
     * Set the callback used in factory
     */
    public void setCallback(IExtendedDeviceFactoryCallback callback) {
        this.callback = callback;
    }

    /**
     * Leaves every field null. Each getter returns null until its setter has run, so the caller
     * must set whatever the consumer of these parameters reads.
     */
    public CeaDeviceParameters(){

    }

    // setter env
    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    public CeaEnvironment getEnvironment() {
        return environment;
    }

    // setter Comm
    public void setCommManager(IBluetoothTransport commManager) {
        this.commManager = commManager;
    }

    public IBluetoothTransport getCommManager() {
        return commManager;
    }

    // set local Auth
    public void setLocalAuth(String localAuth) {
        this.localAuth = localAuth;
    }

    public String getLocalAuth() {
        return localAuth;
    }

    // set ceaEndpoint
    public void setEndpoint(CeaEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public CeaEndpoint getEndpoint() {
        return endpoint;
    }

    /**
     * @return the session parameters passed from the application
     */
    public CeaSessionParams getCeaSessionParameters() {
        return ceaSessionParameters;
    }

    /**
     * set the application's session parameters
     */
    public void setCeaSessionParameters(CeaSessionParams ceaSessionParameters) {
        this.ceaSessionParameters = ceaSessionParameters;
    }
}
