package com.peldeto.carprotocol.interfaces.event;

/**
 * Event sent when Back office API is incompatible with current lib
 */
public class BOApiIncompatible {

}
