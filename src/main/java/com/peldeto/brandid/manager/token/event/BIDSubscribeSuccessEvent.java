/*
 * Has no fields, so its type alone reports a subscription success.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDSubscribeSuccessEvent
{
    public BIDSubscribeSuccessEvent()
    {
        super();
    }
}
