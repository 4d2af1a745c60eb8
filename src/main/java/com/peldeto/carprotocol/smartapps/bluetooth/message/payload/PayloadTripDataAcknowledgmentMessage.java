/*
 * Round-trips a trip-data acknowledgement as one short in MessageConstants.DEFAULT_BYTE_ORDER.
 * encode reads the value through getEncapsulatedMessage, and decode passes the first short of the
 * input straight to the TripDataAcknowledgmentMessage constructor.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.TripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.TripDataAcknowledgmentInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadTripDataAcknowledgmentMessage extends PayloadMessage {

	private final TripDataAcknowledgmentMessage tripDataAcknowledgment;

	public PayloadTripDataAcknowledgmentMessage(TripDataAcknowledgmentMessage newTripDataAcknowledgment) {
		this.tripDataAcknowledgment = newTripDataAcknowledgment;
	}

	@Override
	public final byte[] encode() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(TripDataAcknowledgmentInformation.getBlockSize());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
		
		// Only 2 bytes are written; any extra bytes of the block size allocated above are left
		// zero.
		byteBuffer.putShort(getEncapsulatedMessage().getValue());

		return byteBuffer.array();
	}

	public final static PayloadMessage decode(byte[] message) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
		// The byte order has to be set before getShort, or the two bytes would be read in the
		// buffer's default big-endian order.
		return new PayloadTripDataAcknowledgmentMessage(new TripDataAcknowledgmentMessage(byteBuffer.getShort()));
	}

	@Override
	public final TripDataAcknowledgmentMessage getEncapsulatedMessage() {
		return tripDataAcknowledgment;
	}
}
