/*
 * Empty event with no fields, so subscribers match it only by its type.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDAuthenticateSuccessEvent
{
    public BIDAuthenticateSuccessEvent()
    {
        super();
    }
}
