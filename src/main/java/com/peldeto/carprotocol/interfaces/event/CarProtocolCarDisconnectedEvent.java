package com.peldeto.carprotocol.interfaces.event;

/**
 * Event raised when a car disconnects
 */
public class CarProtocolCarDisconnectedEvent {
}
