/*
 * Serializes an authentication request as its challenge bytes followed by two shorts, the type
 * value and the service status, in the default byte order; decode reverses this with a fixed
 * 32-byte challenge.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.AuthenticationRequestInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadAuthenticationRequestMessage extends PayloadMessage {

    private AuthenticationRequestMessage encapsulatedMessage;

    public PayloadAuthenticationRequestMessage(AuthenticationRequestMessage encapsulatedMessage) {
        this.encapsulatedMessage = encapsulatedMessage;
    }

    @Override
    public final byte[] encode() {
        ByteBuffer buffer = ByteBuffer.allocate(AuthenticationRequestInformation.getBlockSize());
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        // Writes the whole challenge array, so it must be 32 bytes long for decode to find the two
        // shorts at the offsets it expects, and it must fit within the block size or put throws
        // BufferOverflowException.
        buffer.put(encapsulatedMessage.getChallenge());
        buffer.putShort(encapsulatedMessage.getBtelType());
        buffer.putShort(encapsulatedMessage.getServiceStatus());
        
        return buffer.array();
    }

    public final static PayloadMessage decode(byte[] source) {
        final ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        
        AuthenticationRequestMessage message = new AuthenticationRequestMessage();

        // The challenge length is fixed at 32 here, so the shorts are read at byte offsets 32 and
        // 34, and source needs at least 36 bytes.
        byte[] challengeBuffer = new byte[32];
        buffer.get(challengeBuffer, 0, challengeBuffer.length);
        message.setChallenge(challengeBuffer);

        message.setBtelType(buffer.getShort());
        message.setServiceStatus(buffer.getShort());

        return new PayloadAuthenticationRequestMessage(message);
    }

    @Override
    public final AuthenticationRequestMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
