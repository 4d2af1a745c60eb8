package com.peldeto.carprotocol.interfaces.event;

/**
 * Event raised when a car connects
 */
public class CarProtocolCarConnectedEvent {
}
