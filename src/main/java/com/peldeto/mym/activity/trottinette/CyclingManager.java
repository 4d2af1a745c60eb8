package com.peldeto.mym.activity.trottinette;

import android.bluetooth.BluetoothAdapter;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * Keeps the Bluetooth addresses of the cycling objects (bike, scooter) that are connected now. The
 * cycling car protocol names its car by the object's Bluetooth address and posts the connection
 * events with it; cars are named by their VIN, which is no Bluetooth address.
 */
public final class CyclingManager {

    private static CyclingManager instance;

    private final Set<String> connectedAddresses = ConcurrentHashMap.newKeySet();

    private CyclingManager() {
        // Sticky: a connection posted before the first getInstance call is still seen.
        EventBus.getDefault().registerSticky(this);
    }

    public static synchronized CyclingManager getInstance() {
        if (instance == null) {
            instance = new CyclingManager();
        }
        return instance;
    }

    /**
     * True when the id is the Bluetooth address of a cycling object that is connected.
     */
    public boolean isConnectedObjectAddrees(final String carId) {
        return carId != null && connectedAddresses.contains(carId.toUpperCase(Locale.ROOT));
    }

    /**
     * The Bluetooth addresses of the cycling objects connected now, in upper case.
     */
    public Set<String> getConnectedAddresses() {
        return java.util.Collections.unmodifiableSet(new java.util.TreeSet<>(connectedAddresses));
    }

    public void onEvent(final CarProtocolCarConnectedEvent event) {
        final String address = event.getCarID() == null ? null : event.getCarID().toUpperCase(Locale.ROOT);
        if (address != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            connectedAddresses.add(address);
        }
    }

    public void onEvent(final CarProtocolCarDisconnectedEvent event) {
        if (event.getCarID() != null) {
            connectedAddresses.remove(event.getCarID().toUpperCase(Locale.ROOT));
        }
    }
}
