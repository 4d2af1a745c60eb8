/*
 * Abstract base for binary payloads, each a Message that can encode itself and exposes the message
 * it wraps.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;

public abstract class PayloadMessage extends Message implements EncodingFeaturesInterface {

    public abstract Message getEncapsulatedMessage();
}
