/*
 * Connects a Bluetooth transport to the session layer in both directions. Outgoing session
 * messages are wrapped in a version 1 or version 2 frame and handed to the transport. Incoming
 * chunks arrive through onData, which cuts them at every 0xA5 or 0xB5 byte. The pieces feed a
 * single pendingMsg that buffers bytes until its own validate reports COMPLETE or INVALID.
 * checkMsgState then passes a CeaSessionMsg to the callback or reports error 400, and clears
 * pendingMsg. Chunks that begin with the two fixed marker bytes skip framing and go straight to
 * onAltranMsgReceived.
 */
package com.obreno.cd2.careasyapps.kernel.transport.message;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportDataCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * It is builder object and a Transport Data Manager. It manages how send messages from Session to Transport Layer
 * and also manages incoming messages.
 *
 */
public class CeaTransportMsgManager implements ITransportDataCallback {
    private static final String TAG = CeaTransportMsgManager.class.getSimpleName();
    private static final byte SOF_V2 = (byte) 0xB5;
    private static final byte SOF = (byte) 0xA5;
    private static final byte SOF_ALTRAN1 = 83;
    private static final byte SOF_ALTRAN2 = 65;
    private IBluetoothTransport ceaTransport;
    /**
     * The one frame being assembled from incoming pieces, or null when no frame is in progress.
     */
    private CeaTransportMsg pendingMsg;
    private ICeaTransportMsgManagerCallback callback;

    public CeaTransportMsgManager(IBluetoothTransport ceaTransport, ICeaTransportMsgManagerCallback cb) {
        this.ceaTransport = ceaTransport;
        // Registering makes the transport call onData and onError on this object.
        ceaTransport.addDataCallback(this);

        callback = cb;
    }

    /**
     * Sends a session message
     *
     * @param msg CeaSessionMsg to be sent to the transport layer.
     * @return true if all data has been sent to the transport.
     */
    public boolean sendSessionMsg(CeaSessionMsg msg, boolean xiaomiOrSamsung) {
        Log.d(TAG, "sendSessionMsg: " + msg.toString());
        CeaTransportMsg ceaTransportMsg;

        // V2 framing is chosen when the version starts with "2" or when binary data is attached,
        // because only V2 frames carry a binary section. For example, version "1.0" without binary
        // goes out as V1.
        if (msg.getVer().startsWith("2") || msg.hasBinaryData()) {
            ceaTransportMsg = new CeaTransportMsgV2(msg.getBytes(), true);
            if (msg.hasBinaryData())
                ((CeaTransportMsgV2) ceaTransportMsg).setBinaryData(msg.getBinaryData(), xiaomiOrSamsung);
        } else {
            ceaTransportMsg = new CeaTransportMsgV1(msg.getBytes(), true);
        }
        return ceaTransport.sendData(ceaTransportMsg.getBytes());
    }

    /**
     * Sends the raw data to transport without any handshake by CeaTransportMsg.
     */
    public boolean sendRawData(byte[] rawData) {
        Log.d(TAG, "sendRawData: " + byteArrayToHex(rawData));
        return ceaTransport.sendData(rawData);
    }

    //Checks the new status of the message contained during transport
    private void checkMsgState() {
        // A PENDING message is left in place so that later pieces can still be appended to it.
        if (pendingMsg != null) {
            if (pendingMsg.getCeaTransportMsgState() == CeaTransportMsgState.COMPLETE) {

                if (callback != null) {
                    if (pendingMsg instanceof CeaTransportMsgV1) {
                        //Means the msgBody have JSON
                        try {
                            CeaSessionMsg msg = new CeaSessionMsg(pendingMsg.getMsgBody());
                            // Clearing pendingMsg here also makes the V2 instanceof test below
                            // false, so each frame is delivered at most once.
                            pendingMsg = null;
                            callback.onMsgReceived(msg);
                        } catch (CeaSessionMsgException ceaMsgException) {
                            pendingMsg = null;
                            // A body that CeaSessionMsg rejects is reported as error 400, and the
                            // frame is dropped.
                            callback.error(new CeaError(400));
                        }
                    }
                    if (pendingMsg instanceof CeaTransportMsgV2) {
                        //Means the msgBody have JSON and msgBinary have any binary data
                        try {
                            CeaSessionMsg msg = new CeaSessionMsg(pendingMsg.getMsgBody());

                            msg.setBinaryData(((CeaTransportMsgV2) pendingMsg).getMsgBinary());

                            pendingMsg = null;
                            callback.onMsgReceived(msg);
                        } catch (CeaSessionMsgException ceaMsgException) {
                            pendingMsg = null;
                            callback.error(new CeaError(400));
                        }
                    }
                }
            } else if (pendingMsg.getCeaTransportMsgState() == CeaTransportMsgState.INVALID) {
                // An invalid frame is reported and dropped only when a callback is set.
                if (callback != null) {
                    pendingMsg = null;
                    callback.error(new CeaError(400));
                }
            }
        }
    }

    private int count(byte[] buffer, byte data) {
        int count = 0;
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] == data) {
                count++;
            }
        }
        return count;
    }

    private int indexOf(byte[] buffer, int start, byte data) {
        for (int i = start; i < buffer.length; i++) {
            if (buffer[i] == data) {
                return i;
            }
        }

        return -1;
    }

    //Find Start of Frame (SOF) Index in the data received.
    private int[] indexSOF(byte[] data) {
        // The array holds one slot for each 0xA5 or 0xB5 byte, which is exactly the set of
        // positions the loop stores. Any such byte counts, wherever it sits in the chunk.
        int[] SOFIndexes = new int[count(data, SOF) + count(data, SOF_V2)];
        int c = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == SOF || data[i] == SOF_V2) {
                SOFIndexes[c] = i;
                c++;
            }
        }
        return SOFIndexes;
    }

    //Cut a Message by the Starts of Frames found
    private ArrayList<byte[]> splitMsg(byte[] data) {
        // For example, [x, A5, y, B5, z] splits into [x], [A5, y] and [B5, z]. Bytes before the
        // first SOF form their own leading piece, which can continue a frame begun in an earlier
        // chunk.
        ArrayList<byte[]> msgList = new ArrayList<>();

        int[] SOFIndexes = indexSOF(data);

        // With no SOF byte, the whole chunk becomes a single piece.
        if (SOFIndexes.length == 0) {
            msgList.add(data);
            return msgList;
        }
        if (SOFIndexes[0] > 0) {
            msgList.add(Arrays.copyOfRange(data, 0, SOFIndexes[0]));
        }

        for (int i = 0; i < SOFIndexes.length; i++) {
            if (i < SOFIndexes.length - 1) {
                msgList.add(Arrays.copyOfRange(data, SOFIndexes[i], SOFIndexes[i + 1]));
            } else {
                msgList.add(Arrays.copyOfRange(data, SOFIndexes[i], data.length));
            }
        }
        return msgList;
    }

    private String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for (byte b : a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Override
    public void onData(byte[] data) {
        Log.d(TAG, "onData: ");

        // A chunk longer than two bytes whose first two bytes match the marker constants is handed
        // to the callback raw, without any framing.
        if (data != null && data.length > 2 && data[0] == SOF_ALTRAN1 && data[1] == SOF_ALTRAN2) {
            //Altran message - directly emit
            Log.d(TAG, "onData: Altran message received");
            if (callback != null) {
                callback.onAltranMsgReceived(data);
            }
        } else {
            ArrayList<byte[]> msgArrayList = splitMsg(data);

            for (int MsgNum = 0; MsgNum < msgArrayList.size(); MsgNum++) {
                // A piece is appended to the pending frame when its first byte differs from the
                // first buffered byte. For example, with a pending 0xA5 frame, a piece starting
                // with a non-SOF byte or with 0xB5 is appended, while a piece starting with 0xA5
                // starts a new frame.
                if (pendingMsg != null
                        && pendingMsg.getBytes() != null
                        && msgArrayList.get(MsgNum) != null
                        && msgArrayList.get(MsgNum).length != 0
                        && pendingMsg.getBytes()[0] != msgArrayList.get(MsgNum)[0]) {
                    pendingMsg.addData(msgArrayList.get(MsgNum));
                    checkMsgState();
                } else {
                    if (pendingMsg != null) {
                        // The previous frame is abandoned, complete or not.
                        pendingMsg = null;
                    }
                    // A piece that starts with neither SOF leaves pendingMsg null, so it is
                    // discarded.
                    if (msgArrayList.get(MsgNum) != null
                            && msgArrayList.get(MsgNum).length != 0
                            && msgArrayList.get(MsgNum)[0] == SOF) {
                        Log.d(TAG, "onData: V1");
                        pendingMsg = new CeaTransportMsgV1(msgArrayList.get(MsgNum), false);
                    }
                    if (msgArrayList.get(MsgNum) != null
                            && msgArrayList.get(MsgNum).length != 0
                            && msgArrayList.get(MsgNum)[0] == SOF_V2) {
                        Log.d(TAG, "onData: V2");
                        pendingMsg = new CeaTransportMsgV2(msgArrayList.get(MsgNum), false);
                    }
                    // A frame that is already whole in its first piece is delivered immediately.
                    checkMsgState();
                }
            }
        }
    }

    @Override
    public void onError(CeaError ceaError) {
        Log.d(TAG, "onError: ");
        if (callback != null) {
            // Transport errors are forwarded unchanged.
            callback.error(ceaError);
        }
    }
}
