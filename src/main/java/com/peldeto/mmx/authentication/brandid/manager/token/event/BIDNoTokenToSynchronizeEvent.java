package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * Notify BIDManager that there are no tokens to sync on your other BID APP
 */
public class BIDNoTokenToSynchronizeEvent {
}
