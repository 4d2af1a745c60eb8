package com.peldeto.carprotocol.smartapps.bluetooth.message;

import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionException;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.SmartAppMessageInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.EncodingFeaturesInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.UnsignedValueConverter;

import java.nio.ByteBuffer;

/**
 * Outer frame: start identifier, encrypted length, the encrypted inner frame, and a checksum byte.
 */
public class SmartAppProtocolMessage extends Message implements EncodingFeaturesInterface {

    /**
     * Size of the start identifier, length and checksum fields
     */
    public static final short PROTOCOL_MESSAGE_DESCRIPTION_SIZE = 5;
    
    /**
     * Magic number
     */
    public static final short SMART_APP_START_IDENTIFIER = 0x5341;

    /**
     * Modulo value
     */
    private static final int MODULO_VALUE_FOR_MESSAGE_VALIDATION = 256;
    
    /**
     * Short on 16 bits : Length of the encrypted message
     */
    private short length;

    /**
     * Clear protocol message
     */
    private ClearProtocolMessage clearMessage;

    /**
     * 8 bits : Verify the message checkSum
     */
    private byte checkSum;

    /**
     * @return Short on 16 bits : Length of the encrypted message
     */
    public final short getLength() {
        return length;
    }

    /**
     * @param lengthValue Short on 16 bits : Length of the encrypted message
     */
    public final void setLength(short lengthValue) {
        this.length = lengthValue;
    }

    /**
     * @return Clear protocol message
     */
    public final ClearProtocolMessage getClearMessage() {
        return clearMessage;
    }

    /**
     * @param encrytedMessageValue Clear protocol message
     */
    public final void setClearMessage(ClearProtocolMessage encrytedMessageValue) {
        this.clearMessage = encrytedMessageValue;
    }

    /**
     * @return 8 bits : Verify the message checkSum
     */
    public final byte getCheckSum() {
        return checkSum;
    }

    /**
     * @param checkSumValue 8 bits : Verify the message checkSum
     */
    public final void setCheckSum(byte checkSumValue) {
        this.checkSum = checkSumValue;
    }

    /**
     * Returns null when encryption returns null. Callers must handle that instead of expecting an
     * empty array.
     */
    @Override
    public final byte [] encode() {
        byte[] encryptedMessage = EncryptionManager.getInstance().encrypt(clearMessage.encode());
        if (encryptedMessage != null) {
            // A length of zero means unset, so the encrypted size is used. A preset length that is
            // smaller than the ciphertext overflows the buffer.
            if (this.getLength() == 0) {
                this.setLength((short) encryptedMessage.length);
            }
            ByteBuffer byteBuffer = ByteBuffer.allocate(SmartAppMessageInformation.getBlockSize() + this.getLength());
            byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
            byteBuffer.putShort(SMART_APP_START_IDENTIFIER);
            byteBuffer.putShort(this.getLength());
            byteBuffer.put(encryptedMessage);
            byteBuffer.put(defineCheckSum(byteBuffer.array()));

            return byteBuffer.array();
        } else {
            return null;
        }
    }

    /**
     * byteReceived is the number of bytes actually read. The message array can be larger, but the
     * declared length must match byteReceived exactly.
     */
    public static final SmartAppProtocolMessage decode(byte [] message, int byteReceived)
            throws ErrorMessageException, EncryptionException {
        SmartAppProtocolMessage newSmartAppMessage = new SmartAppProtocolMessage();
        if (message.length < PROTOCOL_MESSAGE_DESCRIPTION_SIZE) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(message);
        byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        // A wrong start identifier is reported as UNKNOWN_ERROR, not as a syntax error.
        if (byteBuffer.getShort() != SMART_APP_START_IDENTIFIER) {
            throw new ErrorMessageException(ErrorResult.UNKNOWN_ERROR.getValue());
        }
        newSmartAppMessage.setLength(byteBuffer.getShort());
        // Example: a length of 16 is accepted only when byteReceived is 21.
        if (newSmartAppMessage.getLength() < 0
                || newSmartAppMessage.getLength() + PROTOCOL_MESSAGE_DESCRIPTION_SIZE != byteReceived) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        // The checksum is checked before decryption, so a corrupted frame never reaches the
        // cipher.
        if (!isAValidMessage(message, (short) (newSmartAppMessage.getLength() + PROTOCOL_MESSAGE_DESCRIPTION_SIZE))) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        byte[] cryptedMessage = new byte[newSmartAppMessage.getLength()];
        byteBuffer.get(cryptedMessage, 0, cryptedMessage.length);
        newSmartAppMessage.setCheckSum(byteBuffer.get());

        // This can throw EncryptionException. The inner frame then does its own validation of
        // structure and checksum.
        byte[] decryptedMessage = EncryptionManager.getInstance().decrypt(cryptedMessage);

        newSmartAppMessage.setClearMessage(ClearProtocolMessage.decode(decryptedMessage));
        return newSmartAppMessage;
    }

    /**
     * The message is consistent if the sum of all its bytes, checksum included, is zero modulo 256.
     * 
     * @param message message to verify
     * @param messageLength the real size of the message 
     * @return boolean true if the message is consistent, false otherwise
     */
    public static boolean isAValidMessage(byte[] message, short messageLength) {
        // A length outside the array gives false rather than an index exception.
        if (messageLength < 0 || messageLength > message.length) {
            return false;
        }
        byte result = byteSum(message, messageLength);
        return result == 0x00;
    }
    
    /**
     * Computing the sum of the first messageLength bytes of the message, modulo 256
     * 
     * @param message The message to compute
     * @param messageLength the real size of the message
     * @return byte The sum modulo 256
     */
    private static byte byteSum(byte[] message, short messageLength) {
        int sum = 0;
        for (int i = 0; i < messageLength; ++i) {
            // Bytes are taken as unsigned (0 to 255), so the int sum cannot turn negative for any
            // short length.
            sum += UnsignedValueConverter.convertUnsignedByteToShort(message[i]);
        }
        return (byte)(sum % MODULO_VALUE_FOR_MESSAGE_VALIDATION);
    }

    /**
     * Computes the checksum byte which makes the sum of all the bytes of the message,
     * checksum included, equal to zero modulo 256.
     * 
     * @param message message to verify
     * @return byte The checksum
     */
    public static byte defineCheckSum(byte[] message) {
        // Example: if the bytes sum to 0x1F3, the remainder 0xF3 gives a checksum of 0x0D, and
        // 0xF3 + 0x0D = 0x100.
        byte byteSum = byteSum(message, (short) message.length); 
        byte checksum = 0;
        // A remainder of zero needs a checksum of zero. 256 - 0 would not fit in a byte and would
        // wrap to 0 anyway.
        if (byteSum != 0x00) {
            // The remainder is a signed byte, so 0xF3 is -13 and 256 - (-13) = 269, which casts
            // back to 0x0D. The result is still correct.
            checksum = (byte) (MODULO_VALUE_FOR_MESSAGE_VALIDATION - byteSum);
        } else {
            checksum = byteSum;
        }
        return checksum;
    }

}
