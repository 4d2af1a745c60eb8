/*
 * Runs a Bluetooth transport that listens for a remote app on a set of service UUIDs picked by
 * brand, and also opens client connections to bonded or headset-connected devices that advertise a
 * brand UUID. The first listening thread that reports a socket wins: the other threads are closed,
 * the endpoint is announced, and connect() then starts a ConnectedThread. That thread forwards
 * each read chunk to the data callbacks and relistens when the link drops. All of this is
 * coordinated through the integer transportState (0, 1, 2, 3), the two thread maps and socketConn.
 * Callers are expected to construct the manager, add callbacks, call discover(), wait for
 * onEndpointFound, then call connect() before sendData(), and finish with stopDiscover() or
 * discard().
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportDataCallback;
import com.obreno.cd2.careasyapps.kernel.transport.TransportState;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothConnectionManager implements IBluetoothTransport {
    public static final String APP_NAME = "CEA";
    public static final String ALTRAN_NAME = "SmartApp";
    /**
     * hashCode() is appended so that log lines from several manager instances in one process can
     * be told apart.
     */
    private final String TAG = BluetoothConnectionManager.class.getSimpleName() + hashCode();
    /**
     * Guards only the teardown in the receiver's stopManagerIfNeeded, so that two adapter
     * broadcasts arriving close together do not run the stop sequence twice.
     */
    private final Object iLock = new Object();
    /**
     * Writes of this size or more are split into chunks of at most this many bytes; see
     * ConnectedThread.write.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Upper bound for one read call. A remote message longer than 20480 bytes reaches the data
     * callbacks as several onData calls.
     */
    private static final int READ_BUFFER_SIZE = 20480;
    //TIMERS
    private static final long CEA_TIMER = 30 * 1000L;
    private static final long ALTRAN_TIMER = 2 * 60 * 1000L;
    private static final long ALL_TIMER = 30 * 1000L;
    /**
     * Delay in milliseconds between headset-proxy retries while no matching device is connected;
     * see checkClientConnection.
     */
    private static final long CLIENT_TIMER = 1000L;
    //UUID's
    private final UUID defaultCEAUUID = UUID.fromString("2dbc0db6-023e-43b8-add3-df8e82aa5795");
    private final UUID CEAUUIDPEUGEOT = UUID.fromString("9c551414-03eb-11e7-93ae-92361f002671");
    private final UUID CEAUUIDCITROEN = UUID.fromString("9c550132-03eb-11e7-93ae-92361f002671");
    private final UUID CEAUUIDDS = UUID.fromString("9c551698-03eb-11e7-93ae-92361f002671");
    private static final UUID CEAUUIDOPEL = UUID.fromString("9c552b31-03eb-11e7-93ae-92361f002671");
    private static final UUID CEAUUIDVAUXHALL = UUID.fromString("9c552e2a-03eb-11e7-93ae-92361f002671");
    public static final UUID ALTRANUUID = UUID.fromString("f7cc5d80-61eb-11e1-b86c-0800200c9a66");

    private final UUID RCC_CEA_UUIDPEUGEOT1 = UUID.fromString("9c551472-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDPEUGEOT2 = UUID.fromString("9c55154e-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDPEUGEOT3 = UUID.fromString("9c551620-03eb-11e7-93ae-92361f002671");

    private final UUID RCC_CEA_UUIDCITROEN1 = UUID.fromString("9c550bf8-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDCITROEN2 = UUID.fromString("9c550ec8-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDCITROEN3 = UUID.fromString("9c55136e-03eb-11e7-93ae-92361f002671");

    private final UUID RCC_CEA_UUIDDS1 = UUID.fromString("9c551710-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDDS2 = UUID.fromString("9c5517d8-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDDS3 = UUID.fromString("9c5518a0-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDOPEL1 = UUID.fromString("9c552a41-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDOPEL2 = UUID.fromString("9c552b8d-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDOPEL3 = UUID.fromString("9c55214c-03eb-11e7-93ae-92361f002671");

    private static final UUID RCC_CEA_UUIDVAUXHALL1 = UUID.fromString("9c552e7d-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDVAUXHALL2 = UUID.fromString("9c552c3b-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDVAUXHALL3 = UUID.fromString("9c5523c6-03eb-11e7-93ae-92361f002671");
    //bluetooth UUIDs
    private final UUID CEA_V2_UUIDCITROEN = UUID.fromString("9c550132-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN1 = UUID.fromString("9c550132-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN2 = UUID.fromString("9c550132-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN3 = UUID.fromString("9c550132-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN4 = UUID.fromString("9c550132-03eb-22e4-93ae-92361f002671");

    private final UUID CEA_V2_UUIDPEUGEOT = UUID.fromString("9c551414-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT1 = UUID.fromString("9c551414-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT2 = UUID.fromString("9c551414-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT3 = UUID.fromString("9c551414-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT4 = UUID.fromString("9c551414-03eb-22e4-93ae-92361f002671");

    private final UUID CEA_V2_UUIDDS = UUID.fromString("9c551698-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS1 = UUID.fromString("9c551698-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS2 = UUID.fromString("9c551698-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS3 = UUID.fromString("9c551698-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS4 = UUID.fromString("9c551698-03eb-22e4-93ae-92361f002671");

    private final UUID CEA_V2_UUIDOPEL = UUID.fromString("9c552b31-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL1 = UUID.fromString("9c552b31-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL2 = UUID.fromString("9c552b31-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL3 = UUID.fromString("9c552b31-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL4 = UUID.fromString("9c552b31-03eb-22e4-93ae-92361f002671");

    private final UUID CEA_V2_UUIDVAUXHALL = UUID.fromString("9c552e2a-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL1 = UUID.fromString("9c552e2a-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL2 = UUID.fromString("9c552e2a-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL3 = UUID.fromString("9c552e2a-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL4 = UUID.fromString("9c552e2a-03eb-22e4-93ae-92361f002671");
    //MAIN CONNECTION THREADS
    private ConnectedThread connectedThread;
    /**
     * The client-retry handler and its HandlerThread are created lazily by checkClientConnection
     * and dropped by quitCheckHandlerThreads, which also nulls them so the next retry builds fresh
     * ones.
     */
    private Handler connectionServerCheckHandler;
    private Handler connectionClientCheckHandler;
    private Runnable connectionServerCheckRunable;
    private Runnable connectionClientCheckRunable;
    private HandlerThread handlerServerThread;
    private HandlerThread handlerClientThread;
    //THREADS MAP
    private HashMap<String, ConnectionServerThread> uuidConnectionServerThreadHashMap;
    /**
     * One client thread per device. Replacing a thread keeps its device key, which is why the
     * reset loops can overwrite values while iterating.
     */
    private HashMap<BluetoothDevice, ConnectionClientThread> uuidConnectionClientThreadHashMap;
    //API
    private CopyOnWriteArrayList<ITransportConnectionCallback> connectionCallbackList;
    private CopyOnWriteArrayList<ITransportDataCallback> dataCallbackList;

    //BROADCAST INTENT
    IntentFilter btBroadcastFilter;
    private BroadcastReceiver btBroadcastReceiver;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The socket from the most recent OK result. startConnectedThread hands it to a new
     * ConnectedThread, and an IOException result closes it.
     */
    private BluetoothSocket socketConn;
    private Context context;
    /**
     * The states set here are 0 after a stop or a failure, 1 once a server or client thread has
     * started, 2 after an OK result that arrived in state 1, and 3 once startConnectedThread has
     * run. Writers lock the object itself.
     */
    private final TransportState transportState;
    /**
     * Set by init() and by an OK result, and cleared by the receiver's stop path, so a
     * STATE_TURNING_OFF broadcast followed by STATE_OFF tears down only once.
     */
    private boolean managerStarted;
    /**
     * Holds the result of the last listenNewEntry. A STATE_ON broadcast calls init() again only
     * while this is false.
     */
    private boolean listeningToNewEntry;
    private CeaBrand ceaBrand = CeaBrand.PEUGEOT;
    /**
     * Gates onConnect and onData delivery. It is set by either add method and cleared by the
     * remove methods as written there.
     */
    private boolean isListenerSet;
    /**
     * Cleared by stopDiscover and discard, so broadcasts delivered after those calls are logged
     * and ignored.
     */
    private boolean receiverEnabled = false;

    /**
     * Builds empty maps and callback lists, registers the brand's server threads and starts the
     * asynchronous headset lookup. The receiver is created here but registered only in discover().
     * With a null brand, no client lookup is started.
     */
    public BluetoothConnectionManager(Context context, CeaBrand ceaBrand) {
        this.context = context;
        uuidConnectionServerThreadHashMap = new HashMap<>();
        uuidConnectionClientThreadHashMap = new HashMap<>();
        transportState = new TransportState();
        connectionCallbackList = new CopyOnWriteArrayList<>();
        dataCallbackList = new CopyOnWriteArrayList<>();
        receiverEnabled = true;
        btBroadcastFilter = new IntentFilter();
        btBroadcastFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // bluetooth state
        btBroadcastFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

        // Returns null on hardware without Bluetooth. init() checks for null before it starts
        // listening.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        prepareUUIDHashMap(ceaBrand);
        btBroadcastReceiver = getBtBroadcastReceiver();
    }

    private BluetoothConnectionManager(Context context, String uuidString) {
        this.context = context;
        uuidConnectionServerThreadHashMap = new HashMap<>();
        uuidConnectionClientThreadHashMap = new HashMap<>();
        transportState = new TransportState();
        connectionCallbackList = new CopyOnWriteArrayList<>();
        dataCallbackList = new CopyOnWriteArrayList<>();
        receiverEnabled = true;
        btBroadcastFilter = new IntentFilter();
        btBroadcastFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // bluetooth state
        btBroadcastFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        uuidConnectionServerThreadHashMap.put(uuidString + APP_NAME,
                new ConnectionServerThread(APP_NAME,
                        UUID.fromString(uuidString),
                        getCallback()));
        prepareClientUUIDHashMap(UUID.fromString(uuidString));
        btBroadcastReceiver = getBtBroadcastReceiver();
    }

    /**
     * The receiver reacts only to adapter state changes. It restarts listening when the adapter
     * comes on and stops everything when the adapter goes off.
     */
    private BroadcastReceiver getBtBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (receiverEnabled) {
                    Log.d(TAG, "onReceive: receiver enabled");
                    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        // A missing extra defaults to BluetoothAdapter.ERROR, which falls to the
                        // default branch and does nothing.
                        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                            case BluetoothAdapter.STATE_ON:
                                // A STATE_ON broadcast restarts listening only when the last
                                // listen attempt failed, never ran, or was stopped with Bluetooth.
                                if (!listeningToNewEntry) {
                                    init();
                                }
                                Log.d(TAG, "Bluetooth Host Started");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                Log.d(TAG, "Bluetooth Host Starting");
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                Log.d(TAG, "Bluetooth Host Stopping");
                                // Both the turning-off and the off broadcast call the stop path.
                                // The managerStarted check inside it makes the second call a
                                // no-op.
                                stopManagerIfNeeded();
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                Log.d(TAG, "Bluetooth Host Stopped");
                                stopManagerIfNeeded();
                                break;
                            default:
                                break;

                        }
                    }
                } else {
                    Log.d(TAG, "onReceive: receiver disabled");
                }
            }

            // Under iLock, clears both flags so that a later STATE_ON re-runs init(). It then sets
            // state 0, replaces running server and client threads with fresh unstarted ones, and
            // closes the connected socket, which ends the reader loop.
            private void stopManagerIfNeeded() {
                synchronized (iLock) {
                    if (managerStarted) {
                        managerStarted = false;
                        listeningToNewEntry = false;
                        Log.d(TAG, "Stopping Manager for BT disabled ");
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        resetAllRfCommServerThreads();
                        resetAllConnectionClientThreads();
                        shutdownBTConnection();
                    }
                }
            }
        };
    }

    /**
     * With a brand, registers APP_NAME server threads: the default UUID plus the brand UUID, or
     * only the brand UUID for two brands, and six threads for ALL. It then looks for
     * headset-connected devices with the brand's V2 UUID. A null brand registers one APP_NAME
     * thread and six threads under the second service name, and no client lookup. listenNewEntry
     * starts only the APP_NAME entries.
     */
    private void prepareUUIDHashMap(CeaBrand ceaBrand) {
        if (ceaBrand != null) {
            switch (ceaBrand) {
                case PEUGEOT:
                    Log.d(TAG, "prepareUUIDHashMap: PEUGEOT");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    defaultCEAUUID,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDPEUGEOT,
                                    getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDPEUGEOT);
                    break;
                case CITROEN:
                    Log.d(TAG, "prepareUUIDHashMap: CITROEN");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    defaultCEAUUID,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDCITROEN,
                                    getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDCITROEN);
                    break;
                case DS:
                    Log.d(TAG, "prepareUUIDHashMap: DS");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    defaultCEAUUID,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDDS + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDDS,
                                    getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDDS);
                    break;
                case OPEL:
                    Log.d(TAG, "prepareUUIDHashMap: OPEL");
                    uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDOPEL,
                                    getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDOPEL);
                    break;
                case VAUXHALL:
                    Log.d(TAG, "prepareUUIDHashMap: VAUXHALL");
                    uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDVAUXHALL,
                                    getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDVAUXHALL);
                    break;
                case ALL:
                    Log.d(TAG, "prepareUUIDHashMap: ALL");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    defaultCEAUUID,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDPEUGEOT,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDCITROEN,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDDS + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDDS,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDOPEL,
                                    getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + APP_NAME,
                            new ConnectionServerThread(APP_NAME,
                                    CEAUUIDVAUXHALL,
                                    getCallback()));

                    checkConnectedDevices(CEA_V2_UUIDDS);
                    break;
            }

        } else {
            Log.d(TAG, "prepareUUIDHashMap: NO BRAND");

            uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + APP_NAME,
                    new ConnectionServerThread(APP_NAME,
                            CEAUUIDPEUGEOT,
                            getCallback()));
            uuidConnectionServerThreadHashMap.put(ALTRANUUID + ALTRAN_NAME,
                    new ConnectionServerThread(ALTRAN_NAME,
                            ALTRANUUID,
                            getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + ALTRAN_NAME,
                    new ConnectionServerThread(ALTRAN_NAME,
                            CEAUUIDPEUGEOT,
                            getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + ALTRAN_NAME,
                    new ConnectionServerThread(ALTRAN_NAME,
                            CEAUUIDCITROEN,
                            getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDDS + ALTRAN_NAME,
                    new ConnectionServerThread(ALTRAN_NAME,
                            CEAUUIDDS,
                            getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + ALTRAN_NAME,
                    new ConnectionServerThread(ALTRAN_NAME,
                            CEAUUIDOPEL,
                            getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + ALTRAN_NAME,
                    new ConnectionServerThread(ALTRAN_NAME,
                            CEAUUIDVAUXHALL,
                            getCallback()));
        }

    }

    /**
     * Adds a client thread for each bonded device that lists the UUID. Devices already in the map
     * keep their existing thread, so a thread that is running is not replaced here.
     */
    private synchronized void prepareClientUUIDHashMap(UUID uuid) {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // getBondedDevices returns an empty set, or null when the adapter is unavailable; both
        // cases leave the client map unchanged.
        if (pairedDevices == null || pairedDevices.size() <= 0) {
            Log.d(TAG, "No paired devices");
        } else {
            for (BluetoothDevice device : pairedDevices) {
                if (hasUUID(device, uuid)) {
                    if (!uuidConnectionClientThreadHashMap.containsKey(device))
                        uuidConnectionClientThreadHashMap.put(device, new ConnectionClientThread(uuid, getCallback(), device));
                }
            }
        }
    }

    /**
     * Matches by comparing UUID strings. Both sides print in the same lowercase hyphenated form,
     * so equal UUIDs give equal strings.
     */
    private boolean hasUUID(BluetoothDevice bluetoothDevice, UUID uuid) {
        if (bluetoothDevice.getUuids() != null) {
            ParcelUuid[] uuids = bluetoothDevice.getUuids();
            if (uuids != null) {
                for (int i = 0; i < uuids.length; i++) {
                    if (uuids[i].toString().equals(uuid.toString())) {
                        Log.d(TAG, String.format("Device %s, mUUID: %s", bluetoothDevice.getName(), uuids[i]));
                        return true;
                    }
                }
            }
        }

        // When there is no match, an SDP refresh of the device's UUIDs is requested. The refreshed
        // list only shows up in getUuids on a later call, for example during the one-second retry.
        bluetoothDevice.fetchUuidsWithSdp();
        return false;
    }


    /**
     * Asks for a headset profile proxy asynchronously. The listener uses the connected device list
     * once and then closes the proxy, so each call makes one lookup.
     */
    private void checkConnectedDevices(UUID uuid) {
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    Log.d(TAG, "onServiceConnected: ");
                    BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) proxy;
                    prepareClientUUIDHashMap(bluetoothHeadset.getConnectedDevices(), uuid);
                    bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    Log.d(TAG, "onServiceDisconnected: ");
                }
            }
        };

        if (bluetoothAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET)) {
            Log.d(TAG, "checkConnectedDevices: success getting bluetooth headset proxy");
        } else
            Log.d(TAG, "checkConnectedDevices: error getting bluetooth headset proxy");
    }

    /**
     * A non-empty headset list adds a client thread for every connected device without checking
     * UUIDs, overwriting any existing entry, and cancels the pending retry. An empty list falls
     * back to the bonded-device scan and schedules another lookup after CLIENT_TIMER, so lookups
     * repeat every second until some headset device is connected or the handler threads are quit.
     */
    private synchronized void prepareClientUUIDHashMap(List<BluetoothDevice> bluetoothDeviceList, UUID uuid) {
        Log.d(TAG, "prepareClientUUIDHashMap: device list size: " + bluetoothDeviceList.size());
        if (bluetoothDeviceList == null || bluetoothDeviceList.size() <= 0) {
            Log.d(TAG, "prepareClientUUIDHashMap:  no devices connected");
            prepareClientUUIDHashMap(uuid);
            checkClientConnection(uuid);
        } else {
            removeConnectionClientCheckHandler();
            for (BluetoothDevice device : bluetoothDeviceList) {
                uuidConnectionClientThreadHashMap.put(device, new ConnectionClientThread(uuid, getCallback(), device));
            }
        }


        // State 1 means listening has already been started, so the newly added client threads must
        // be started now. Otherwise they wait for the next listenNewEntry.
        if (transportState.getCurrentState() == 1) {
            resetAllConnectionClientThreads();
            initClientThreads();
        }
    }

    /**
     * Returns false unless a ConnectedThread is running (state 3); see write.
     */
    @Override
    public boolean sendData(byte[] bytes) {
        return write(bytes);
    }

    @Override
    public String getNetworkId() {
        // Strips the colons from the adapter address; for example "00:11:22:33:44:55" becomes
        // "001122334455".
        return BluetoothAdapter.getDefaultAdapter().getAddress().replace(":", "");
    }

    /**
     * Register Broadcast receiver
     * init BluetoothConnectionManager
     *
     * @param transportCompletionCallback The callback interface for transport responses.
     */
    @Override
    public void discover(ITransportCompletionCallback transportCompletionCallback) {

        // The receiver must be registered before init() so that an adapter turning off right after
        // the start is seen. The completion callback fires as soon as listening has been started,
        // not when a peer connects.
        context.registerReceiver(btBroadcastReceiver, btBroadcastFilter);
        init();

        if (transportCompletionCallback != null) {
            transportCompletionCallback.result();
        }
    }

    /**
     * unregister Broadcast receiver
     *
     * @param transportCompletionCallback The callback interface for transport responses.
     */
    @Override
    public void stopDiscover(ITransportCompletionCallback transportCompletionCallback) {
        Log.d(TAG, "stopDiscover: ");
        receiverEnabled = false;
        if (context != null) {
            try {
                Log.d(TAG, "stopDiscover: unregistering receiver");
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example when discover() never ran; the catch absorbs this.
                context.unregisterReceiver(btBroadcastReceiver);
            } catch (Exception e) {
                Log.d(TAG, "stopDiscover: Error while unregistering btBroadcastReceiver");
            }
        }

        removeConnectionServerCheckHandler();
        removeConnectionClientCheckHandler();
        quitCheckHandlerThreads();
        resetAllRfCommServerThreads();
        resetAllConnectionClientThreads();

        if (transportCompletionCallback != null) {
            transportCompletionCallback.result();
        }

    }

    @Override
    public void connect(CeaEndpoint ceaEndpoint) {
        Log.d(TAG, "connect: ");
        startConnectedThread(ceaEndpoint);
    }

    @Override
    public void disconnect() {
        // State goes to 0 before the socket is closed. Closing the socket makes the reader's
        // blocked read throw, and that loop then runs its own exception handling.
        synchronized (transportState) {
            transportState.setCurrentState(0);
        }
        shutdownBTConnection();
        callOnDisconnectListeners(new CeaError(200));
    }

    @Override
    public boolean isConnected() {
        // Only state 3, set once a ConnectedThread has been started, counts as connected. States 1
        // and 2 return false.
        return transportState.getCurrentState() == 3;
    }

    @Override
    public synchronized void addConnectionCallback(ITransportConnectionCallback ITransportCallback) {
        Log.d(TAG, "add transport Callback: " + connectionCallbackList.size());
        connectionCallbackList.add(ITransportCallback);
        isListenerSet = true;
    }

    @Override
    public synchronized void removeConnectionCallback(ITransportConnectionCallback ITransportCallback) {
        connectionCallbackList.remove(ITransportCallback);
        if (connectionCallbackList.isEmpty() && dataCallbackList.isEmpty()) {
            // isListenerSet is shared, so removing the last connection callback clears it only
            // when no data callback remains.
            isListenerSet = false;
        }
    }

    @Override
    public synchronized void addDataCallback(ITransportDataCallback ITransportCallback) {
        Log.d(TAG, "add transport Callback: " + dataCallbackList.size());
        dataCallbackList.add(ITransportCallback);
        isListenerSet = true;
    }

    @Override
    public synchronized void removeDataCallback(ITransportDataCallback ITransportCallback) {
        dataCallbackList.remove(ITransportCallback);
        if (dataCallbackList.isEmpty()) {
            isListenerSet = false;
        }
    }

    /**
     * Starts listening for new connections.
     *
     * @return always true
     */
    private boolean init() {

        // managerStarted is set even when the adapter is null, but listeningToNewEntry is updated
        // only when listening was actually attempted.
        managerStarted = true;

        if (bluetoothAdapter != null) {
            Log.d(TAG, "Listening new entry");
            listeningToNewEntry = listenNewEntry();
        }

        return true;
    }


    /**
     * Server threads for APP_NAME are restarted first. Because of the short-circuit &&, a failure
     * among them means client threads are reset but not started. The result is true only if every
     * attempted start succeeded.
     */
    private synchronized boolean listenNewEntry() {
        resetAllRfCommServerThreads();
        Log.d(TAG, "Creating Connection server threads");
        boolean res = initServerThreads(APP_NAME);
        resetAllConnectionClientThreads();
        Log.d(TAG, "Creating connection client threads");
        res = res && initClientThreads();
        return res;
    }

    /**
     * The short-circuit && stops calling initConnectionServerThread after the first failure. Since
     * HashMap order is unspecified, which later entries are skipped can vary from run to run. A
     * null name starts nothing and returns true.
     */
    private synchronized boolean initServerThreads(String name) {

        Log.d(TAG, "initServerThreads: ");
        boolean init = true;
        for (Map.Entry<String, ConnectionServerThread> entry : uuidConnectionServerThreadHashMap.entrySet()) {
            if (name != null) {
                if (name.equals(entry.getValue().getServiceName())) {
                    init = init && initConnectionServerThread(entry.getValue());
                }
            }
        }
        return init;
    }

    private void checkServerConnection(ServiceName serviceName, long timer) {
        Log.d(TAG, "checkServerConnection: ");
        if (handlerServerThread == null && connectionServerCheckHandler == null) {
            handlerServerThread = new HandlerThread("Check server connection thread");
            handlerServerThread.start();
            connectionServerCheckHandler = new Handler(handlerServerThread.getLooper());
        }
        removeConnectionServerCheckHandler();
        connectionServerCheckRunable = getConnectionServerCheckRunable(serviceName);
        connectionServerCheckHandler.postDelayed(connectionServerCheckRunable, timer);

    }

    /**
     * At most one retry is pending: any earlier runnable is removed before the new one is posted
     * one second out. The handler thread is created on first use and after
     * quitCheckHandlerThreads.
     */
    private void checkClientConnection(UUID uuid) {
        Log.d(TAG, "checkClientConnection: ");
        if (handlerClientThread == null && connectionClientCheckHandler == null) {
            handlerClientThread = new HandlerThread("Check server connection thread");
            handlerClientThread.start();
            connectionClientCheckHandler = new Handler(handlerClientThread.getLooper());
        }

        removeConnectionClientCheckHandler();
        connectionClientCheckRunable = getConnectionClientCheckRunable(uuid);
        connectionClientCheckHandler.postDelayed(connectionClientCheckRunable, CLIENT_TIMER);
    }

    private Runnable getConnectionServerCheckRunable(final ServiceName serviceName) {
        return () -> {
            Log.d(TAG, "run: checkConnectionThread no connection detected, remove announces with service name: " + serviceName);
            resetAllRfCommServerThreads();

            switch (serviceName) {
                case CEA:
                    initServerThreads(APP_NAME);
                    checkServerConnection(ServiceName.ALTRAN, CEA_TIMER);
                    break;
                case ALTRAN:
                    initServerThreads(ALTRAN_NAME);
                    checkServerConnection(ServiceName.ALL, ALTRAN_TIMER);
                    break;
                case ALL:
                    initServerThreads(APP_NAME);
                    initServerThreads(ALTRAN_NAME);
                    checkServerConnection(ServiceName.CEA, CEA_TIMER);
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * Runs on the client HandlerThread and simply starts another headset lookup, which either
     * finds devices or schedules the next retry.
     */
    private Runnable getConnectionClientCheckRunable(final UUID uuid) {
        return () -> {
            Log.d(TAG, "getConnectionClientCheckRunable: no device detected try again.");

            checkConnectedDevices(uuid);
        };
    }

    private void removeConnectionServerCheckHandler() {
        Log.d(TAG, "removeConnectionCheckHandler: ");
        if (connectionServerCheckHandler != null) {
            connectionServerCheckHandler.removeCallbacks(connectionServerCheckRunable);
        }
    }

    /**
     * HandlerThread.quit discards queued messages, so a pending retry is dropped. Nulling the
     * handlers makes the next checkClientConnection build a new thread.
     */
    private synchronized void quitCheckHandlerThreads() {
        if (handlerServerThread != null) {
            handlerServerThread.quit();
            handlerServerThread = null;
            connectionServerCheckHandler = null;
        }
        if (handlerClientThread != null) {
            handlerClientThread.quit();
            handlerClientThread = null;
            connectionClientCheckHandler = null;
        }
    }

    private void removeConnectionClientCheckHandler() {
        Log.d(TAG, "removeConnectionCheckHandler: ");
        if (connectionClientCheckHandler != null) {
            connectionClientCheckHandler.removeCallbacks(connectionClientCheckRunable);
        }
    }

    /**
     * Same short-circuit rule as initServerThreads: after the first client thread fails to init,
     * the remaining devices are not tried in this pass.
     */
    private synchronized boolean initClientThreads() {
        Log.d(TAG, "initClientThreads: ");
        boolean init = true;
        for (Map.Entry<BluetoothDevice, ConnectionClientThread> entry : uuidConnectionClientThreadHashMap.entrySet()) {
            init = init && initConnectionClientThread(entry.getValue(), entry.getKey());
        }
        return init;
    }

    /**
     * A Thread object can be started only once, so starting a thread again raises
     * IllegalThreadStateException, which is logged and leaves the state unchanged. State 1 is set
     * only on a real start.
     */
    private boolean initConnectionServerThread(ConnectionServerThread connectionServerThread) {

        boolean thInit = connectionServerThread.init(bluetoothAdapter);
        if (thInit) {
            try {

                connectionServerThread.start();
                synchronized (transportState) {
                    transportState.setCurrentState(1);
                }
            } catch (IllegalThreadStateException e) {
                Log.d(TAG, "initConnectionServerThread: Thread already started");
            }
        } else {
            // resetConnectionServerThread acts only on alive threads. An error is reported only
            // while the adapter is enabled, so failures caused by Bluetooth being off stay silent.
            resetConnectionServerThread(connectionServerThread);
            if (bluetoothAdapter.isEnabled()) {
                callOnErrorListeners(new CeaError(CEASDKErrors.COMMMANAGER_INIT_ERROR.getCode()));
            }
        }
        return thInit;
    }

    /**
     * Mirrors initConnectionServerThread for one device, with the same start-once rule, state
     * change and error reporting.
     */
    private boolean initConnectionClientThread(ConnectionClientThread connectionClientThread, BluetoothDevice bluetoothDevice) {
        boolean thInit = connectionClientThread.init(bluetoothAdapter);
        if (thInit) {
            try {

                connectionClientThread.start();
                synchronized (transportState) {
                    transportState.setCurrentState(1);
                }
            } catch (IllegalThreadStateException e) {
                Log.d(TAG, "initConnectionClientThread: Thread already started");
            }
        } else {
            resetConnectionClientThread(connectionClientThread, bluetoothDevice);
            if (bluetoothAdapter.isEnabled()) {
                callOnErrorListeners(new CeaError(CEASDKErrors.COMMMANAGER_INIT_ERROR.getCode()));
            }
        }
        return thInit;
    }

    /**
     * resetConnectionServerThread puts a value under an existing key, which is not a structural
     * change, so iterating entrySet here does not throw ConcurrentModificationException.
     */
    private synchronized void resetAllRfCommServerThreads() {
        Log.d(TAG, "tryToCloseAllAcceptThreads: ");
        for (Map.Entry<String, ConnectionServerThread> entry : uuidConnectionServerThreadHashMap.entrySet()) {
            resetConnectionServerThread(entry.getValue());
        }
    }

    private synchronized void resetAllRfCommServerThreadsWithServiceName(String serviceName) {
        Log.d(TAG, "resetAllRfCommServerThreadsWithServiceName: ");
        for (Map.Entry<String, ConnectionServerThread> entry : uuidConnectionServerThreadHashMap.entrySet()) {
            if (entry.getValue().getServiceName().equals(serviceName))
                resetConnectionServerThread(entry.getValue());
        }
    }

    /**
     * Alive threads are closed and swapped for a new, unstarted thread with the same service name
     * and UUID under the same key, because a finished Thread cannot be started again. Threads that
     * are not alive are left untouched.
     */
    private void resetConnectionServerThread(ConnectionServerThread connectionThread) {
        if (connectionThread.isAlive()) {

            connectionThread.closeConnection();
            String serviceName = connectionThread.getServiceName();
            UUID uuid = connectionThread.getUUID();
            uuidConnectionServerThreadHashMap.put(uuid + connectionThread.getServiceName(), new ConnectionServerThread(serviceName, uuid, getCallback()));

        }
    }


    private synchronized void resetAllConnectionClientThreads() {
        Log.d(TAG, "tryToCloseAllConnectionClientThreads: ");

        for (Map.Entry<BluetoothDevice, ConnectionClientThread> entry : uuidConnectionClientThreadHashMap.entrySet()) {
            resetConnectionClientThread(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Same replace-on-close rule as for server threads, keyed by device, so the map keeps one
     * entry per device.
     */
    private void resetConnectionClientThread(ConnectionClientThread connectionThread, BluetoothDevice bluetoothDevice) {
        if (connectionThread.isAlive()) {
            UUID uuid = connectionThread.getUUID();
            connectionThread.closeConnection();
            uuidConnectionClientThreadHashMap.put(bluetoothDevice, new ConnectionClientThread(uuid, getCallback(), bluetoothDevice));
        }
    }

    /**
     * Cancels any pending client retry and removes every server and client entry except the
     * winning thread, closing each one removed. Afterwards a relisten covers only the winner's
     * UUID or device. A null argument removes nothing.
     */
    private synchronized void removeOtherConnectionThreads(ConnectionThread connectionServerThreadResult) {
        removeConnectionServerCheckHandler();
        removeConnectionClientCheckHandler();
        for (Iterator<Map.Entry<String, ConnectionServerThread>> iterator = uuidConnectionServerThreadHashMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, ConnectionServerThread> entry = iterator.next();
            if (connectionServerThreadResult != null) {
                if (!connectionServerThreadResult.equals(entry.getValue())) {
                    Log.d(TAG, "removeOtherConnectionThreads: remove server thread");
                    entry.getValue().closeConnection();
                    iterator.remove();
                }
            }
        }

        for (Iterator<Map.Entry<BluetoothDevice, ConnectionClientThread>> iterator = uuidConnectionClientThreadHashMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<BluetoothDevice, ConnectionClientThread> entry = iterator.next();
            if (connectionServerThreadResult != null) {
                if (!connectionServerThreadResult.equals(entry.getValue())) {
                    Log.d(TAG, "removeOtherConnectionThreads: remove client thread");
                    entry.getValue().closeConnection();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Shared by every server and client thread. OK keeps only the reporting thread, moves state 1
     * to 2, stores the socket and announces the endpoint. IOException sets state 0, closes the
     * stored socket and restarts listening. KO is ignored.
     */
    private ConnectionThreadCallback getCallback() {
        return (result, socket, connectionThread) -> {
            switch (result) {
                case OK:
                    managerStarted = true;
                    // Other threads are closed before the endpoint is announced, so listeners
                    // never see a second endpoint from a losing thread.
                    removeOtherConnectionThreads(connectionThread);
                    synchronized (transportState) {
                        // The move to 2 happens only from 1. If a stop already set 0, the state
                        // stays 0 and a later connect() does nothing.
                        if (transportState.getCurrentState() == 1) {
                            transportState.setCurrentState(2);
                        }
                    }
                    socketConn = socket;
                    remoteConnected(socket, connectionThread.getUUID(), connectionThread.getServiceName());

                    break;
                case IOException:
                    synchronized (transportState) {
                        transportState.setCurrentState(0);
                    }
                    if (socketConn != null) {
                        try {
                            socketConn.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Error closing the socket");
                        }
                    } else {
                        Log.e(TAG, "Null socket while closing");
                    }
                    Log.d(TAG, "Listen for new connection in getCallback");
                    listeningToNewEntry = listenNewEntry();
                    break;
                case KO:
                default:
                    break;
            }

        };
    }

    private synchronized void remoteConnected(BluetoothSocket socket, UUID uuid, String serviceName) {
        String deviceInfo = "cea://" + ((socket.getRemoteDevice().getName() != null ?
                socket.getRemoteDevice().getName().replaceAll("[?/\\[\\]@\\s+]", "") : "ceaDevice")
                + "@"
                + socket.getRemoteDevice().getAddress()).replace(":", "");


        URI uri = null;
        try {
            uri = new URI(deviceInfo);
            Log.d(TAG, "Device info: " + deviceInfo);
            callOnEndpointFoundListeners(new CeaEndpoint(uri, uuid, serviceName));

        } catch (URISyntaxException e) {
            Log.d(TAG, "Error creating URI from discovered device");
            CEAStatus status = new CEAStatus(CEACommunicationsStatus.NOT_FOUND);
            status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_REMOTE_URI, e));
            callOnErrorListeners(new CeaError(status.getCode()));
        }
    }


    /**
     * Synchronized on the manager, like the snapshot in write, so a sender never sees a
     * half-replaced connectedThread. The previous reader is cancelled so that only one thread
     * reads the socket.
     */
    private synchronized void startConnectedThread(CeaEndpoint ceaEndpoint) {

        Log.d(TAG, "startConnectedThread: current state: " + transportState.getCurrentState());
        if (transportState.getCurrentState() == 2) {
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }

            connectedThread = new ConnectedThread(socketConn, ceaEndpoint);

            connectedThread.start();

            synchronized (transportState) {
                transportState.setCurrentState(3);
            }
        }
    }

    /**
     * Shutdowns the Bluetooth connection.
     */
    private void shutdownBTConnection() {
        if (connectedThread != null) {
            connectedThread.cancel();
        }
    }

    /**
     * Send data to remote CEA App
     *
     * @param buffer byte array to send
     * @return true if the data was written
     */
    private boolean write(byte[] buffer) {
        ConnectedThread latestConnectedThread;
        synchronized (this) {
            if (transportState.getCurrentState() != 3) {
                return false;
            }

            latestConnectedThread = connectedThread;
        }
        return latestConnectedThread != null && latestConnectedThread.write(buffer);
    }

    private void callOnDisconnectListeners(CeaError ceaError) {
        for (ITransportConnectionCallback TransportCallback : connectionCallbackList) {
            TransportCallback.onDisconnect(ceaError);
        }
    }

    private void callOnErrorListeners(CeaError ceaError) {
        for (ITransportConnectionCallback TransportCallback : connectionCallbackList) {
            TransportCallback.onError(ceaError);
        }
    }

    /**
     * Each listener receives its own copy of exactly length bytes. For example, a 12-byte read out
     * of the 20480-byte buffer yields a 12-byte array per listener, so no listener can change
     * another's data.
     */
    private void callOnDataListeners(byte[] data, int length) {
        for (ITransportDataCallback TransportCallback : dataCallbackList) {
            TransportCallback.onData(Arrays.copyOfRange(data, 0, length));
        }
    }

    private void callOnEndpointFoundListeners(CeaEndpoint ceaEndpoint) {
        Log.d(TAG, "callOnEndpointFoundListeners: " + connectionCallbackList.size());
        for (ITransportConnectionCallback TransportCallback : connectionCallbackList) {
            TransportCallback.onEndpointFound(ceaEndpoint);
        }
    }

    @Override
    public void prepareManagerForDiscard() {
        Log.d(TAG, "prepareManagerForDiscard: ");
        if (connectedThread != null) {
            connectedThread.setExpected(true);
            connectedThread.cancel();
        }
    }

    @Override
    public void clearListeners() {
        Log.d(TAG, "clearListeners: ");
        connectionCallbackList.clear();
    }

    @Override
    public void discard() {
        Log.d(TAG, "discard: ");
        receiverEnabled = false;
        quitCheckHandlerThreads();
        if (context != null) {
            try {
                Log.d(TAG, "discard: unregistering receiver");
                context.unregisterReceiver(btBroadcastReceiver);
            } catch (Exception e) {
                Log.d(TAG, "discard: Error while unregistering btBroadcastReceiver");
            }
            context = null;
        }
    }

    /**
     * Gives two lowercase hex digits per byte. %02x formats a negative byte as unsigned, so (byte)
     * -1 becomes "ff", and the string is exactly twice the array length.
     */
    private static String byteArrayToHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Logs the data as hex, split into chunks of 4000 characters.
     */
    private void printMessage(String prefix, byte[] data) {
        String hex = byteArrayToHex(data);
        int chunk = 0;
        while (chunk <= hex.length() / 4000) {
            int start = chunk * 4000;
            chunk++;
            int end = chunk * 4000;
            if (end > hex.length()) {
                end = hex.length();
            }
            Log.v(TAG, prefix + hex.substring(start, end));
        }
    }

    /**
     * Results reported by the connection threads to getCallback. Only OK and IOException change
     * anything there.
     */
    public enum ConnectionResult {
        OK, KO, IOException
    }

    private enum ServiceName {
        CEA, ALTRAN, ALL
    }

    /**
     * Owns one connected socket: run() reads chunks until the first IOException, write() sends
     * data on the caller's thread, and cancel() closes the socket from any thread.
     */
    private class ConnectedThread extends Thread {
        private CeaEndpoint mEndpoint;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private DataInputStream dInStream;
        private BluetoothSocket mmSocket;
        /**
         * Volatile because prepareManagerForDiscard sets it from another thread while run() reads
         * it after the socket is closed.
         */
        private volatile boolean isExpected;

        /**
         * If the streams cannot be obtained, the error listeners are notified and dInStream stays
         * null, so readSessionMessage throws an IOException and run() ends through its handling.
         */
        ConnectedThread(BluetoothSocket socket, CeaEndpoint ceaEndpoint) {

            mmSocket = socket;
            mEndpoint = ceaEndpoint;
            isExpected = false;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
                if (mmInStream != null) {
                    dInStream = new DataInputStream(mmInStream);
                }
            } catch (IOException e) {
                Log.e(TAG, "unable to get input or output " + mmSocket + " socket during connection failure", e);
                callOnErrorListeners(new CeaError(CEASDKErrors.COMMMANAGER_INIT_ERROR.getCode()));
            }

        }


        /**
         * Reads one chunk from the input stream and forwards it to the data listeners.
         *
         * @throws IOException
         */
        private void readSessionMessage() throws IOException {

            if (dInStream != null) {
                // A new buffer is allocated for each read, and listeners get copies anyway, so the
                // buffer is never shared across reads.
                byte[] buffer = new byte[READ_BUFFER_SIZE];

                // DataInputStream.read returns -1 at end of stream; a stream closed by the remote
                // side then ends the read loop through the IOException branch in run().
                int readBytes = dInStream.read(buffer, 0, buffer.length);
                if (readBytes < 0) {
                    throw new IOException("End of stream");
                }
                // Received bytes are logged whether or not any listener is registered.
                printMessage("Received Data bytes: ", Arrays.copyOfRange(buffer, 0, readBytes));
                // Data read while no callback is registered is dropped, not queued.
                if (isListenerSet) {
                    callOnDataListeners(buffer, readBytes);
                }
            } else {
                throw new IOException("Input stream not available");
            }

        }

        /**
         * Synchronized on this thread object so that two concurrent sends cannot interleave their
         * chunks. Data under 4096 bytes goes out in one write. Larger data is sent in 4096-byte
         * slices; for example, 10000 bytes become 4096, 4096 and 1808, and exactly 4096 becomes a
         * single 4096-byte slice.
         */
        synchronized private boolean write(byte[] data) {
            if (mmOutStream != null) {
                try {
                    printMessage("Send data bytes: ", data);
                    //write to application layer
                    if (data.length < BUFFER_SIZE) {
                        Log.d(TAG, "Writing less than 4KB");
                        mmOutStream.write(data);

                        Log.d(TAG, "Wrote less than 4KB");
                    } else {
                        Log.d(TAG, "Writing more than 4KB: " + data.length);
                        int sizeLeft = 0;
                        while (sizeLeft < data.length) {
                            if (data.length - sizeLeft > BUFFER_SIZE) {
                                mmOutStream.write(Arrays.copyOfRange(data, sizeLeft, sizeLeft + BUFFER_SIZE));
                                sizeLeft += BUFFER_SIZE;
                            } else {
                                mmOutStream.write(Arrays.copyOfRange(data, sizeLeft, data.length));
                                sizeLeft += data.length - sizeLeft;
                            }
                        }
                    }
                    // True only after every chunk was written. An IOException part way through
                    // returns false after a partial send.
                    return true;
                } catch (IOException e) {
                    Log.e(TAG, "I/O Exception writing to the remote end", e);
                }
            }
            return false;
        }

        /**
         * Closing the socket is what unblocks a pending stream read. interrupt() alone does not
         * end a blocked Bluetooth read.
         */
        void cancel() {
            try {
                if (mmSocket != null) {
                    Log.d(TAG, "Closing BT socket now");
                    mmSocket.close();
                }
                mmSocket = null;

            } catch (IOException e) {
                Log.d(TAG, "I/O Exception closing BT socket");
            }

            this.interrupt();
        }

        private void callOnConnectListeners() {

            for (ITransportConnectionCallback TransportCallback : connectionCallbackList) {
                TransportCallback.onConnect(mEndpoint);
            }
        }

        public void setExpected(boolean expected) {
            isExpected = expected;
        }

        @Override
        public void run() {

            if (isListenerSet) {
                callOnConnectListeners();
            }

            // Keep listening to the InputStream while connected
            while (true) {
                try {

                    readSessionMessage();

                } catch (IOException e) {
                    Log.d(TAG, "I/O Exception");
                    // An unexpected drop closes the socket, sets state 0, rebuilds and restarts
                    // the listener threads, then reports code 541 if the adapter is off and 540
                    // otherwise.
                    if (!isExpected) {
                        Log.d(TAG, "Closing BT socket");
                        cancel();
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        Log.d(TAG, "Listen for reconnection readMessage exception");
                        resetAllRfCommServerThreads();
                        resetAllConnectionClientThreads();
                        listeningToNewEntry = listenNewEntry();
                        if (!bluetoothAdapter.isEnabled()) {
                            Log.d(TAG, "BT turned off");
                            callOnDisconnectListeners(new CeaError(541));
                        } else {
                            callOnDisconnectListeners(new CeaError(540));
                        }
                    } else {
                        // An expected drop, marked by prepareManagerForDiscard, only sets state 0
                        // and reports code 200, without relistening.
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        callOnDisconnectListeners(new CeaError(200));
                    }

                    break;
                }
            }
        }
    }
}
