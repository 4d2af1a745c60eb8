/*
 * Stateless marker; only its type conveys anything to whoever handles it.
 */
package com.peldeto.mmx.car.protocol.strategy.event;

public class CarProtocolStrategyTokenInvalidEvent {

    public CarProtocolStrategyTokenInvalidEvent() {
    }

}
