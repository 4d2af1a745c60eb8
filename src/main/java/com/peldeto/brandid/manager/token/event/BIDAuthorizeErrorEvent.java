package com.peldeto.brandid.manager.token.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

public class BIDAuthorizeErrorEvent extends BIDBaseErrorEvent
{
    /**
     * Default constructor
     * @param responseStatus The status for this authorize data
     */
    public BIDAuthorizeErrorEvent(BIDResponseStatus responseStatus)
    {
        super(responseStatus);
    }
}
