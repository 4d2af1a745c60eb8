/*
 * Keeps the process-wide registry of devices keyed by URI, shared by all factories through the
 * lazily created singleton. Factories register a generic device for each new endpoint with
 * getNewGenericdevice and later swap it for the identified device with updateDevice; releaseDevice
 * and the bulk release methods remove entries, the bulk ones also discarding devices.
 * checkConnectedDevice lets a factory skip discovery when a connected SmartApps device is already
 * held. Single-entry changes lock the map, while the bulk methods iterate it without that lock.
 */
package com.obreno.cd2.careasyapps.devices;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaCapability;
import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.GetSmartAppsDeviceCallback;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEASDKException;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

final public class DeviceManager {

    private static DeviceManager instance;
    private GetSmartAppsDeviceCallback smartAppsCallback;

    private static final String TAG = "CeaDeviceManager";

    /**
     * ConcurrentHashMap lets the bulk methods remove entries while iterating its key set; the
     * iteration is weakly consistent and never throws ConcurrentModificationException.
     */
    private ConcurrentHashMap<URI, Device> ceaDevicesMap = new ConcurrentHashMap<>();

    private DeviceManager() {
        Log.d(TAG, "CeaDeviceManager: Creating a new instance");
    }

    /**
     * Lazy creation is synchronized, so only one instance is ever created.
     */
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public boolean containsThisUri(URI endpoint) {
        return ceaDevicesMap.containsKey(endpoint);
    }

    /**
     * Returns null when the endpoint URI is already registered; otherwise builds a connection from
     * the parameters and wraps it in a generic device with a new signals manager.
     */
    public CeaGenericDevice getNewGenericdevice(CeaDeviceParameters parameters, CeaDeviceBuildParameters builderParameters) throws CEASDKException {
        CeaGenericDevice result = null;
        synchronized (ceaDevicesMap) {

            if (!ceaDevicesMap.containsKey(parameters.getEndpoint().getEndpointURI())) {

                // create a conection
                CeaConnection ceaConnection = new CeaConnection(
                        parameters.getEnvironment(),
                        parameters.getCommManager(),
                        parameters.getLocalAuth(),
                        parameters.getEndpoint(),
                        parameters.getCeaSessionParameters());

                // create a new generic device
                result = new CeaGenericDevice(parameters.getEnvironment(),
                        parameters.getApplicationContext(),
                        ceaConnection,
                        parameters.getCallback(),
                        new CeaSignalsManager(),
                        builderParameters);

                // The URI is checked again before insertion; if an entry is present the built
                // device is dropped and null returned. The entry is keyed by the device's own URI.
                if (!ceaDevicesMap.containsKey(parameters.getEndpoint().getEndpointURI())) {
                    Log.d(TAG, "getNewGenericdevice: + ");
                    ceaDevicesMap.put(result.getURI(), result);
                } else {
                    result = null;
                    Log.d(TAG, "getNewGenericdevice: - ");
                }
            }
        }
        return result;
    }


    /**
     * Returns true only when an entry existed; the device itself is not discarded here.
     */
    public boolean releaseDevice(URI uri) {
        boolean result = false;
        synchronized (ceaDevicesMap) {
            if (ceaDevicesMap.containsKey(uri)) {
                Log.d(TAG, "released Device: " + uri.toASCIIString());
                ceaDevicesMap.remove(uri);
                result = true;
            }
        }
        return result;
    }

    public void updateDevice(Device device) {

        Log.d(TAG, "updateDevice: trying to update device");
        synchronized (ceaDevicesMap) {
            // Only an entry that is still a CeaGenericDevice is replaced; unknown URIs and entries
            // already swapped leave the map unchanged.
            if (ceaDevicesMap.containsKey(device.getURI())) {

                // get Generic Device
                if (ceaDevicesMap.get(device.getURI()) instanceof CeaGenericDevice) {
                    CeaGenericDevice genericDevice = (CeaGenericDevice) ceaDevicesMap.get(device.getURI());

                    // The map points at the new device before the placeholder is discarded through
                    // makeDiscardKeepingConnection.
                    ceaDevicesMap.put(device.getURI(), device);
                    genericDevice.makeDiscardKeepingConnection();

                    if (device instanceof CeaSmartAppsDevice) {
                        // A found SmartApps device is forwarded only when a callback has been set.
                        if (smartAppsCallback != null) {
                            Log.d(TAG, "updateDevice: SmartDevice found, sending by callback");
                            smartAppsCallback.onSmartAppsDeviceFound((CeaSmartAppsDevice) device);
                        }
                    }

                    Log.d(TAG, "updateDevice: device updated");
                    return;
                }
            } else {
                Log.d(TAG, "updateDevice: unable to find URI: " + device.getURI());
            }
        }
    }

    /**
     * Discards each CeaDevice without a completion callback and does not wait, then clears the
     * map, so entries of other Device types are dropped without discard.
     */
    public void releaseAllCeaDevices() {

        Log.d(TAG, "releaseAllDevices: ");

        for (URI uri : ceaDevicesMap.keySet()) {
            Device device = ceaDevicesMap.get(uri);
            if (device instanceof CeaDevice && device != null) {
                ((CeaDevice) device).discard(null);
            }
        }

        ceaDevicesMap.clear();
    }


    // Close generic devices first, then every remaining device
    public void releaseAllDevicesWithThisCapability(CeaCapability capability) {
        Log.d(TAG, "releaseAllDevicesWithThisCapability: " + capability);
        purgeGenericDevices();

        // Each entry is removed before its discard is requested, and discards are not awaited.
        for (URI uri : ceaDevicesMap.keySet()) {
            Device device = ceaDevicesMap.get(uri);
            if (device instanceof CeaDevice && device != null) {
                CeaDevice ceaDevice = (CeaDevice) device;
                Log.d(TAG, "releaseAllDevicesWithThisCapability: verify " + ceaDevice.getURI());
                removeDeviceAndDiscardIt(uri, ceaDevice);
            }
        }
    }

    /**
     * Removes and discards every CeaGenericDevice, the placeholders not yet swapped by
     * updateDevice.
     */
    private void purgeGenericDevices() {
        Log.d(TAG, "purgeGenericDevices: ");
        for (URI uri : ceaDevicesMap.keySet()) {
            Device device = ceaDevicesMap.get(uri);
            if (device instanceof CeaDevice && device instanceof CeaGenericDevice) {
                if (device != null) {
                    CeaDevice ceaDevice = (CeaDevice) device;
                    Log.d(TAG, "purgeGenericDevices, uri: " + ceaDevice.getURI());
                    removeDeviceAndDiscardIt(uri, ceaDevice);
                }
            }
        }
    }

    /**
     * The entry goes first, then discard with a null callback, so the outcome of the discard is
     * not reported.
     */
    private void removeDeviceAndDiscardIt(URI uri, CeaDevice ceaDevice) {
        Log.d(TAG, "removeDeviceAndDiscardIt: remove " + uri);
        ceaDevicesMap.remove(uri);
        ceaDevice.discard(null);
    }

    // CHECK IF SMART DEVICE NOT DISCARDED, IF FOUNDED THEN REPORT THE DEVICE OUT OF FACTORY
    public boolean checkConnectedDevice(CeaCapability capability, ICompletionCallback ICompletionCallback, IExtendedDeviceFactoryCallback
            deviceFactoryCallback) {
        // Stops at the first SmartApps device whose transport is connected: the completion
        // callback gets result, then the factory callback gets the device tagged WITH_SESSION or
        // WITH_NO_SESSION according to isSessionOpened. When none qualifies it returns false and
        // calls neither callback.
        boolean result = false;
        Log.d(TAG, "checkConnectedDevice: ");
        for (URI uri : ceaDevicesMap.keySet()) {
            Device device = ceaDevicesMap.get(uri);
            if (device instanceof CeaDevice && device != null) {
                CeaDevice ceaDevice = (CeaDevice) device;
                Log.d(TAG, "checkConnectedDevice: verify " + ceaDevice.getURI());
                if (ceaDevice instanceof CeaSmartAppsDevice && ceaDevice != null &&
                        ceaDevice.getCeaConnection() != null &&
                        ceaDevice.getCeaConnection().isTransportConnected()) {

                    if (ICompletionCallback != null) {
                        ICompletionCallback.result();
                    }

                    if (ceaDevice.getCeaConnection().isSessionOpened()) {
                        deviceFactoryCallback.onSmartAppsDeviceFound((CeaSmartAppsDevice) ceaDevice,
                                CeaDeviceAppearedSessionStatus.WITH_SESSION);
                    } else {
                        deviceFactoryCallback.onSmartAppsDeviceFound((CeaSmartAppsDevice) ceaDevice,
                                CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);
                    }

                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    protected void stopDiscoverCeaSmartAppsDevices() {

        // Stops discovery on each SmartApps device's connection transport with no completion
        // callback; the entries stay registered.
        for (URI uri : ceaDevicesMap.keySet()) {
            if (ceaDevicesMap.get(uri) instanceof CeaSmartAppsDevice) {
                CeaSmartAppsDevice device = (CeaSmartAppsDevice) ceaDevicesMap.get(uri);
                if (device != null && device.getCeaConnection() != null &&
                        device.getCeaConnection().getCeaTransport() != null) {
                    device.getCeaConnection().getCeaTransport().stopDiscover(null);
                }
            }
        }
    }

}
