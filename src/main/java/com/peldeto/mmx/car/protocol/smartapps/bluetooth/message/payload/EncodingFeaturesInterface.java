/*
 * Contract for payload types that can serialize themselves into a byte array.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

public interface EncodingFeaturesInterface {

    byte[] encode();
}
