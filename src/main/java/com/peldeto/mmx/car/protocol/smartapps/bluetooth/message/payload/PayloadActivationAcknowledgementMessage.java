/*
 * Converts an activation acknowledgement between its object form and a binary payload: encode
 * writes the activation result and the trip count as two shorts in the shared default byte order,
 * and the static decode reads them back in the same order into a new message wrapped in a new
 * payload.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.ActivationAcknowledgmentInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadActivationAcknowledgementMessage extends PayloadMessage {

    private final ActivationAcknowledgmentMessage encapsulatedMessage;

    public PayloadActivationAcknowledgementMessage(ActivationAcknowledgmentMessage encapsulatedMessage) {
        this.encapsulatedMessage = encapsulatedMessage;
    }

    @Override
    public final byte[] encode() {
        // The buffer length comes from the information block size; any bytes beyond the four
        // written stay zero, since allocate zero-fills the array.
        ByteBuffer buffer = ByteBuffer.allocate(ActivationAcknowledgmentInformation.getBlockSize());
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        buffer.putShort(encapsulatedMessage.getActivationResult());
        buffer.putShort(encapsulatedMessage.getTripCount());
        
        return buffer.array();
    }

    /**
     * Reads from offset zero; input shorter than four bytes throws BufferUnderflowException, and
     * bytes after the fourth are ignored.
     */
    public final static PayloadMessage decode(byte[] source) {
        final ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

        ActivationAcknowledgmentMessage message = new ActivationAcknowledgmentMessage();
        message.setActivationResult(buffer.getShort());
        message.setTripCount(buffer.getShort());

        return new PayloadActivationAcknowledgementMessage(message);
    }

    @Override
    public final ActivationAcknowledgmentMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
