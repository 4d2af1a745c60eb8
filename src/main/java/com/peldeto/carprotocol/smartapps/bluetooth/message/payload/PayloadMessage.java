/*
 * Base type for every payload wrapper: it is a Message that can encode itself and exposes the
 * Message it wraps.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

public abstract class PayloadMessage extends Message implements EncodingFeaturesInterface {
	
	public abstract Message getEncapsulatedMessage();
}
