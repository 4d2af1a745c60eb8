package com.peldeto.brandid.manager.token.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

public class BIDSSOErrorEvent extends BIDBaseErrorEvent
{
    /**
     * Default constructor
     * @param responseStatus The response of the error event
     */
    public BIDSSOErrorEvent(BIDResponseStatus responseStatus)
    {
        super(responseStatus);
    }
}
