/*
 * Routes a SignalCommand to a handler chosen first by its command type and then by signal name.
 * The navigation signals go through a new VirtualExecutorGpsSignalPrivacyFilter built around this
 * manager, and every other signal comes back unchanged as a one-element array. treat is the only
 * public way in; the handlers are private. The manager also keeps the device it was built for and
 * a fuel level that is read and written under a lock.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VirtualSignalsManager {

    private static final String TAG = "SubscribeManager";

    private CeaDevice ceaDevice;

    /**
     * Static, so a single lock is shared by every instance of this class; it guards fuelLevelValue
     * in the getter and setter below.
     */
    private static final Object fuelLock = new Object();
    /**
     * Starts at 0 until setFuelLevelValue is called; the setter stores whatever it is given, null
     * included.
     */
    private Integer fuelLevelValue = 0;

    public VirtualSignalsManager(CeaDevice ceaDevice) {
        this.ceaDevice = ceaDevice;
    }

    public CeaDevice getCeaDevice() {
        return this.ceaDevice;
    }

    public Integer getFuelLevelValue() {
        synchronized (fuelLock) {
            return fuelLevelValue;
        }
    }

    public void setFuelLevelValue(Integer fuelLevelValue) {
        synchronized (fuelLock) {
            this.fuelLevelValue = fuelLevelValue;
        }
    }

    /**
     * Picks a handler from the command type and always returns a non-null array. A null result,
     * which only the privacy filter can produce, becomes an empty array. The returned array is a
     * fresh copy, so the caller never holds the handler's own array.
     */
    public SignalCommand[] treat(SignalCommand signalCommand) {
        SignalCommand[] result;
        switch (signalCommand.getCommand()) {
            // GETWITHVALUE and GET take the same path.
            case GETWITHVALUE:
                result = treatVirtualGet(signalCommand);
                break;
            case GET:
                result = treatVirtualGet(signalCommand);
                break;
            case SET:
                result = treatVirtualSet(signalCommand);
                break;
            case SUBSCRIBE:
                result = treatVirtualSubscription(signalCommand);
                break;
            // Every command type not listed above is handled as an unsubscription.
            default:
                result = treatVirtualUnsubscription(signalCommand);
                break;
        }

        List<SignalCommand> filteredCommands;

        if (result != null) {
            filteredCommands = new LinkedList<>(Arrays.asList(result));
        } else {
            filteredCommands = new LinkedList<>();
        }

        Log.d(TAG, "Queue size: " + filteredCommands.size());

        return new ArrayList<>(filteredCommands).toArray(new SignalCommand[0]);
    }

    /**
     * Every branch, the default included, returns the command itself in a one-element array, so
     * unsubscriptions are never filtered or dropped here.
     */
    private SignalCommand[] treatVirtualUnsubscription(SignalCommand signalCommand) {

        SignalCommand[] result = new SignalCommand[0];

        switch (signalCommand.getSignalName()) {
            case "CEA.Navigation.GPSETA":
                result = new SignalCommand[]{signalCommand};
                break;
            case "CEA.Navigation.GPSDestination":
                result = new SignalCommand[]{signalCommand};
                break;
            case "CEA.SmartApps.RestoredCurrentTrip":
                result = new SignalCommand[]{signalCommand};
                break;
            case "CEA.Navigation.GPSCurrent":
                result = new SignalCommand[]{signalCommand};
                break;
            default:
                result = new SignalCommand[]{signalCommand};
                break;
        }
        return result;

    }

    private static final boolean ENABLED_RESTORED_TRIP = false;

    /**
     * The four navigation signals, navigation.launchGuidance among them, go through a new privacy
     * filter built around this manager, and its output replaces the command. Any other signal name
     * comes back unchanged as a one-element array holding the same command.
     */
    private SignalCommand[] treatVirtualGet(SignalCommand signalCommand) {

        SignalCommand[] result = new SignalCommand[0];

        switch (signalCommand.getSignalName()) {
            case "CEA.Navigation.GPSETA":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.Navigation.GPSDestination":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "navigation.launchGuidance":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.Navigation.GPSCurrent":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            default:
                result = new SignalCommand[]{signalCommand};
                break;
        }

        return result;
    }

    /**
     * Same routing as treatVirtualGet: the four navigation signals go to a fresh privacy filter,
     * and everything else passes through as a one-element array.
     */
    private SignalCommand[] treatVirtualSet(SignalCommand signalCommand) {

        /**
         * Manage privacy of GPS Signals
         */
        SignalCommand[] result = new SignalCommand[0];

        switch (signalCommand.getSignalName()) {
            case "CEA.Navigation.GPSETA":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.Navigation.GPSDestination":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.Navigation.GPSCurrent":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "navigation.launchGuidance":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            default:
                result = new SignalCommand[]{signalCommand};
                break;
        }

        return result;

    }

    /**
     * Subscriptions to the four navigation signals go through the privacy filter;
     * CEA.SmartApps.RestoredCurrentTrip and every other name are returned as they came.
     */
    private SignalCommand[] treatVirtualSubscription(SignalCommand signalCommand) {

        SignalCommand[] result;

        switch (signalCommand.getSignalName()) {
            case "CEA.Navigation.GPSETA":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.Navigation.GPSDestination":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "navigation.launchGuidance":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.Navigation.GPSCurrent":
                result = new VirtualExecutorGpsSignalPrivacyFilter(this).execute(signalCommand);
                break;
            case "CEA.SmartApps.RestoredCurrentTrip":
                result = new SignalCommand[]{signalCommand};
                break;
            default:
                result = new SignalCommand[]{signalCommand};
                break;
        }
        return result;

    }

}
