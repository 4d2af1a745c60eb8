/*
 * Converts a protocol frame between its field form and bytes: five 16-bit fields (start
 * identifier, payload length, protocol version, message ID, sequence), then the payload, then a
 * one-byte checksum. encode takes the length from the encoded payload and closes the frame with a
 * checksum from SmartAppProtocolMessage.defineCheckSum. decode checks size, start identifier,
 * length bounds, checksum and version, in that order, before reading the remaining fields, and
 * payloadSelection picks the payload decoder from the message ID. SmartAppProtocolMessage encrypts
 * the bytes from encode and passes decrypted bytes to decode. Each rejection is an
 * ErrorMessageException carrying an ErrorResult code.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.ClearMessageInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.EncodingFeaturesInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadErrorResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class ClearProtocolMessage extends Message implements EncodingFeaturesInterface {

    /**
     * Magic number starting a clear message
     */
    public static final short CLEAR_START_IDENTIFIER = 0x7361;
    
    /**
     * Written into each encoded frame; decode rejects any other value with
     * PROTOCOL_VERSION_NOT_SUPPORTED.
     */
    public static final short PROTOCOL_VERSION       = 0x0100;
    
    /**
     * Short : The size of the payload
     */
    private short length;

    /**
     * Short : The message ID
     */
    private short messageID;

    /**
     * Short : The message sequence
     */
    private short sequence;

    /**
     * Payload
     */
    private PayloadMessage payload;

    /**
     * Byte in hexa : Verify the message checkSum
     */
    private byte checkSum;

    /**
     * @return Short : The size of the payload
     */
    public final short getLength() {
        return length;
    }

    /**
     * @param lengthValue Short : The size of the payload
     */
    public final void setLength(short lengthValue) {
        this.length = lengthValue;
    }

    /**
     * @return Short : The message ID
     */
    public final short getMessageID() {
        return messageID;
    }

    /**
     * @param messageIDValue Short : The message ID
     */
    public final void setMessageID(short messageIDValue) {
        this.messageID = messageIDValue;
    }

    /**
     * @return Short : The message sequence
     */
    public final short getSequence() {
        return sequence;
    }

    /**
     * @param sequenceValue Short : The message sequence
     */
    public final void setSequence(short sequenceValue) {
        this.sequence = sequenceValue;
    }

    /**
     * @return Payload
     */
    public final PayloadMessage getPayload() {
        return payload;
    }

    /**
     * @param payloadValue Payload
     */
    public final void setPayload(PayloadMessage payloadValue) {
        this.payload = payloadValue;
    }

    /**
     * @return Byte in hexa : Verify the message checkSum
     */
    public final byte getCheckSum() {
        return checkSum;
    }

    /**
     * @param checkSumValue Byte in hexa : Verify the message checkSum
     */
    public final void setCheckSum(byte checkSumValue) {
        this.checkSum = checkSumValue;
    }

    @Override
    public final byte [] encode() {
        // The payload must be set before encoding; with a null payload this call throws
        // NullPointerException.
        byte[] tmpPayloadEncoded = this.getPayload().encode();
        // A length that differs from the encoded payload size (or was never set) is replaced by
        // it, so decode reads the right number of payload bytes.
        if (this.getLength() != tmpPayloadEncoded.length) {
            this.setLength((short) tmpPayloadEncoded.length);
        }
        
        // The size is the fixed block size plus the payload length just synchronized, so the
        // buffer agrees with the length written in the header.
        ByteBuffer byteBuffer = ByteBuffer.allocate(ClearMessageInformation.getBlockSize() + tmpPayloadEncoded.length);
        byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        byteBuffer.putShort(CLEAR_START_IDENTIFIER);
        byteBuffer.putShort(this.getLength());
        byteBuffer.putShort(PROTOCOL_VERSION);
        byteBuffer.putShort(this.getMessageID());
        byteBuffer.putShort(this.getSequence());
        byteBuffer.put(tmpPayloadEncoded);
        // defineCheckSum sums the whole backing array while unwritten slots, including the one the
        // checksum goes into, are still zero from allocate, so the byte written brings the total
        // to zero modulo 256. For example, a sum of 499 gives 243 mod 256, read as the byte -13,
        // and the checksum is (byte) (256 - (-13)) = 13, since 243 + 13 = 256.
        byteBuffer.put(SmartAppProtocolMessage.defineCheckSum(byteBuffer.array()));

        // The whole backing array is returned, so its size is block size plus payload length, the
        // same total decode checks.
        return byteBuffer.array();
    }

    public static final ClearProtocolMessage decode(byte [] message) throws ErrorMessageException {
        ByteBuffer byteBuffer = ByteBuffer.wrap(message);
        byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        
        ClearProtocolMessage newClearMessage = new ClearProtocolMessage();
        // A frame shorter than the fixed block is rejected as a syntax error before anything is
        // read.
        if (message.length < ClearMessageInformation.getBlockSize()) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        if (byteBuffer.getShort() != CLEAR_START_IDENTIFIER) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        newClearMessage.setLength(byteBuffer.getShort());
        // The declared payload length must be non-negative and must fit, together with the block,
        // in the received bytes. Bytes beyond that total are neither summed nor read.
        if (newClearMessage.getLength() < 0
                || newClearMessage.getLength() + ClearMessageInformation.getBlockSize() > message.length) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        // The checksum is verified before the version, so a corrupted frame is reported as a
        // syntax error rather than as an unsupported version. The sum covers exactly the length
        // plus block size bytes, checksum included.
        if (!SmartAppProtocolMessage.isAValidMessage(message, (short) (newClearMessage.getLength() + ClearMessageInformation.getBlockSize()))) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        if (byteBuffer.getShort() != PROTOCOL_VERSION) {
            throw new ErrorMessageException(ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED.getValue());
        }
        newClearMessage.setMessageID(byteBuffer.getShort());
        newClearMessage.setSequence(byteBuffer.getShort());
        
        // The bounds check above guarantees that this many payload bytes follow the header.
        byte[] payloadMessage = new byte[newClearMessage.getLength()];
        byteBuffer.get(payloadMessage, 0, payloadMessage.length);
        // An unknown message ID ends decoding here with a syntax error.
        PayloadMessage newPayload = payloadSelection(newClearMessage.getMessageID(), payloadMessage);
        newClearMessage.setPayload(newPayload);
        // The checksum byte is only stored here; it was already validated as part of the byte sum
        // above.
        newClearMessage.setCheckSum(byteBuffer.get());
        return newClearMessage;
    }

    /**
     * Maps message IDs 0 to 6 to the payload decoder for each type; any other ID, negative values
     * included, is a syntax error.
     */
    private static PayloadMessage payloadSelection(short messageID, byte[] payloadMessage) throws ErrorMessageException {
        PayloadMessage newPayload;
        switch (messageID) {
            case 0:	newPayload = PayloadErrorResponseMessage.decode(payloadMessage);
                    break;
            case 1:	newPayload = PayloadActivationRequestMessage.decode(payloadMessage);
                    break;
            case 2:	newPayload = PayloadActivationAcknowledgementMessage.decode(payloadMessage);
                    break;
            case 3:	newPayload = PayloadAuthenticationRequestMessage.decode(payloadMessage);
                    break;
            case 4:	newPayload = PayloadAuthenticationResponseMessage.decode(payloadMessage);
                    break;
            case 5:	newPayload = PayloadTripDataMessage.decode(payloadMessage);
                    break;
            case 6:	newPayload = PayloadTripDataAcknowledgmentMessage.decode(payloadMessage);
                    break;
            default: throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        return newPayload;
    }

}
