package com.peldeto.dealers.interfaces.event;

/**
 * Event generated when current API is deprecated.
 */
public class DealerApiIncompatible {

}
