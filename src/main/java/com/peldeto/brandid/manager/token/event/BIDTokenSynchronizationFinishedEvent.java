/*
 * Posted on the BID bus when a SYNC_TOKEN_FINISHED broadcast reaches BIDTokenReceiver.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDTokenSynchronizationFinishedEvent
{
    public BIDTokenSynchronizationFinishedEvent()
    {
        super();
    }
}
