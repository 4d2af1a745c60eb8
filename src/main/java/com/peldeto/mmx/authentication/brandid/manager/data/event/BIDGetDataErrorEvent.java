package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

/**
 * The event return when the get data request fail, it provide the error code that you can found in
 * the BIDResponseStatus class.
 */
public class BIDGetDataErrorEvent extends BIDBaseErrorEvent {

    /**
     * Constor
     * @param status response error code
     */
    public BIDGetDataErrorEvent(BIDResponseStatus status) {
        // Carries only a status; unlike the field error events, this one never has a list of
        // fields.
        super(status);
    }
}
