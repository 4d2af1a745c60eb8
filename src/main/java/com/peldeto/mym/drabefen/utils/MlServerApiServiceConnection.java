package com.peldeto.mym.drabefen.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.drabefen.android.commonapi.ICommonAPIService;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.drabefen.AbstractDrabeFenAwareApplication;
import com.peldeto.mym.drabefen.AbstractDrabeFenAwareApplication.ServiceConnectedCallback;
import com.peldeto.mym.drabefen.AbstractDrabeFenAwareApplication.ServiceDisconnectedCallback;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds to the DrabeFen service and passes connect and disconnect events to registered callbacks
 * in the order they were added.
 */
public class MlServerApiServiceConnection implements ServiceConnection {
    ArrayList<ServiceConnectedCallback> serviceConnectedCallbackList = new ArrayList<AbstractDrabeFenAwareApplication.ServiceConnectedCallback>();

    private Application applicationContext;
    ArrayList<ServiceDisconnectedCallback> serviceDisconnectedCallbackList = new ArrayList<AbstractDrabeFenAwareApplication.ServiceDisconnectedCallback>();

    /**
     * Constructor.
     *
     * @param application
     */
    public MlServerApiServiceConnection(Application application) {
        super();
        applicationContext = application;
    }

    /**
     * Creates an explicit intent from an implicit one.
     *
     * @param context
     *            Context to get the source package.
     * @param implicitIntent
     *            Intent to convert.
     * @return An explicit intent or null if it could not be resolved.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        // Flag 0 applies no extra filtering; any match count other than exactly one gives a null
        // result.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        Intent explicitIntent = null;
        // Make sure only one match was found
        if (resolveInfo != null && resolveInfo.size() == 1) {
            // Get component info and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            // Create a new intent. Use the old one for extras and such reuse
            explicitIntent = new Intent(implicitIntent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);
        }
        return explicitIntent;
    }

    /**
     * Adds a new callback to the connection listener
     *
     * @param callback
     *            : {@link ServiceConnectedCallback} new callback to be added
     */
    public void addConnCallback(ServiceConnectedCallback callback) {
        // Duplicates are ignored, so each callback fires at most once per event; after onDestroy
        // the lists are null and adding does nothing.
        if (serviceConnectedCallbackList != null && !serviceConnectedCallbackList.contains(callback)) {
            serviceConnectedCallbackList.add(callback);
        }
    }

    /**
     * Removes an old callback to the connection listener
     *
     * @param callback
     *            : {@link ServiceConnectedCallback} old callback to be removed
     */
    public void removeConnCallback(ServiceConnectedCallback callback) {
        if (serviceConnectedCallbackList != null && serviceConnectedCallbackList.contains(callback)) {
            serviceConnectedCallbackList.remove(callback);
        }
    }

    /**
     * Adds a new callback to the disconnection listener
     *
     * @param callback
     *            : {@link ServiceDisconnectedCallback} new callback to be added
     */
    public void addDisconnCallback(ServiceDisconnectedCallback callback) {
        if (serviceDisconnectedCallbackList != null && !serviceDisconnectedCallbackList.contains(callback)) {
            serviceDisconnectedCallbackList.add(callback);
        }
    }

    /**
     * Removes an old callback to the disconnection listener
     *
     * @param callback
     *            : {@link ServiceDisconnectedCallback} old callback to be removed
     */
    public void removeDisconnCallback(ServiceDisconnectedCallback callback) {
        if (serviceDisconnectedCallbackList != null && serviceDisconnectedCallbackList.contains(callback)) {
            serviceDisconnectedCallbackList.remove(callback);
        }
    }

    /**
     * Verifies if a connection callback is already registered or not
     *
     * @param callback
     *            : the callback to look for
     * @return true if the callback is already registered otherwise false
     */
    public boolean isConnCallbackRegistered(ServiceConnectedCallback callback) {
        return serviceConnectedCallbackList != null && serviceConnectedCallbackList.contains(callback);
    }

    /**
     * Verifies if a disconnection callback is already registered or not
     *
     * @param callback
     *            : the callback to look for
     * @return true if the callback is already registered otherwise false
     */
    public boolean isDisconnCallbackRegistered(ServiceDisconnectedCallback callback) {
        return serviceDisconnectedCallbackList != null && serviceDisconnectedCallbackList.contains(callback);
    }

    /**
     * Removes all callbacks and application context and release references
     */
    public void onDestroy() {
        // Clear connection callback list
        if (serviceConnectedCallbackList != null) {
            serviceConnectedCallbackList.clear();
            // Setting the lists to null makes every later add, remove and dispatch a no-op.
            serviceConnectedCallbackList = null;
        }
        // Clear disconnection callback list
        if (serviceDisconnectedCallbackList != null) {
            serviceDisconnectedCallbackList.clear();
            serviceDisconnectedCallbackList = null;
        }

        // After this, connectService and disconnectService throw NullPointerException.
        applicationContext = null;
    }

    /*
     * This method can be used to get the callback on Service connected
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        log(">>> onServiceConnected Called", "onServiceConnected");

        /**
         * Service connected now get reference object of service
         **/
        ICommonAPIService commonApiService = ICommonAPIService.Stub.asInterface(service);

        if (serviceConnectedCallbackList != null) {
            // A callback that adds or removes callbacks during this loop triggers
            // ConcurrentModificationException.
            for (ServiceConnectedCallback callback : serviceConnectedCallbackList) {
                callback.connected(commonApiService);
            }
        }
    }

    /*
     * This method can be used to get the callback on Service Disconnected
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        log(">>> onServiceDisconnected Called", "onServiceDisconnected");
        if (serviceDisconnectedCallbackList != null) {
            // The system calls this only when the service connection is lost, not after
            // unbindService.
            for (ServiceDisconnectedCallback callback : serviceDisconnectedCallbackList) {
                callback.disconnected();
            }
        }
    }

    public void disconnectService() {
        log(">>>> disconnectService Called", "disconnectService");
        /**
         * Disconnect service
         **/
        try {
            applicationContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            log(">>>> disconnectService: service was not bound " + e, "disconnectService");
        }

        if (serviceDisconnectedCallbackList != null) {
            for (ServiceDisconnectedCallback callback : serviceDisconnectedCallbackList) {
                callback.disconnected();
            }
        }
    }

    /**
     * This method will be used to connect with service
     *
     */
    public void connectService() {
        log(">>> connectService Called", "connectService");
        Intent bindIntent = new Intent("com.drabefen.android.service.BIND");
        // On Lollipop and later, bindService rejects implicit service intents, so the intent is
        // first resolved to an explicit one.
        if (UIUtils.hasLollipop()) {
            // A null explicit intent (no match or several matches) makes bindService throw; the
            // exception is logged, disconnection callbacks are notified and no binding happens.
            try {
                // With SDK 21 (5.0) we should create an explicit intent
                applicationContext.bindService(createExplicitFromImplicitIntent(applicationContext, bindIntent), this,
                        Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                log(">>> connectService failed to bind " + e, "connectService");
                if (serviceDisconnectedCallbackList != null) {
                    for (ServiceDisconnectedCallback callback : serviceDisconnectedCallbackList) {
                        callback.disconnected();
                    }
                }
            }
        } else {
            // Bind with DrabeFen Service
            applicationContext.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Used for logging
     *
     * @param msg
     */
    private void log(String msg, String method) {
        Logger.get().d(getClass(), method, msg);
    }
}
