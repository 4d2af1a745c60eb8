/*
 * Carries an authentication response made of a signed challenge followed by a VIN. Encoding copies
 * both arrays into a buffer sized by AuthenticationResponseInformation. Decoding slices 32
 * challenge bytes and 17 VIN bytes, passes the challenge through the EncryptionManager singleton,
 * and stores the returned value as the signed challenge.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.AuthenticationResponseInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadAuthenticationResponseMessage extends PayloadMessage {

	private AuthenticationResponseMessage encapsulatedMessage;

	public PayloadAuthenticationResponseMessage(AuthenticationResponseMessage authenticationResponse) {
		this.encapsulatedMessage = authenticationResponse;
	}
	
	@Override
	public final byte[] encode() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(AuthenticationResponseInformation.getBlockSize());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

		// Both arrays are written at their full current length; their sum must not exceed the
		// block size, or put throws BufferOverflowException.
		byteBuffer.put(encapsulatedMessage.getSignedChallenge());
		byteBuffer.put(encapsulatedMessage.getVin());

		return byteBuffer.array();
	}

	public final static PayloadMessage decode(byte[] message) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

		AuthenticationResponseMessage newAuthResponse = new AuthenticationResponseMessage();
		// The fixed slices are 32 bytes of challenge, then 17 bytes of VIN, so 49 bytes are
		// consumed; the reads happen before decryption, so the buffer position is independent of
		// what decryptChallenge does.
		byte[] newChallenge = new byte[32];
		byteBuffer.get(newChallenge, 0, newChallenge.length);
		byte[] newVinSize = new byte[17];
		byteBuffer.get(newVinSize, 0, newVinSize.length);
		// Send the Challenge for decryption
		byte[] challengeValue = EncryptionManager.getInstance().decryptChallenge(newChallenge);
		// The stored signed challenge is the decryptChallenge result, not the 32 raw bytes read
		// from the message.
		newAuthResponse.setSignedChallenge(challengeValue);
		newAuthResponse.setVin(newVinSize);
		return new PayloadAuthenticationResponseMessage(newAuthResponse);
	}

	@Override
	public final Message getEncapsulatedMessage() {
		return encapsulatedMessage;
	}
}
