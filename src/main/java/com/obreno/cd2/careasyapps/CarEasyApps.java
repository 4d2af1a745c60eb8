package com.obreno.cd2.careasyapps;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.certificates.CeaCertificateManager;
import com.obreno.cd2.careasyapps.devices.DeviceFactory;
import com.obreno.cd2.careasyapps.devices.IDeviceFactoryCallback;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.wrappers.InternetHandlerWrapper;
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;
import com.obreno.cd2.colon.resolver.What3Words;

import java.lang.reflect.Constructor;

/**
 * Class for getting access to a CeaDevice to interact with
 */

public class CarEasyApps {

    /** Logging invalid factory error */
    private static final String EXCEPTION_CREATING_FACTORY = "getCeaDeviceFactory: Exception creating CeaDeviceFactory.";
    /** Logging tag */
    private static final String TAG = "CarEasyApps";

    private String packageName;
    private Context applicationContext;

    /**
     * Constructor
     *
     * @param packageName name for the application
     * @param applicationContext Context of the application
     */
    public CarEasyApps(String packageName, Context applicationContext){
        Log.d(TAG, "CarEasyApps: Init");
        this.packageName = packageName;
        this.applicationContext = applicationContext;

        // The order matters: the version info is only logged, but the internet wrapper and
        // certificate manager are initialised here so that any factory created later finds them
        // ready.
        getVersionInfoData(applicationContext);

        InternetHandlerWrapper.init(applicationContext);

        CeaCertificateManager.getInstance().initialize(applicationContext);

        // The navigation component's link resolver reads its what3words endpoint from here.
        What3Words.setApiEndpoint(applicationContext.getString(R.string.what3words_api_url));
        // Its address lookups and destination history read the application's context from here.
        ContextHelper.init(applicationContext);
    }

    private void getVersionInfoData(Context applicationContext) {
        CarEasyAppsInfo carEasyAppsInfo = new CarEasyAppsInfoReader(applicationContext).readDataFromFile();

        Log.d(TAG, carEasyAppsInfo.getLogInfo());
    }


    /**
     * Gets an instance of DeviceFactory with the package used for all certificates services.
     * The DeviceFactory constructor is reached by reflection.
     *
     * @param environment [CeaEnvironment] Environment for the application
     * @param deviceCapability [CeaCapability] Device Capabilities needed
     * @param deviceFactoryCallback [IDeviceFactoryCallback] Reference for success or error callback
     * @return DeviceFactory instance of the generated DeviceFactory, or null if it cannot be created
     */
    public DeviceFactory getCeaDeviceFactory(CeaEnvironment environment, CeaCapability deviceCapability,
                                             IDeviceFactoryCallback deviceFactoryCallback) {
        Log.d(TAG, String.format("getCeaDeviceFactory: environment:%s, capability:%s", environment, deviceCapability));

        DeviceFactory deviceFactory = null;

        try {
            // The constructor is reached by reflection and made accessible, so it can be
            // non-public; a change to its parameter list shows up only at runtime as an exception.
            Constructor<DeviceFactory> ctor = DeviceFactory.class.getDeclaredConstructor(CeaCapability.class, Context.class, IDeviceFactoryCallback.class);
            ctor.setAccessible(true);
            deviceFactory = ctor.newInstance(deviceCapability, applicationContext, deviceFactoryCallback);
            deviceFactory.setPackageName(packageName);
            deviceFactory.setEnvironment(environment);
        } catch (Exception e) {
            // Any failure, including an exception thrown inside the DeviceFactory constructor,
            // ends here, and the caller gets null, not an exception.
            Log.e(TAG, EXCEPTION_CREATING_FACTORY, e);
            deviceFactory = null;
        }

        return deviceFactory;
    }

    /**
     * Gets an instance of DeviceFactory with the package used for all certificates services.
     * The DeviceFactory constructor is reached by reflection; if that fails the factory is
     * created without brand.
     *
     * @param environment [CeaEnvironment] Environment for the application
     * @param deviceCapability [CeaCapability] Device Capabilities needed
     * @param ceaBrand [CeaBrand] Vehicle Brand
     * @param deviceFactoryCallback [IDeviceFactoryCallback] Reference for success or error callback
     * @return DeviceFactory instance of the generated DeviceFactory
     */
    public DeviceFactory getCeaDeviceFactory(CeaEnvironment environment, CeaCapability deviceCapability, CeaBrand ceaBrand,
                                             IDeviceFactoryCallback deviceFactoryCallback) {
        Log.d(TAG, String.format("getCeaDeviceFactory with brand: environment:%s, capability:%s", environment, deviceCapability));

        DeviceFactory deviceFactory = null;

        try {
            Constructor<DeviceFactory> ctor = DeviceFactory.class.
                    getDeclaredConstructor(CeaCapability.class, Context.class, CeaBrand.class, IDeviceFactoryCallback.class);
            ctor.setAccessible(true);

            deviceFactory = ctor.newInstance(deviceCapability, applicationContext, ceaBrand, deviceFactoryCallback);
            deviceFactory.setPackageName(packageName);
            deviceFactory.setEnvironment(environment);
        } catch (Exception e) {
            Log.d(TAG, EXCEPTION_CREATING_FACTORY);
            // Falls back to the factory without brand, so the brand is silently dropped and the
            // result can still be null if that attempt fails too.
            deviceFactory = getCeaDeviceFactory(environment,deviceCapability, deviceFactoryCallback);
        }

        return deviceFactory;
    }

    /**
     * Same pattern with a JSON string argument; on failure it falls back to the plain factory,
     * dropping the json value.
     */
    private DeviceFactory getCeaDeviceFactory(CeaEnvironment environment, CeaCapability deviceCapability, String json,
                                              IDeviceFactoryCallback deviceFactoryCallback) {
        DeviceFactory deviceFactory = null;

        try {
            Constructor<DeviceFactory> ctor = DeviceFactory.class.
                    getDeclaredConstructor(CeaCapability.class, Context.class, String.class, IDeviceFactoryCallback.class);
            ctor.setAccessible(true);

            deviceFactory = ctor.newInstance(deviceCapability, applicationContext, json, deviceFactoryCallback);
            deviceFactory.setPackageName(packageName);
            deviceFactory.setEnvironment(environment);
        } catch (Exception e) {
            Log.d(TAG, EXCEPTION_CREATING_FACTORY);
            deviceFactory = getCeaDeviceFactory(environment,deviceCapability, deviceFactoryCallback);
        }

        return deviceFactory;
    }

    /**
     * Same pattern with a caller-supplied transport; on failure it falls back to the plain
     * factory, which does not use that transport.
     */
    private DeviceFactory getCeaDeviceFactory(CeaEnvironment environment, CeaCapability deviceCapability, IBluetoothTransport bluetoothTransport,
                                              IDeviceFactoryCallback deviceFactoryCallback) {
        DeviceFactory deviceFactory = null;

        try {
            Constructor<DeviceFactory> ctor = DeviceFactory.class.
                    getDeclaredConstructor(CeaCapability.class, Context.class, IBluetoothTransport.class, IDeviceFactoryCallback.class);
            ctor.setAccessible(true);

            deviceFactory = ctor.newInstance(deviceCapability, applicationContext, bluetoothTransport, deviceFactoryCallback);
            deviceFactory.setPackageName(packageName);
            deviceFactory.setEnvironment(environment);
        } catch (Exception e) {
            Log.d(TAG, "getCeaDeviceFactory: Exception creating CeaDeviceFactory with custom transport.");
            deviceFactory = getCeaDeviceFactory(environment,deviceCapability, deviceFactoryCallback);
        }

        return deviceFactory;
    }
}
