package com.peldeto.brandid.manager.token.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDSubscribeErrorEvent extends BIDBaseFieldErrorEvent
{
    /**
     * Default constructor
     * @param responseStatus The status for this subscribe data
     * @param fieldErrorList The list of error field
     */
    public BIDSubscribeErrorEvent(BIDResponseStatus responseStatus, List<BIDFieldError> fieldErrorList)
    {
        super(responseStatus, fieldErrorList);
    }
}
