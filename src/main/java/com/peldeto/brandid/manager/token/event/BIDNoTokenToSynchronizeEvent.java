/*
 * Posted on the BID bus when the receiver gets a NO_TOKEN_TO_SYNCHRONIZE broadcast.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDNoTokenToSynchronizeEvent
{
    public BIDNoTokenToSynchronizeEvent()
    {
        super();
    }
}
