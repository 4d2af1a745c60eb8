/*
 * Carries an authentication response as a signed challenge followed by vin bytes. Encode writes
 * both arrays as stored, while decode reads a 32-byte challenge and a 17-byte vin and runs the
 * challenge through the EncryptionManager singleton's decryptChallenge before storing it.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.AuthenticationResponseInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadAuthenticationResponseMessage extends PayloadMessage {

    private AuthenticationResponseMessage encapsulatedMessage;

    public PayloadAuthenticationResponseMessage(AuthenticationResponseMessage encapsulatedMessage) {
        this.encapsulatedMessage = encapsulatedMessage;
    }

    @Override
    public final byte[] encode() {
        ByteBuffer buffer = ByteBuffer.allocate(AuthenticationResponseInformation.getBlockSize());
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        // The two arrays are written back to back with no length prefix, so their sizes fix where
        // the vin starts; decode expects 32 and 17 bytes.
        buffer.put(encapsulatedMessage.getSignedChallenge());
        buffer.put(encapsulatedMessage.getVin());

        return buffer.array();
    }

    public final static PayloadMessage decode(byte[] source) {
        final ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

        AuthenticationResponseMessage message = new AuthenticationResponseMessage();

        byte[] challBuffer = new byte[32];
        buffer.get(challBuffer, 0, challBuffer.length);

        // Both fields are read before decryption, so source must hold at least 49 bytes, or
        // BufferUnderflowException is thrown before EncryptionManager is called.
        byte[] vinBuffer = new byte[17];
        buffer.get(vinBuffer, 0, vinBuffer.length);

        message.setSignedChallenge(EncryptionManager.getInstance().decryptChallenge(challBuffer));
        message.setVin(vinBuffer);

        return new PayloadAuthenticationResponseMessage(message);
    }

    @Override
    public final Message getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
