/*
 * Field-free event; a handler recognises an authorization success by its class alone.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDAuthorizeSuccessEvent
{
    public BIDAuthorizeSuccessEvent()
    {
        super();
    }
}
