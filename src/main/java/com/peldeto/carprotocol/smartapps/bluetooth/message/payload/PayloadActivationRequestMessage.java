/*
 * Converts an activation request to and from its payload bytes. The payload holds a single short,
 * the activation request value, written and read in MessageConstants.DEFAULT_BYTE_ORDER.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.ActivationRequestInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadActivationRequestMessage extends PayloadMessage {

	private final ActivationRequestMessage encapsulatedMessage;

	public PayloadActivationRequestMessage(ActivationRequestMessage newEncapsulatedMessage) {
		this.encapsulatedMessage = newEncapsulatedMessage;
	}
	
	@Override
	public final byte[] encode() {
		// Size comes from ActivationRequestInformation; only the first 2 bytes are written, and
		// the rest of the returned array stays zero.
		ByteBuffer byteBuffer = ByteBuffer.allocate(ActivationRequestInformation.getBlockSize());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

		byteBuffer.putShort(encapsulatedMessage.getActivationRequest());

		return byteBuffer.array();
	}
	
	public static final PayloadMessage decode(byte[] message) {
		// Only the first 2 bytes of the message are read, and any later bytes are ignored; fewer
		// than 2 bytes makes getShort throw BufferUnderflowException.
		ActivationRequestMessage newActivationRequest = new ActivationRequestMessage();
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
		
		newActivationRequest.setActivationRequest(byteBuffer.getShort());
		return new PayloadActivationRequestMessage(newActivationRequest);
	}

	@Override
	public final ActivationRequestMessage getEncapsulatedMessage() {
		return encapsulatedMessage;
	}
}
