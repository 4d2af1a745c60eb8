/*
 * Carries no data, so receivers can only tell it apart by its type.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

public class BOApiIncompatible {
}
