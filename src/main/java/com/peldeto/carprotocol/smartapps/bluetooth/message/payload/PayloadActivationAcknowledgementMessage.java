/*
 * Serializes an activation acknowledgement into a fixed-size byte block, and rebuilds one from
 * received bytes. Encoding writes the activation result and the trip count as two shorts in
 * MessageConstants.DEFAULT_BYTE_ORDER. Decoding reads them back in the same order and byte order,
 * so the two methods mirror each other field for field.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.ActivationAcknowledgmentInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadActivationAcknowledgementMessage extends PayloadMessage {

	private final ActivationAcknowledgmentMessage encapsulatedMessage;

	public PayloadActivationAcknowledgementMessage(ActivationAcknowledgmentMessage newEncapsulatedMessage) {
		this.encapsulatedMessage = newEncapsulatedMessage;
	}

	@Override
	public final byte[] encode() {
		// The buffer is sized by the information class, not by the fields written. array() returns
		// the whole backing array, so any bytes past the two shorts (4 bytes) stay zero.
		ByteBuffer byteBuffer = ByteBuffer.allocate(ActivationAcknowledgmentInformation.getBlockSize());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
	
		byteBuffer.putShort(encapsulatedMessage.getActivationResult());
		byteBuffer.putShort(encapsulatedMessage.getTripCount());
		return byteBuffer.array();
	}
	
	public static final PayloadMessage decode(byte[] message) {
		// The input must hold at least 4 bytes; a shorter array makes getShort throw
		// BufferUnderflowException.
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
		ActivationAcknowledgmentMessage newActivationAcknowledgement = new ActivationAcknowledgmentMessage();
		newActivationAcknowledgement.setActivationResult(byteBuffer.getShort());
		newActivationAcknowledgement.setTripCount(byteBuffer.getShort());
		return new PayloadActivationAcknowledgementMessage(newActivationAcknowledgement);
	}

	@Override
	public final ActivationAcknowledgmentMessage getEncapsulatedMessage() {
		return encapsulatedMessage;
	}
}
