package com.peldeto.mmx.authentication.brandid.manager.event;

/**
 * Event class which is send when the request fail because it is a network error.
 */
public class BIDNetworkErrorEvent {
}
