package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.UUIDFromBrand;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.SmartAppMessageInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;
import com.peldeto.mmx.car.protocol.smartapps.util.LoggerExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This class of the SmartAppManager manages Bluetooth connections.
 */

public final class BluetoothServerConnectionManager implements MessageReceptionObservableInterface {

    public static final String APP_NAME = "SmartApp";
    private static final UUID SMARTAPP_UUID = UUID.fromString("f7cc5d80-61eb-11e1-b86c-0800200c9a66");
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothServerConnectionManager instance = null;
    private static boolean useSPP = false;

    /**
     * The bluetooth adapter.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    private List<MultiAcceptThread> multiAcceptThreads = new ArrayList<>();
    /**
     * The connected thread.
     */
    private ConnectedThread connectedThread;
    /**
     * The accepted bluetooth socket.
     */
    private BluetoothSocket socketConn;
    private final ProcessState processState;

    /**
     * List of all observer who want to received notification when a message is received.
     */
    private final ArrayList<MessageReceptionObserverInterface> messageReceptionListener;

    /**
     * The map is static and filled by the constructor, so it outlives a failed init and is shared
     * by every instance ever created.
     */
    private static HashMap<UUID, MultiAcceptThread> uuidMultiAcceptThreadHashMap = new HashMap<>();

    /**
     * Private constructor:
     * obtains the process state, allocates resources to manage connections
     * and prepares the accept threads for the given brand.
     */
    private BluetoothServerConnectionManager(String brand) {
        LoggerExtensionsKt.debug(this, "BluetoothServerConnectionManager()", "brand: " + brand);
        this.processState = ProcessState.getInstance();
        this.messageReceptionListener = new ArrayList<>();
        prepareUUIDHashMap(BluetoothServerConnectionManager.Brand.valueOf(brand));
    }

    private void prepareUUIDHashMap(Brand brand) {
        LoggerExtensionsKt.debug(this, "prepareUUIDHashMap", "brand: " + brand);
        // Brand.valueOf and UUIDFromBrand.valueOf throw IllegalArgumentException for a name that
        // is not a listed constant.
        UUID brandUUID = UUIDFromBrand.valueOf(brand.name()).getUUIDforBrand();
        switch (brand) {
            case PEUGEOT:
            case CITROEN:
            case DS:
                // Peugeot, Citroën and DS listen on both the common SmartApp UUID and their brand
                // UUID; Opel and Vauxhall listen only on their brand UUID.
                uuidMultiAcceptThreadHashMap.put(SMARTAPP_UUID, new MultiAcceptThread(SMARTAPP_UUID, getCallback()));
                uuidMultiAcceptThreadHashMap.put(brandUUID, new MultiAcceptThread(brandUUID, getCallback()));
                break;
            case OPEL:
                uuidMultiAcceptThreadHashMap.put(brandUUID, new MultiAcceptThread(brandUUID, getCallback()));
                break;
            case VAUXHALL:
                uuidMultiAcceptThreadHashMap.put(brandUUID, new MultiAcceptThread(brandUUID, getCallback()));
                break;
        }
    }

    public static BluetoothServerConnectionManager getInstance(boolean useSPP, String brand) {
        // getInstance is not synchronized; the constructor runs only on first use, so later calls
        // ignore a different brand.
        if (instance == null) {
            instance = new BluetoothServerConnectionManager(brand);
            // The useSPP flag is only stored on first creation; later calls leave it as it was.
            BluetoothServerConnectionManager.useSPP(useSPP);
            // A failed init drops the instance, so the next call builds a new one and adds threads
            // to the shared static map again.
            if (!instance.init()) {
                instance = null;
            }
        } else {
            Logger.get().d(BluetoothServerConnectionManager.class, "CAR-PROTOCOL-SMARTAPPS-TEAM",
                    "getInstance", "instance already exists");

            // This list holds the started accept threads, so this branch runs init again only
            // when none of them is running.
            if (instance.multiAcceptThreads.isEmpty()) {
                Logger.get().w(BluetoothServerConnectionManager.class, "CAR-PROTOCOL-SMARTAPPS-TEAM",
                        "getInstance", "instance already exists but acceptThread not running => init()...");
                if (!instance.init()) {
                    instance = null;
                }
            }
        }
        return instance;
    }

    public static BluetoothServerConnectionManager getInstance(String brand) {
        return getInstance(false, brand);

    }

    public static void useSPP(boolean useSPP) {
        BluetoothServerConnectionManager.useSPP = useSPP;
    }

    /**
     * Static method: attempts to reinitialize the connection.
     */
    public static void reInitializeConnection() {
        Logger.get().d(BluetoothServerConnectionManager.class, "CAR-PROTOCOL-SMARTAPPS-TEAM",
                "reInitializeConnection", "start");

        if (instance == null) {
            Logger.get().e(BluetoothServerConnectionManager.class, "CAR-PROTOCOL-SMARTAPPS-TEAM",
                    "reInitializeConnection", "There is no instance of BluetoothServerConnectionManager");
        } else {
            // The init result is ignored here, unlike in getInstance, so a failure keeps the
            // instance.
            instance.init();
        }
    }

    /**
     * Close all connection between the car and the phone
     */
    public static void stopConnection() {
        // Closes listeners without replacing them; a following init replaces them before starting.
        for (Map.Entry<UUID, MultiAcceptThread> entry : uuidMultiAcceptThreadHashMap.entrySet()) {
            entry.getValue().closeConnection();
        }
        if (instance != null) {
            instance.multiAcceptThreads.clear();
            if (instance.connectedThread != null) {
                instance.connectedThread.isExpected = true;
                instance.connectedThread.cancel();
                instance.connectedThread = null;
            }
        }
    }

    /**
     * Initialize and listen new Connection
     */
    private boolean init() {
        LoggerExtensionsKt.debug(this, "init", "");
        // init variables
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean success = false;

        // With no Bluetooth adapter nothing is started and init reports false.
        if (this.bluetoothAdapter != null)
            // Create Accept Thread to listen new entry
            success = listenNewEntry();
        LoggerExtensionsKt.warning(this, "init", "success: " + success);
        return success;
    }

    /**
     * Start the accept thread to begin a session with the bluetooth connection in listening (server) mode.
     */
    private synchronized boolean listenNewEntry() {
        LoggerExtensionsKt.debug(this, "listenNewEntry", "");
        // Close all AcceptThreads first
        boolean success = false;
        // Every accept thread is closed and replaced by a fresh instance before the new init,
        // because a started Thread cannot be started again.
        tryToCloseAllAcceptThreads();
        // Start the thread in listening (server) mode
        for (Map.Entry<UUID, MultiAcceptThread> entry : uuidMultiAcceptThreadHashMap.entrySet()) {
            MultiAcceptThread multiAcceptThread = entry.getValue();
            // init AcceptThread and start listening new entry
            success = multiAcceptThread.init(bluetoothAdapter);
            LoggerExtensionsKt.debug(this, "listenNewEntry", "success: " + success);
            // One failure closes and replaces all threads, including ones already started in this
            // loop, and reports false so the caller can init again.
            if (success) {
                multiAcceptThread.start();
                multiAcceptThreads.add(multiAcceptThread);
                synchronized (this.processState) {
                    this.processState.setProcessState(1);
                }
            } else {
                tryToCloseAllAcceptThreads();
                return false;
            }
        }
        return success;
    }

    private void tryToCloseAllAcceptThreads() {
        LoggerExtensionsKt.debug(this, "tryToCloseAllAcceptThreads", "");
        for (Map.Entry<UUID, MultiAcceptThread> entry : uuidMultiAcceptThreadHashMap.entrySet()) {
            entry.getValue().closeConnection();
            // setValue on the entry swaps the map value during iteration without structural
            // change, so no ConcurrentModificationException is raised here.
            entry.setValue(new MultiAcceptThread(entry.getKey(), getCallback()));
        }
        multiAcceptThreads.clear();
    }

    private AcceptThreadCallback getCallback() {
        return new AcceptThreadCallback() {
            @Override
            public void onResult(MultiResult multiResult, BluetoothSocket socket) {
                LoggerExtensionsKt.debug(this, "getCallback", "result: " + multiResult);
                switch (multiResult) {
                    case OK:
                        synchronized (processState) {
                            // The move from 1 to 2 happens only while listening; connected() then
                            // sets 2 and 3 whatever this check found.
                            if (processState.getProcessState() == 1) {
                                processState.setProcessState(2);
                            }
                        }
                        socketConn = socket;
                        connected(socketConn);
                        break;
                    case IOException:
                        synchronized (processState) {
                            if (processState.getProcessState() >= 3 && processState.getProcessState() <= 6) {
                                LoggerExtensionsKt.warning(this, "getCallback", "connection active, keeping it");
                                break;
                            }
                            processState.setProcessState(0);
                        }
                        // socketConn is the last socket delivered with OK; it may belong to an
                        // earlier connection or be null if none has connected yet.
                        if (socketConn != null)
                            try {
                                socketConn.close();
                            } catch (IOException e) {
                                LoggerExtensionsKt.error(this, "getCallback", e);
                            }
                        else
                            LoggerExtensionsKt.warning(this, "getCallback", "socketConn is null, cancel closing");
                        LoggerExtensionsKt.debug(this, "getCallback", "listening new connection");
                        // Case IOException has no break and falls into default, which only breaks,
                        // so a new listen still follows.
                        listenNewEntry();
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Start the ConnectedThread to begin managing a connection.
     *
     * @param socket the Bluetooth socket of the phone.
     */
    public synchronized void connected(BluetoothSocket socket) {
        LoggerExtensionsKt.verbose(this, "connected", "");
        // Check if there is already one connected thread, if yes cancel it
        if (instance.connectedThread != null) {
            instance.connectedThread.cancel();
            instance.connectedThread = null;
        }

        processState.setProcessState(2);

        // Start a new connectedThread for this connection
        instance.connectedThread = new ConnectedThread(socket);
        instance.connectedThread.start();

        processState.setProcessState(3);
    }

    /**
     * Allows to send a message to the application.
     *
     * @param message the message as a byte array to be sent through the socket.
     * @return true if the message is correctly sent. False if is not sent.
     */
    public boolean write(byte[] message) {
        ConnectedThread thread;

        synchronized (this) {
            // Writing is allowed only in states 3 to 6; states 0 to 2 return false before the
            // thread is looked at.
            if (processState.getProcessState() != 3 &&
                    processState.getProcessState() != 4 &&
                    processState.getProcessState() != 5 &&
                    processState.getProcessState() != 6) {
                return false;
            }
            thread = instance.connectedThread;
        }
        // The thread reference is read under the lock but used outside it, so a concurrent cancel
        // can leave the write to fail on a closed stream and return false.
        if (thread == null) {
            return false;
        }
        return thread.write(message);
    }

    /**
     * Result reported by the accept threads.
     */
    public enum MultiResult {OK, KO, IOException}

    public enum Brand {PEUGEOT, CITROEN, DS, OPEL, VAUXHALL}

    @Override
    public void addObserver(MessageReceptionObserverInterface messageReceptionObserverInterface) {
        this.messageReceptionListener.add(messageReceptionObserverInterface);
    }

    /**
     * This class reads framed messages from the Input Stream.
     * Then, all "listener" on message received are called.
     * This thread runs during a connection with an other phone device.
     */
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        //this boolean is used to know if the disconnection is good, or not
        private volatile boolean isExpected;

        /**
         * Constructor that instantiates the stream and keep the instantiated socket.
         *
         * @param socket the bluetooth socket of the server.
         */
        public ConnectedThread(BluetoothSocket socket) {
            // With a null socket the streams stay null, so run() ends at once and write() returns
            // false.
            LoggerExtensionsKt.verbose(this, "ConnectedThread()", "socket: " + socket);
            if (socket == null) {
                LoggerExtensionsKt.warning(this, "ConnectedThread()", "socket is null, cancelling");
                return;
            }
            mmSocket = socket;
            try {
                // Log the connection status
                LoggerExtensionsKt.debug(this, "ConnectedThread()", "Connection status: " + mmSocket.isConnected());
                LoggerExtensionsKt.debug(this, "ConnectedThread()", "Connected to: " + mmSocket.getRemoteDevice().getAddress());
            } catch (Exception e) {
                LoggerExtensionsKt.error(this, "ConnectedThread()", e);
                if (mmSocket == null)
                    LoggerExtensionsKt.error(this, "ConnectedThread()", "mmSocket is null");
                else if (mmSocket.getRemoteDevice() == null)
                    LoggerExtensionsKt.error(this, "ConnectedThread()", "remote device is null");
            }
            isExpected = false;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the Bluetooth socket output/input Streams
            try {
                tmpIn = mmSocket.getInputStream();
                tmpOut = mmSocket.getOutputStream();
            } catch (IOException e) {
                LoggerExtensionsKt.error(this, "ConnectedThread()", e);
                LoggerExtensionsKt.error(this, "ConnectedThread()", "unable to get input or output " + mmSocket + " socket during connection failure");
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            // 4-byte header: two shorts, the second one is the body length
            byte[] headerBytes = new byte[4];
            byte[] bodyBytes = null;
            short bodyLength;

            try {
                // Only cancel() nulls the input stream, so this loop ends only when the thread is
                // cancelled or a read throws.
                while (mmInStream != null) {
                    // Read the header (until all 4 bytes have arrived) and take the body length from it
                    if (readFully(headerBytes)) {
                        LoggerExtensionsKt.debug(this, "run", "Header received is correct");
                        ByteBuffer buffer = ByteBuffer.wrap(headerBytes);
                        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
                        buffer.getShort(); // skip the first header field
                        bodyLength = buffer.getShort();

                        // Lengths above 32767 arrive as negative shorts and are skipped here, so a
                        // body can hold at most 32767 + 1 bytes.
                        if (bodyLength < 0) {
                            LoggerExtensionsKt.debug(this, "run", "INVALID length size read from the InputStream : " + bodyLength + ". Skip this input stream.");
                            readFully(new byte[(bodyLength & 0xFFFF) + 1]);
                            continue;
                        }

                        // The buffer is one byte longer than the header's length field, so a
                        // header announcing 10 takes 11 body bytes; the full message passed on is
                        // 4 + 11 = 15 bytes.
                        bodyBytes = new byte[bodyLength + 1];

                        // The body is read until all its bytes have arrived; the message is
                        // dropped only if the stream ends first.
                        if (readFully(bodyBytes)) {
                            LoggerExtensionsKt.debug(this, "run", "Body received is correct");
                            byte[] fullMessageAsByte = new byte[4 + bodyLength + 1];

                            System.arraycopy(headerBytes, 0, fullMessageAsByte, 0, 4);
                            System.arraycopy(bodyBytes, 0, fullMessageAsByte, 4, bodyLength + 1);

                            for (MessageReceptionObserverInterface messageReceptionObserverInterface : messageReceptionListener)
                                messageReceptionObserverInterface.messageReceived(fullMessageAsByte,
                                        (int) (bodyLength) + SmartAppMessageInformation.getBlockSize());
                        } else {
                            LoggerExtensionsKt.warning(this, "run", "Body received is incorrect. Length is:" + bodyLength);
                        }
                    } else {
                        LoggerExtensionsKt.warning(this, "run", "Header received is incorrect.");
                    }
                }
                LoggerExtensionsKt.warning(this, "run", "inputstream is null, closing connection");
                cancel();
                processState.setProcessState(0);
                if (!isExpected)
                    listenNewEntry();
            } catch (IOException e) {
                LoggerExtensionsKt.error(this, "run", e);
                onCatch(e);
            } catch (NullPointerException e) {
                LoggerExtensionsKt.error(this, "run", e);
                onCatch(e);
            } catch (ConcurrentModificationException e) {
                LoggerExtensionsKt.error(this, "run", e);
                onCatch(e);
            }
        }

        /**
         * Allows to send a message to the application.
         *
         * @param message the message as a byte array to be sent through the socket.
         * @return true if the message is correctly sent. False if it is not sent.
         */
        public boolean write(byte[] message) {
            LoggerExtensionsKt.verbose(this, "write", "");
            boolean isMessageSent;
            OutputStream outStream = mmOutStream;
            if (outStream == null) {
                return false;
            }
            try {
                outStream.write(message);
                outStream.flush();
                isMessageSent = true;
            } catch (IOException e) {
                LoggerExtensionsKt.error(this, "write", "Cannot write on the bluetooth socket");
                LoggerExtensionsKt.error(this, "write", e);
                isMessageSent = false;
            }
            return isMessageSent;
        }

        private boolean readFully(byte[] buffer) throws IOException {
            int offset = 0;
            while (offset < buffer.length) {
                int count = mmInStream.read(buffer, offset, buffer.length - offset);
                if (count < 0)
                    return false;
                offset += count;
            }
            return true;
        }

        /**
         * If needed, closes the opened streams or socket.
         */
        public void cancel() {
            // Locks on the singleton, the same monitor as the synchronized methods, so closing
            // does not overlap with connected() or listenNewEntry().
            synchronized (instance) {
                LoggerExtensionsKt.verbose(this, "cancel", "");

                try {
                    if (mmInStream != null) {
                        mmInStream.close();
                        mmInStream = null;
                    }
                } catch (IOException e) {
                    LoggerExtensionsKt.error(this, "cancel.inputstream", e);
                }
                try {
                    if (mmOutStream != null) {
                        // The output stream is flushed before closing so pending bytes are sent; a
                        // flush failure skips the close and leaves the field set.
                        mmOutStream.flush();
                        mmOutStream.close();
                        mmOutStream = null;
                    }
                } catch (IOException e) {
                    LoggerExtensionsKt.error(this, "cancel.outputstream", e);
                }
                try {
                    if (mmSocket != null) {
                        mmSocket.close();
                        mmSocket = null;
                    }
                } catch (IOException e) {
                    LoggerExtensionsKt.error(this, "cancel.socket", e);
                }
            }
        }

        private void onCatch(Exception ex) {
            LoggerExtensionsKt.debug(this, "onCatch", "isExpected: " + isExpected);
            // isExpected is set only when the connection is stopped on purpose, so any other read
            // error closes the socket and listens again.
            if (!isExpected) {
                LoggerExtensionsKt.warning(this, "onCatch", "isExpected: false, cancelling Socket and listenNewEntry");
                cancel();
                processState.setProcessState(0);
                listenNewEntry();
            } else {
                LoggerExtensionsKt.warning(this, "onCatch", "Error while reading the socket InputStream");
                processState.setProcessState(0);
                return;
            }
        }
    }
}
