package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Business object notifying the api token is invalid.
 */
public class BOTokenInvalidEvent {
}
