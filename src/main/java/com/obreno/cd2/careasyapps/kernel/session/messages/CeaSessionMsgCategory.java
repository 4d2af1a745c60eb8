package com.obreno.cd2.careasyapps.kernel.session.messages;

/**
 * Enumeration for the different CeaSessionMsg categories
 */
public enum CeaSessionMsgCategory {
    /**
     * The category controls retries: HEARTBEAT uses the heartbeat interval and SUBSCRIPTION_DONE
     * starts no timer.
     */
    DATA,
    SUBSCRIBE,
    UNSUBSCRIBE,
    SUBSCRIPTION_DONE,
    HEARTBEAT,
    CLOSE_SESSION;
}
