/*
 * Holds no data; receiving an instance of this type is the whole signal.
 */
package com.peldeto.brandid.manager.token.event;

public class BIDTokenValidEvent
{
    public BIDTokenValidEvent()
    {
        super();
    }
}
