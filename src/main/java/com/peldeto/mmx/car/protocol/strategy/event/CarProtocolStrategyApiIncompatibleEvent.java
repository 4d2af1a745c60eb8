/*
 * A marker with no state; instances differ only by identity.
 */
package com.peldeto.mmx.car.protocol.strategy.event;

public class CarProtocolStrategyApiIncompatibleEvent {

	/**
	 * Default constructor.
	 */
	public CarProtocolStrategyApiIncompatibleEvent() {
	}
}
