/*
 * Serializes a trip data acknowledgement as one short in the default byte order; decode
 * reconstructs the acknowledgement from the first two bytes and wraps it in a new payload.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.TripDataAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.TripDataAcknowledgmentInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadTripDataAcknowledgmentMessage extends PayloadMessage {

    private final TripDataAcknowledgmentMessage tripDataAcknowledgment;

    public PayloadTripDataAcknowledgmentMessage(TripDataAcknowledgmentMessage tripDataAcknowledgment) {
        this.tripDataAcknowledgment = tripDataAcknowledgment;
    }

    @Override
    public final byte[] encode() {
        // Length comes from the acknowledgement block size, so bytes beyond the single short stay
        // zero.
        ByteBuffer buffer = ByteBuffer.allocate(TripDataAcknowledgmentInformation.getBlockSize());
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        buffer.putShort(getEncapsulatedMessage().getValue());
        return buffer.array();
    }

    /**
     * Needs at least two bytes of source, otherwise getShort throws BufferUnderflowException;
     * further bytes are ignored.
     */
    public final static PayloadMessage decode(byte[] source) {
        final ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        return new PayloadTripDataAcknowledgmentMessage(new TripDataAcknowledgmentMessage(buffer.getShort()));
    }

    @Override
    public final TripDataAcknowledgmentMessage getEncapsulatedMessage() {
        return tripDataAcknowledgment;
    }
}
