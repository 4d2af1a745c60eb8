package com.obreno.cd2.careasyapps.kernel.session.messages;

/**
 * Interface for the retry and timeout callbacks of a session message
 **/
public interface ICeaSessionRetryMsgCallback {

    /**
     * Called on the message's own handler thread once the retry limit is reached.
     */
    void onMessageTimedOut(CeaSessionMsg sessionMsg);

    /**
     * Called on the handler thread after the next attempt has already been scheduled.
     */
    void onMessageRetryRequest(CeaSessionMsg sessionMsg);

}
