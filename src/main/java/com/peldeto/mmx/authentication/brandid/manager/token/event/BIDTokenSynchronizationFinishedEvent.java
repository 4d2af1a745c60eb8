package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * Notify BIDManager that tokens are sync on your other BID APP
 */
public class BIDTokenSynchronizationFinishedEvent {

}
