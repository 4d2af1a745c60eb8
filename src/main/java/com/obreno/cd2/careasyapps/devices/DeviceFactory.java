/*
 * Turns Bluetooth endpoints found by a transport into devices and runs the discovery lifecycle for
 * one capability. discover first asks the shared DeviceManager whether a connected SmartApps
 * device can be reported at once; otherwise it clears the registered devices and starts the
 * transport's discovery. Each endpoint reported to transportConnectionCallback that the manager
 * does not yet hold becomes a generic device bound to the current transport, and the factory then
 * takes a fresh transport for further discovery. The wrapper from getCallback updates the manager
 * when a device is identified and discards a device that reports an error, while stopDiscover
 * detaches and discards the transport so later endpoint events are ignored.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.CeaCapability;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDeviceBuildParameters;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.TransportFactory;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is in charge of create a devices
 */
public class DeviceFactory {

    private static final int DISABLE_TIMER = 0;

    private static final String ERROR_UIN_NEEDED_FOR_SCAN = "Can't start the discovery process, at least one UIN is needed";
    /**
     * Appending hashCode keeps log lines from separate factory instances apart.
     */
    private final String TAG = DeviceFactory.class.getSimpleName() + hashCode();

    private CeaCapability ceaCapability;

    private CeaEnvironment environment;

    private String packageName;
    private Context applicationContext;
    private IBluetoothTransport customTransportManager;
    private CeaSessionParams sessionParameters;
    private CeaDeviceBuildParameters buildParameters;
    private IExtendedDeviceFactoryCallback ceaDeviceFactoryCallbackListener;
    /**
     * Transport used for discovery; read and replaced under the factory lock, set to null by
     * stopDiscover and recreated lazily by executeDiscover.
     */
    private IBluetoothTransport ceaTransport;

    private CeaBrand brand;
    private String uuid;

    /**
     * Process-wide registry reached through getInstance by every factory, so release calls made
     * here also remove devices that other factories registered.
     */
    private DeviceManager manager = DeviceManager.getInstance();

    // Transport callbacks from Transport layer
    ITransportConnectionCallback transportConnectionCallback = new ITransportConnectionCallback() {

        // Null endpoints are only logged; any other endpoint goes through the duplicate check in
        // tryToBuildNewDeviceIfNeeded.
        @Override
        public void onEndpointFound(CeaEndpoint endpoint) {
            Log.d(TAG, "onEndpointFound: ");
            if (endpoint != null) {
                tryToBuildNewDeviceIfNeeded(endpoint);
            } else {
                Log.d(TAG, "onEndpointFound: Endpoint null o not found");
            }
        }

        // Builds at most one generic device per endpoint URI: known URIs are skipped here, and the
        // manager checks again under its own lock so concurrent reports of one endpoint give null
        // to all but one. identify runs outside the factory lock, and a CEASDKException from
        // building is logged and swallowed, leaving the endpoint unregistered.
        private void tryToBuildNewDeviceIfNeeded(CeaEndpoint endpoint) {
            CeaGenericDevice tempDevice = null;
            try {
                Log.d(TAG, "tryToBuildNewDeviceIfNeeded: ");
                if (!manager.containsThisUri(endpoint.getEndpointURI())) {
                    Log.d(TAG, "tryToBuildNewDeviceIfNeeded: new device found");
                    synchronized (DeviceFactory.this) {
                    // stopDiscover nulls the transport, so endpoints reported after a stop build
                    // nothing.
                    if (ceaTransport == null) {
                        return;
                    }
                    // The new device's connection keeps this captured transport even after
                    // ceaTransport is replaced below.
                    IBluetoothTransport transportManager = ceaTransport;
                    CeaDeviceParameters parameters = new CeaDeviceParameters();
                    parameters.setEnvironment(getEnvironment());
                    parameters.setCommManager(transportManager);
                    parameters.setLocalAuth(packageName);
                    parameters.setEndpoint(endpoint);
                    parameters.setCeaSessionParameters(getSessionParameters());
                    parameters.setCallback(ceaDeviceFactoryCallbackListener);
                    parameters.setApplicationContext(applicationContext);
                    // Null when the manager already holds this URI.
                    tempDevice = manager.getNewGenericdevice(parameters, DeviceFactory.this.buildParameters);

                    // Runs whether or not a device was built, giving the factory a new transport
                    // now that the previous one went to the device; with a custom transport the
                    // same instance comes back and only its callback is re-registered.
                    initCeaTransport();
                    }
                } else {
                    Log.d(TAG, "tryToBuildNewDeviceIfNeeded: device already found");
                }

                if (tempDevice != null) {
                    tempDevice.identify();
                }
            } catch (CEASDKException e) {
                Log.e(TAG, "onEndpointFound: Error while building generic device ", e);
            }
        }

        // This and the remaining transport events are only logged; device state is not touched
        // here.
        @Override
        public void onEndpointDissappeared(List<String> carData) {
            Log.d(TAG, "onEndpointDissappeared: ");
        }

        @Override
        public void onConnect(CeaEndpoint endpoint) {
            Log.d(TAG, "onConnect: ");
        }

        @Override
        public void onDisconnect(CeaError err) {
            Log.d(TAG, "onDisconnect: ");
        }

        @Override
        public void onError(CeaError err) {
            Log.d(TAG, "onError: ");
        }
    };

    /**
     * This constructor DeviceFactory
     *
     * @param ceaCapability                 Capability to get from
     * @param deviceFactoryCallbackListener   Listener attached.
     */

    private DeviceFactory(CeaCapability ceaCapability, Context context, CeaBrand brand, IDeviceFactoryCallback deviceFactoryCallbackListener) {
        // Brand is kept for TransportFactory.getTransport in getCeaTransport.
        this.ceaCapability = ceaCapability;
        this.brand = brand;
        ceaDeviceFactoryCallbackListener = getCallback(deviceFactoryCallbackListener);
        customTransportManager = null;
        uuid = null;
        applicationContext = context;
        // Called last because getCeaTransport reads the capability, brand, uuid, custom transport
        // and context assigned above.
        initCeaTransport();
    }

    /**
     * Brand stays null, so the brand-based transport lookup receives null.
     */
    private DeviceFactory(CeaCapability ceaCapability, Context context, IDeviceFactoryCallback deviceFactoryCallbackListener) {
        this.ceaCapability = ceaCapability;
        ceaDeviceFactoryCallbackListener = getCallback(deviceFactoryCallbackListener);
        customTransportManager = null;
        uuid = null;
        applicationContext = context;
        initCeaTransport();
    }

    private DeviceFactory(CeaCapability ceaCapability, Context context, IBluetoothTransport customTransportManager, IDeviceFactoryCallback deviceFactoryCallbackListener) {
        this.ceaCapability = ceaCapability;
        ceaDeviceFactoryCallbackListener = getCallback(deviceFactoryCallbackListener);
        // getCeaTransport returns this transport as-is instead of asking TransportFactory for one.
        this.customTransportManager = customTransportManager;
        uuid = null;
        applicationContext = context;
        initCeaTransport();
    }

    private DeviceFactory(CeaCapability ceaCapability, Context context, String uuid, IDeviceFactoryCallback deviceFactoryCallbackListener) {
        this.ceaCapability = ceaCapability;
        this.brand = null;
        // A non-null uuid makes getCeaTransport ask for a uuid-specific transport.
        this.uuid = uuid;
        applicationContext = context;
        ceaDeviceFactoryCallbackListener = getCallback(deviceFactoryCallbackListener);
        this.customTransportManager = null;
        initCeaTransport();
    }

    /**
     * init the transport layer
     **/
    private void initCeaTransport() {

        Log.d(TAG, "initCeaTransport: ");

        // On replacement the callback is removed from the old transport so it stops routing
        // endpoints here; the old transport is not stopped or discarded by this method.
        if (ceaTransport == null) {
            Log.d(TAG, "initCeaTransport: no previous transport");
            ceaTransport = getCeaTransport();
            ceaTransport.addConnectionCallback(transportConnectionCallback);
        } else {
            Log.d(TAG, "initCeaTransport: previous transport exists");
            ceaTransport.removeConnectionCallback(transportConnectionCallback);
            ceaTransport = getCeaTransport();
            ceaTransport.addConnectionCallback(transportConnectionCallback);
        }

    }

    /**
     * Wraps the caller's callback so device events update the shared manager first; the factory
     * keeps the wrapper and hands it to every device it builds.
     */
    private IExtendedDeviceFactoryCallback getCallback(final IDeviceFactoryCallback callback) {
        IExtendedDeviceFactoryCallback extendedCallback = new IExtendedDeviceFactoryCallback() {
            @Override
            public void onDiscardThisDevice(CeaDevice device, CeaError err) {
                Log.d(TAG, "onDiscardThisDevice : " + device.getCeaConnection().getURI());
                // Errors from a device without an endpoint are dropped: nothing is discarded or
                // reported.
                if (device.getCeaConnection().getCeaEndpoint() != null) {

                    // Code 504 discards without restarting discovery; any other code also lets a
                    // SMART_APPS factory restart discovery once the discard succeeds.
                    if (err.getCode() == 504) {
                        discardDevice(device, false, null);
                    } else {
                        discardDevice(device, true, null);
                    }

                    // Only the code and substatuses are carried over, plus a one-item UIN list
                    // from the endpoint's car data; since discardDevice works on its own thread,
                    // this error can reach the caller before the discard finishes.
                    CeaDeviceFactoryError deviceErr = new CeaDeviceFactoryError(err.getCode());
                    deviceErr.setSubstatuses(err.getSubstatuses());

                    List<String> listUins = new ArrayList<>();
                    listUins.add(device.getCeaConnection().getCeaEndpoint().getCarData());
                    deviceErr.setListUins(listUins);

                    callback.onError(deviceErr);
                }

            }

            @Override
            public void onSmartAppsDeviceFound(CeaSmartAppsDevice device, CeaDeviceAppearedSessionStatus status) {
                // The manager swaps its generic placeholder for the identified device before the
                // caller sees it.
                manager.updateDevice(device);
                callback.onSmartAppsDeviceFound(device, status);
            }

            @Override
            public void onAltranDeviceFound(AltranDevice device, CeaDeviceAppearedSessionStatus status) {
                manager.updateDevice(device);
                callback.onAltranDeviceFound(device, status);
            }

            @Override
            public void onError(CeaDeviceFactoryError err) {
                callback.onError(err);
            }
        };

        return extendedCallback;
    }

    public void discardDevice(CeaDevice device, ICompletionCallback ICompletionCallback) {
        // Same as the three-argument form with discovery restart enabled.
        discardDevice(device, true, ICompletionCallback);
    }

    /**
     * Synchronous variant for any Device; the callback must be non-null because both outcomes go
     * through it unchecked, and a missing device, connection or URI is reported as SDK_ERROR.
     */
    public void discardDevice(Device device, ICompletionCallback ICompletionCallback) {
        if (device == null || device.getCeaConnection() == null || device.getCeaConnection().getURI() == null) {
            ICompletionCallback.error(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(),
                    CEACommunicationsStatus.SDK_ERROR.getDescription()));
            return;
        }

        // The URI is read before discarding so the manager entry can still be released afterwards.
        URI uri = device.getCeaConnection().getURI();
        device.getCeaConnection().prepareForDiscard();
        device.getCeaConnection().discard();
        manager.releaseDevice(uri);
        ICompletionCallback.result();
    }

    public void discardDevice(final CeaDevice device, final boolean restartDiscover, final ICompletionCallback ICompletionCallback) {
        Log.d(TAG, "discardDevice: ");

        // Work runs on a new thread, so this method returns before the device is discarded and the
        // callback is invoked off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing device, connection or URI counts as success, not as an error.
                if (device == null || device.getCeaConnection() == null || device.getCeaConnection().getURI() == null) {
                    if (ICompletionCallback != null) {
                        ICompletionCallback.result();
                    }
                    return;
                }

                final URI uriToDiscard = device.getCeaConnection().getURI();
                device.discard(new ICompletionCallback() {
                    @Override
                    public void error(CeaDeviceFactoryError err) {
                        if (ICompletionCallback != null) {
                            ICompletionCallback.error(err);
                        }
                    }

                    @Override
                    public void result() {

                        // The manager entry is removed only after a successful discard; on error
                        // the device stays registered.
                        manager.releaseDevice(uriToDiscard);

                        // Discovery restarts only for SMART_APPS with restartDiscover set and a
                        // transport present; its outcome goes to a wrapper around null, so nobody
                        // is told.
                        if (ceaCapability == CeaCapability.SMART_APPS) {
                            if (restartDiscover) {
                                if (ceaTransport != null) {
                                    Log.d(TAG, "run: rebuilding transport for factory");
                                    ceaTransport.discover(getTransportCompletionCallback(null));
                                }
                            }
                        }

                        if (ICompletionCallback != null) {
                            ICompletionCallback.result();
                        }
                    }
                });
            }
        }).start();
    }

    public CeaDeviceBuildParameters getBuildParameters() {
        return buildParameters;
    }

    /**
     * For SMART_APPS only CeaSmartAppsDeviceBuildParameters are accepted and the old value is kept
     * when the exception is thrown; other capabilities accept any type, though one that is not a
     * CeaDeviceBuildParameters fails the cast below with ClassCastException.
     */
    public <T extends ICeaDeviceBuildParameters> void setBuildParameters(T deviceBulder) throws CeaDeviceBuilderParametersException {
        switch (ceaCapability) {
            case SMART_APPS: {
                if (!(deviceBulder instanceof CeaSmartAppsDeviceBuildParameters)) {
                    throw new CeaDeviceBuilderParametersException("Bad buildParameters");
                }
            }
            break;
            default:
                break;
        }
        buildParameters = (CeaDeviceBuildParameters) deviceBulder;
    }

    /**
     * Return the CEA environment
     *
     * @return the CEA environment
     */
    public CeaEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Set the CEA environment
     *
     * @param environment to set
     */
    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    /**
     * Return the session parameters
     */
    public CeaSessionParams getSessionParameters() {
        // The default is created once, with logging on and the context held at that moment; a
        // later setApplicationContext does not reach it.
        if (sessionParameters == null) {
            sessionParameters = new CeaSessionParams();
            sessionParameters.setPrintLogs(true);
            sessionParameters.setContext(applicationContext);
        }
        return sessionParameters;
    }

    /**
     * Set the session parameters
     *
     * @param sessionParameters to set
     */
    public void setSessionParameters(CeaSessionParams sessionParameters) {
        this.sessionParameters = sessionParameters;
    }

    /**
     * Get the packageName
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Set the package name
     *
     * @param packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Get the applicationContext
     *
     * @return the applicationContext
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Set the applicationContext
     *
     * @param applicationContext to set
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public DeviceFactory setCeaCapability(CeaCapability ceaCapability) {
        // Affects only later decisions such as discover, stopDiscover and the discard restart; the
        // current transport is not rebuilt.
        this.ceaCapability = ceaCapability;
        return this;
    }

    /**
     * Start discover process using a capability, without any UINs.
     *
     * @param ICompletionCallback  - until the discover process finish
     */
    public void discover(ICompletionCallback ICompletionCallback) {
        Log.d(TAG, String.format("discover: capability:%s", ceaCapability));
        // Delegates with an empty UIN array.
        discover(new String[]{}, ICompletionCallback);
    }

    /**
     * Start discover process using a capability, with a set of UINS
     *
     * @param uins   - UINs
     * @param ICompletionCallback - until the discover process finish
     */
    public void discover(String[] uins, ICompletionCallback ICompletionCallback) {
        Log.d(TAG, String.format("discover: String[] filters capability:%s", ceaCapability));

        // When a connected SmartApps device is already held, the manager has already delivered
        // result and the device, so no new discovery starts.
        if (!manager.checkConnectedDevice(ceaCapability, ICompletionCallback, ceaDeviceFactoryCallbackListener)) {
            // Otherwise every registered device is removed and discarded before the transport
            // scans again.
            manager.releaseAllDevicesWithThisCapability(ceaCapability);
            executeDiscover(uins, ICompletionCallback);
        }

    }

    /**
     * Convenience private method that excecute the discover process
     *
     * @param ICompletionCallback - until the discover process finish
     */
    private void executeDiscover(String[] uins, ICompletionCallback ICompletionCallback) {
        IBluetoothTransport transport;
        // The transport is copied to a local under the lock so discover is called outside it; a
        // transport cleared by stopDiscover is recreated here.
        synchronized (this) {
            if (ceaTransport == null) {
                initCeaTransport();
            }
            transport = ceaTransport;
        }

        final ITransportCompletionCallback transportCEATransportCompletionCallback = getTransportCompletionCallback(ICompletionCallback);
        transport.discover(transportCEATransportCompletionCallback);
    }

    /**
     * Adapts transport outcomes to the caller's callback, keeping only the error code; a null
     * callback drops both outcomes.
     */
    private ITransportCompletionCallback getTransportCompletionCallback(final ICompletionCallback ICompletionCallback) {
        return new ITransportCompletionCallback() {

            @Override
            public void error(CeaError err) {
                // create the ceaError
                if (ICompletionCallback != null) {
                    ICompletionCallback.error(new CeaDeviceFactoryError(err.getCode()));
                }
            }

            @Override
            public void result() {
                if (ICompletionCallback != null) {
                    ICompletionCallback.result();
                }
            }
        };
    }

    /**
     * A custom transport is returned unchanged on every call. With a uuid, a non-public
     * getTransport(Medium, String, Context) overload is invoked by reflection, and any exception
     * falls back to the brand-based overload, which gets a null brand for uuid-built factories.
     */
    private IBluetoothTransport getCeaTransport() {
        IBluetoothTransport bluetoothTransport = customTransportManager;

        if (bluetoothTransport == null) {
            TransportFactory.Medium selectedMedium = getMedium(ceaCapability);
            Log.d(TAG, "getCeaTransport: get new transport from factory");
            if (uuid != null) {
                try {
                    TransportFactory transportFactory = new TransportFactory();
                    Method privMethod = TransportFactory.class.getDeclaredMethod("getTransport",
                            TransportFactory.Medium.class, String.class, Context.class);
                    privMethod.setAccessible(true);
                    bluetoothTransport = (IBluetoothTransport) privMethod.invoke(transportFactory, selectedMedium, uuid, applicationContext);

                } catch (Exception e) {
                    Log.d(TAG, "getCeaTransport: Exception getting transport with custom uuid");
                    bluetoothTransport = new TransportFactory().getTransport(selectedMedium, brand, applicationContext);
                }
            } else {
                bluetoothTransport = new TransportFactory().getTransport(selectedMedium, brand, applicationContext);
            }
        }

        return bluetoothTransport;
    }

    /**
     * Stop discover process for theCEA transport layer.
     *
     * @param ICompletionCallback - until the discover process finish
     */
    public void stopDiscover(final ICompletionCallback ICompletionCallback) {
        Log.d(TAG, String.format("stopDiscover capability:%s", ceaCapability));
        // For SMART_APPS, discovery on each registered SmartApps device's own transport is stopped
        // first.
        if (ceaCapability == CeaCapability.SMART_APPS) {
            manager.stopDiscoverCeaSmartAppsDevices();
        }

        IBluetoothTransport transport;
        // Clearing the field under the lock stops tryToBuildNewDeviceIfNeeded from building
        // devices and makes the next discover create a new transport.
        synchronized (this) {
            transport = ceaTransport;
            ceaTransport = null;
        }

        if (transport != null) {
            // The callback is detached before stopping so late endpoint reports no longer reach
            // this factory.
            transport.removeConnectionCallback(transportConnectionCallback);
            transport.stopDiscover(new ITransportCompletionCallback() {

                @Override
                public void error(CeaError err) {
                    // create the ceaError
                    if (ICompletionCallback != null) {
                        ICompletionCallback.error(new CeaDeviceFactoryError(err.getCode()));
                    }
                }

                @Override
                public void result() {
                    if (ICompletionCallback != null) {
                        ICompletionCallback.result();
                    }
                }
            });
            // Discard is requested right after stopDiscover, not from inside its completion
            // callback.
            transport.discard();
        }
    }

    private TransportFactory.Medium getMedium(CeaCapability capability) {
        // Both branches return BT, so every capability uses the Bluetooth medium.
        if (capability == CeaCapability.SMART_APPS) {
            return TransportFactory.Medium.BT;
        } else {
            return TransportFactory.Medium.BT;
        }
    }

}
