/*
 * Builds and parses version 1 frames. A frame is one 0xA5 start byte, a two-byte big-endian body
 * length, the body, and an XOR checksum of the body. When sending, getBytes assembles the frame
 * from the body. When receiving, each addData call reruns validate over all bytes buffered so far.
 */
package com.obreno.cd2.careasyapps.kernel.transport.message;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Implementation of CeaTransportMsg following the Version 1 message building rules
 *
 */
public class CeaTransportMsgV1 extends CeaTransportMsg {
    private static final int SOF_LENGTH = 1;
    private static final String TAG = CeaTransportMsgV1.class.getSimpleName();

    private static final int LENGTH_LENGTH = 2;
    private static final int CHECKSUM_LENGTH = 1;
    private static final byte SOF = (byte) 0xA5;


    /**
     * @param data byte[] containing the message body or the raw received data.
     */
    public CeaTransportMsgV1(byte[] data, boolean flagIsSndData) {
        super(data, flagIsSndData);
    }

    @Override
    protected byte[] getLengthBytes() {
        // Only the low 16 bits of the length are written, high byte first. For example, a length
        // of 300 gives 01 2C.
        byte length1 = (byte) ((getLength() >> 8) & 0xFF);
        byte length2 = (byte) (getLength() & 0xFF);
        return new byte[]{length1, length2};
    }

    @Override
    public byte[] getBytes() {
        // A received message returns exactly the bytes it has buffered, which lets the manager
        // compare first bytes.
        if (bufferedData != null) {
            return bufferedData.toByteArray();
        }
        byte[] lengthBytes = getLengthBytes();
        // The final extra byte is the checksum slot.
        ByteBuffer byteBuffer = ByteBuffer.allocate(SOF_LENGTH + LENGTH_LENGTH + msgBody.length + 1);

        byteBuffer.put(SOF);
        byteBuffer.put(lengthBytes[0]);
        byteBuffer.put(lengthBytes[1]);
        for (byte b : msgBody) {
            byteBuffer.put(b);
        }
        byteBuffer.put(getChecksum());

        return byteBuffer.array();
    }

    @Override
    protected CeaTransportMsgState validate() {
        try {
            bufferedData.flush();
            byte[] toByteArray = bufferedData.toByteArray();
            // Until the 4-byte envelope is present the length cannot be read, so the frame stays
            // PENDING.
            if (toByteArray.length < getEnvelopeLength()) {
                //Not enough data to calculate the lentgth
                return CeaTransportMsgState.PENDING;
            } else {
                if (toByteArray[0] != SOF) {
                    return CeaTransportMsgState.INVALID;
                }

                //Protocol endianness
                length = ((toByteArray[1] & 0xff) * 256) + (toByteArray[2] & 0xff);

                // For example, a length of 2 needs exactly 6 bytes: A5 00 02 7B 7D 06, where 0x7B
                // XOR 0x7D is 0x06. Fewer bytes keep the frame PENDING, and more bytes make it
                // INVALID.
                if (toByteArray.length < length + getEnvelopeLength()) {
                    //Not enough data to finish parsing
                    return CeaTransportMsgState.PENDING;
                } else if (toByteArray.length > length + getEnvelopeLength()) {
                    //We have more data than expected
                    return CeaTransportMsgState.INVALID;
                }

                byte[] msgBody = getMsgBody(toByteArray);
                byte receivedCheckSum = getChecksum(toByteArray);

                if (validateChecksum(msgBody, receivedCheckSum)) {
                    return CeaTransportMsgState.COMPLETE;
                } else {
                    return CeaTransportMsgState.INVALID;
                }
            }
        } catch (IOException ioe) {
            //Not realstically happening.
            Log.d(TAG, "validate: Exception");
        }
        return CeaTransportMsgState.INVALID;

    }

    private byte[] getMsgBody(byte[] message) {
        // The body lies between the 3-byte header and the trailing checksum, and it is also stored
        // in msgBody for getMsgBody.
        msgBody = Arrays.copyOfRange(message, SOF_LENGTH + LENGTH_LENGTH, message.length - CHECKSUM_LENGTH);
        return msgBody;
    }

    protected int getEnvelopeLength() {
        return SOF_LENGTH + LENGTH_LENGTH + CHECKSUM_LENGTH;
    }

}
