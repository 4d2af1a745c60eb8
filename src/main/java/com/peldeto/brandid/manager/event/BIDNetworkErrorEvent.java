package com.peldeto.brandid.manager.event;

/**
 * Network Error
 */
public class BIDNetworkErrorEvent {
}
