/*
 * Holds no fields, so the type itself is the whole message.
 */
package com.peldeto.mmx.car.protocol.strategy.event;

public class BluetoothStateOnEvent {

    public BluetoothStateOnEvent() {
    }
    
}
