package com.peldeto.brandid.manager.token.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

public class BIDTokenErrorEvent extends BIDBaseErrorEvent
{
    /**
     * Default constructor
     * @param responseStatus The status for this token data
     */
    public BIDTokenErrorEvent(BIDResponseStatus responseStatus)
    {
        super(responseStatus);
    }
}
