/*
 * Carries nothing; subscribers detect a single sign-on success only through its type.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDSSOSuccessEvent
{
    public BIDSSOSuccessEvent()
    {
        super();
    }
}
