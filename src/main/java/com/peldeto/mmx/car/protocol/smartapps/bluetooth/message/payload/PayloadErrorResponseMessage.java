/*
 * Wraps an error code in a payload of one short: encode writes the value of the held ErrorMessage,
 * and decode builds a new ErrorMessage from the first two bytes of source, both in the default
 * byte order.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ErrorMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.ErrorResponseInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadErrorResponseMessage extends PayloadMessage  {

    private final ErrorMessage errorResult;

    public PayloadErrorResponseMessage(ErrorMessage errorResult) {
        this.errorResult = errorResult;
    }


    @Override
    public final byte[] encode() {
        ByteBuffer buffer = ByteBuffer.allocate(ErrorResponseInformation.getBlockSize());
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        // Goes through the getter rather than the field; they return the same object here because
        // the getter is final and returns the field.
        buffer.putShort(getEncapsulatedMessage().getValue());
        return buffer.array();
    }

    public final static PayloadMessage decode(byte[] source) {
        final ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        return new PayloadErrorResponseMessage(new ErrorMessage(buffer.getShort()));
    }

    @Override
    public final ErrorMessage getEncapsulatedMessage() {
        return errorResult;
    }
}
