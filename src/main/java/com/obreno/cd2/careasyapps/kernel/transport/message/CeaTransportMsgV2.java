/*
 * Builds and parses version 2 frames. A frame is one 0xB5 start byte, a type byte, a two-byte
 * big-endian JSON length, and the JSON body. Only for TYPE_HYBRID frames, these are followed by a
 * four-byte big-endian binary length, the binary data and its 32-byte SHA-256. The frame ends with
 * an XOR checksum of the JSON body alone. Outgoing binary is escaped so that it holds no 0xA5 or
 * 0xB5 bytes, which the manager would otherwise treat as frame starts.
 */
package com.obreno.cd2.careasyapps.kernel.transport.message;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Implementation of CeaTransportMsg following the Version 2 message building rules
 *
 */
public class CeaTransportMsgV2 extends CeaTransportMsg {
    private static final int SOF_LENGTH = 1;
    private static final int TYPE_LENGTH = 1;
    private static final int LENGTH_LENGTH = 2;
    private static final int BINARY_LENGTH_LENGTH = 4;
    private static final int BINARY_HASH_LENGTH = 32;
    private static final int CHECKSUM_LENGTH = 1;
    private static final String TAG = CeaTransportMsgV2.class.getSimpleName();
    private static final byte TYPE_JSON = 0x01;
    private static final byte TYPE_HYBRID = 0x02;
    private static final byte NO_MORE_FRAGMENTS = 0x00;
    private static final byte MORE_FRAGMENTS = (byte) 0x80;
    private static final byte SOF = (byte) 0xB5;
    private static final byte C5 = (byte) 0xC5;

    private static final byte A5 = (byte) 0xA5;
    private static final byte B5 = (byte) 0xB5;

    // Used for Binary Data:
    private static final byte A5_SUFFIX = 0x00;
    private static final byte B5_SUFFIX = 0x01;
    private static final byte C5_SUFFIX = 0x02;

    /**
     * Binary payload, its length and the type byte. For outgoing frames these keep their JSON-only
     * defaults until setBinaryData is called.
     */
    private byte[] bData = null;
    private Integer bLength = null;
    private byte type;

    /**
     * @param data byte[] containing the message body or the raw received data.
     */
    public CeaTransportMsgV2(byte[] data, boolean flagIsSndData) {
        super(data, flagIsSndData);
        bData = new byte[0];
        bLength = 0;
        type = TYPE_JSON;
    }


    /**
     * bLength records the escaped length, so the length field matches the bytes actually written.
     * The flag selects type 0x82 instead of TYPE_HYBRID.
     */
    public void setBinaryData(byte[] binaryData, boolean xiaomiOrSamsung) {

        bData = escapeBytes(binaryData);

        bLength = bData.length;
        if (xiaomiOrSamsung) {
            type = (byte) 0x82;
        } else {
            type = TYPE_HYBRID;
        }
    }

    private Integer getBLength() {

        Log.d(TAG, "getBLength: " + bLength);
        return bLength;
    }

    private void setBLength(Integer length) {
        bLength = length;
    }


    /**
     * If SHA-256 is unavailable, the hash is a zero-filled 32-byte array, so the frame layout
     * keeps its size.
     */
    private byte[] getBinaryHash(byte[] msgBinary) {
        byte[] hash = new byte[BINARY_HASH_LENGTH];
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            hash = messageDigest.digest(msgBinary);
        } catch (NoSuchAlgorithmException nsae) {
            Log.d(TAG, "getBinaryHash: Exception calculating sha-256");
        }
        Log.d(TAG, "getBinaryHash: " + new String(hash));
        return hash;
    }

    @Override
    protected byte[] getLengthBytes() {
        byte length1 = (byte) ((getLength() >> 8) & 0xFF);
        byte length2 = (byte) (getLength() & 0xFF);
        return new byte[]{length1, length2};
    }

    private byte[] getBinaryLength() {
        // Four bytes, most significant first. For example, a bLength of 300 gives 00 00 01 2C.
        byte length1 = (byte) ((getBLength() >> 24) & 0xFF);
        byte length2 = (byte) ((getBLength() >> 16) & 0xFF);
        byte length3 = (byte) ((getBLength() >> 8) & 0xFF);
        byte length4 = (byte) (getBLength() & 0xFF);
        return new byte[]{length1, length2, length3, length4};
    }

    @Override
    public byte[] getBytes() {
        if (bufferedData != null) {
            return bufferedData.toByteArray();
        }
        byte[] msgBytes = new byte[getEnvelopeLength() + msgBody.length + bData.length];

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(SOF);
            outputStream.write(type);
            outputStream.write(getLengthBytes());
            outputStream.write(msgBody);
            // The binary length, data and hash are written only when type equals TYPE_HYBRID.
            if (type == TYPE_HYBRID) {
                Log.d(TAG, "getBytes: Hibrid");
                outputStream.write(getBinaryLength());
                outputStream.write(bData);
                outputStream.write(getBinaryHash(bData));

            }
            outputStream.write(getChecksum());
            outputStream.flush();

            msgBytes = outputStream.toByteArray();
            Log.d(TAG, String.format("getBytes: %s", byteArrayToHex(msgBytes)));
        } catch (IOException ioe) {
            Log.d(TAG, "getBytes: IOException calculating byte array");
        }

        return msgBytes;
    }

    private static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for (byte b : a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Override
    protected CeaTransportMsgState validate() {
        try {
            bufferedData.flush();
            byte[] toByteArray = bufferedData.toByteArray();

            Log.d(TAG, String.format("validate received bytes: %s", byteArrayToHex(toByteArray)));

            if (toByteArray.length < getEnvelopeLength()) {
                //Not enough data to calculate the lentgth
                return CeaTransportMsgState.PENDING;
            } else {
                if (toByteArray[0] != SOF) {
                    return CeaTransportMsgState.INVALID;
                }

                // The type byte must be read before the next length check, because it switches
                // getEnvelopeLength between 5 and 41 bytes.
                type = toByteArray[1];
                //Protocol endianness
                length = ((toByteArray[2] & 0xff) * 256) + (toByteArray[3] & 0xff);

                if (toByteArray.length < length + getEnvelopeLength()) {
                    //Not enough data to finish parsing
                    return CeaTransportMsgState.PENDING;
                }
                if (type == TYPE_HYBRID) {

                    // The four bytes after the JSON body are combined as unsigned values into a
                    // long, so a set top bit cannot produce a negative length.
                    long binaryLength = ((toByteArray[length + SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH] & 0xffL) * (256L * 256 * 256)) +
                            ((toByteArray[length + SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH + 1] & 0xffL) * (256L * 256)) +
                            ((toByteArray[length + SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH + 2] & 0xffL) * 256L) +
                            ((toByteArray[length + SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH + 3] & 0xffL));

                    // The limit keeps length + bLength + envelope within int range before the
                    // value is narrowed to an int.
                    if (binaryLength > (long) Integer.MAX_VALUE - length - getEnvelopeLength()) {
                        //Binary length cannot be represented in a single message
                        return CeaTransportMsgState.INVALID;
                    }
                    bLength = (int) binaryLength;

                    // The frame stays PENDING until the JSON body, the binary data, the hash and
                    // the checksum have all arrived.
                    if (toByteArray.length < length + bLength + getEnvelopeLength()) {
                        //Not enough data to finish parsing
                        return CeaTransportMsgState.PENDING;
                    }
                    getMsgBinary(toByteArray);
                }

                byte[] msgBody = getMsgBody(toByteArray);
                byte receivedCheckSum = getChecksum(toByteArray);

                // The last buffered byte is compared with the XOR of the JSON body only.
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

    protected int getEnvelopeLength() {
        if (type == TYPE_HYBRID) {
            // 1 + 1 + 2 + 4 + 32 + 1 = 41 bytes around the JSON body for hybrid frames, otherwise
            // 5.
            return SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH + BINARY_LENGTH_LENGTH + BINARY_HASH_LENGTH + CHECKSUM_LENGTH;
        }
        return SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH + CHECKSUM_LENGTH;
    }

    private byte[] getMsgBody(byte[] message) {
        // The body starts after the 4-byte header and spans length bytes. The binary then starts 4
        // bytes after the body ends.
        msgBody = Arrays.copyOfRange(message, SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH, length + (SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH));
        return msgBody;
    }

    private byte[] getMsgBinary(byte[] message) {
        bData = Arrays.copyOfRange(message, length + (SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH) + BINARY_LENGTH_LENGTH, length + (SOF_LENGTH + TYPE_LENGTH + LENGTH_LENGTH + BINARY_LENGTH_LENGTH) + bLength);
        return bData;
    }

    public byte[] getMsgBinary() {
        return bData;
    }

    /**
     * Each 0xA5, 0xB5 or 0xC5 byte becomes 0xC5 followed by 0x00, 0x01 or 0x02. For example, {10,
     * A5, C5} becomes {10, C5, 00, C5, 02}.
     */
    private byte[] escapeBytes(byte[] binaryData) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for (byte b : binaryData) {
            if (b == A5 || b == B5 || b == C5) {
                if (b == A5) {
                    outputStream.write(C5);
                    outputStream.write(A5_SUFFIX);
                }
                if (b == B5) {
                    outputStream.write(C5);
                    outputStream.write(B5_SUFFIX);
                }
                if (b == C5) {
                    outputStream.write(C5);
                    outputStream.write(C5_SUFFIX);
                }
            } else {
                outputStream.write(b);
            }
        }
        return outputStream.toByteArray();
    }
}
