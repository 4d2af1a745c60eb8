/*
 * Packs an authentication request into bytes and unpacks it again. The layout is the challenge
 * bytes, then the btel type and service status as shorts, all in
 * MessageConstants.DEFAULT_BYTE_ORDER.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.AuthenticationRequestInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadAuthenticationRequestMessage extends PayloadMessage {

	private AuthenticationRequestMessage encapsulatedMessage;

	public PayloadAuthenticationRequestMessage(AuthenticationRequestMessage newEncapsulatedMessage) {
		this.encapsulatedMessage = newEncapsulatedMessage;
	}

	@Override
	public final byte[] encode() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(AuthenticationRequestInformation.getBlockSize());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
	
		// The whole challenge array is copied, whatever its length, so it has to fit in the block
		// size together with the two shorts.
		byteBuffer.put(encapsulatedMessage.getChallenge());
		byteBuffer.putShort(encapsulatedMessage.getBtelType());
		byteBuffer.putShort(encapsulatedMessage.getServiceStatus());
	
		return byteBuffer.array();
	}
	
	public final static PayloadMessage decode(byte[] message) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
		
		AuthenticationRequestMessage newAuthRequest = new AuthenticationRequestMessage();
		// Decoding assumes a 32-byte challenge, so it reads 32 + 2 + 2 = 36 bytes in total. Any
		// shorter input throws BufferUnderflowException at the first read that runs out.
		byte[] newChallenge = new byte[32];
		byteBuffer.get(newChallenge, 0, newChallenge.length);
		newAuthRequest.setChallenge(newChallenge);
		newAuthRequest.setBtelType(byteBuffer.getShort());
		newAuthRequest.setServiceStatus(byteBuffer.getShort());
		return new PayloadAuthenticationRequestMessage(newAuthRequest);
	}

	@Override
	public final AuthenticationRequestMessage getEncapsulatedMessage() {
		return encapsulatedMessage;
	}
}
