package com.obreno.cd2.careasyapps.kernel.transport.message;

import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Abstract class to be used as super class which implements common behaviour between message's versions
 *
 */
public abstract class CeaTransportMsg {
    private static final String TAG = CeaTransportMsg.class.getSimpleName();
    protected Integer length = null;
    protected byte[] msgBody = null;
    protected Byte checksum = null;
    protected CeaTransportMsgState ceaTransportMsgState = CeaTransportMsgState.PENDING;
    protected ByteArrayOutputStream bufferedData;

    /**
     * Creates a message either from a message body to be sent or from raw data read from transport.
     *
     * @param data          byte[] containing the message body or the raw received data.
     * @param flagIsMsgBody true if data is just the message body.
     */
    public CeaTransportMsg(byte[] data, boolean flagIsMsgBody) {
        // Outgoing messages (flag true) get body, length and checksum at once and no receive
        // buffer; received data goes into a buffer that addData grows and revalidates.
        if (flagIsMsgBody) {
            fromBody(data);
        } else {
            bufferedData = new ByteArrayOutputStream();
            addData(data);
        }
    }

    /**
     * @param msgBody byte[] containing just the message body.
     */
    private void fromBody(byte[] msgBody) {

        // The body is cloned so later changes to the caller's array do not alter the stored body
        // or its checksum.
        this.msgBody = msgBody.clone();
        setLength(this.msgBody.length);
        setChecksum(calculateChecksum(this.msgBody));

    }


    /**
     * Getters and setters
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public byte[] getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(byte[] msgBody) {
        this.msgBody = msgBody;
    }

    public Byte getChecksum() {
        return checksum;
    }

    public void setChecksum(Byte checksum) {
        this.checksum = checksum;
    }

    protected abstract byte[] getLengthBytes();

    /**
     * Translates a message into a byte[]
     */
    protected abstract byte[] getBytes();

    /**
     * Validates incoming data
     *
     * @return CeaTransportMsgState
     */
    protected abstract CeaTransportMsgState validate();

    /**
     * Returns the state of the current message
     *
     * @return CeaTransportMsgState
     */
    public CeaTransportMsgState getCeaTransportMsgState() {
        return ceaTransportMsgState;
    }

    public boolean isMsgComplete() {
        return ceaTransportMsgState == CeaTransportMsgState.COMPLETE;
    }

    /**
     * Adds a received Data to the pending message
     *
     * @param data byte[]
     */
    public void addData(byte[] data) {
        Log.d(TAG, "addData: ");

        // Only received messages have a buffer, so addData on a message built from a body only
        // logs and changes nothing.
        if (bufferedData != null) {
            bufferedData.write(data, 0, data.length);
            // State is recomputed from the whole buffer on each append, so a PENDING message can
            // become COMPLETE or INVALID after any chunk.
            ceaTransportMsgState = validate();
        }else {
            Log.d(TAG, "addData: null bufferedData");
        }

    }

    /**
     * XOR of all body bytes; an empty body gives 0. Example: 0x01 ^ 0x03 = 0x02.
     */
    protected byte calculateChecksum(byte[] chkMsgBody) {
        byte checksum = 0;
        for (byte b : chkMsgBody) {
            checksum = (byte) (checksum ^ b);
        }
        return checksum;
    }

    /**
     * Returns the first index where pattern fully matches, or -1; an empty pattern matches at 0.
     */
    protected int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; i < data.length - pattern.length + 1; ++i) {
            boolean found = true;
            for (int j = 0; j < pattern.length; ++j) {
                if (data[i + j] != pattern[j]) {
                    found = false;
                    break;
                }
            }
            if (found) return i;
        }
        return -1;
    }

    /**
     * The checksum is the last byte of the frame; reading it also stores it on this message.
     */
    protected byte getChecksum(byte[] message) {
        byte receivedChkSum = message[message.length - 1];
        setChecksum(receivedChkSum);
        return receivedChkSum;
    }

    protected boolean validateChecksum(byte[] msgBody, byte checksum) {
        return calculateChecksum(msgBody) == checksum;
    }
}
