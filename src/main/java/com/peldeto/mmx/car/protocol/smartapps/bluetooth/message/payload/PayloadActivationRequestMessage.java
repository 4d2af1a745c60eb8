/*
 * Maps an activation request to and from a binary payload holding a single short, written and read
 * in the shared default byte order.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.ActivationRequestInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadActivationRequestMessage extends PayloadMessage {

    private final ActivationRequestMessage encapsulatedMessage;

    public PayloadActivationRequestMessage(ActivationRequestMessage encapsulatedMessage) {
        this.encapsulatedMessage = encapsulatedMessage;
    }

    @Override
    public final byte[] encode() {
        // Sized by the request block size rather than by the two bytes written, so any bytes after
        // the short stay zero.
        ByteBuffer buffer = ByteBuffer.allocate(ActivationRequestInformation.getBlockSize());
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        buffer.putShort(encapsulatedMessage.getActivationRequest());
        return buffer.array();
    }

    /**
     * Builds a fresh request from the first two bytes of source; fewer than two bytes throws
     * BufferUnderflowException, and the rest are ignored.
     */
    public final static PayloadMessage decode(byte[] source) {
        ActivationRequestMessage message = new ActivationRequestMessage();

        ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

        message.setActivationRequest(buffer.getShort());

        return new PayloadActivationRequestMessage(message);
    }

    @Override
    public final ActivationRequestMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
