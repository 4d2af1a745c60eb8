/*
 * Wraps an ErrorMessage so that its short code can travel as a payload. encode writes that code in
 * MessageConstants.DEFAULT_BYTE_ORDER, and decode builds a new ErrorMessage from the first short
 * of the input.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.ErrorResponseInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadErrorResponseMessage extends PayloadMessage {

	
	/**
	 * Returned by getEncapsulatedMessage, which encode also uses to fetch the value.
	 */
	private final ErrorMessage errorResult;

	/**
	 * Class Constructor
	 * 
	 * @param errorCodeValue Error code result which sets in the Error Input Message
	 */
	public PayloadErrorResponseMessage(ErrorMessage errorCodeValue) {
		this.errorResult = errorCodeValue;
	}

	@Override
	public final byte[] encode() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(ErrorResponseInformation.getBlockSize());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

		// Goes through the overridable accessor rather than the field; that accessor is final
		// here, so the field's value is what is written.
		byteBuffer.putShort(getEncapsulatedMessage().getValue());

		return byteBuffer.array();
	}

	public final static PayloadMessage decode(byte[] message) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

		// Reads exactly 2 bytes; a shorter input throws BufferUnderflowException before any
		// ErrorMessage is built.
		ErrorMessage newErrorResponse = new ErrorMessage(byteBuffer.getShort());
		return new PayloadErrorResponseMessage(newErrorResponse);
	}

	@Override
	public final ErrorMessage getEncapsulatedMessage() {
		return errorResult;
	}
}
