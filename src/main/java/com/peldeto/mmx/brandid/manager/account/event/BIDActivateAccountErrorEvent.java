/*
 * Error event for activation that holds only the response status and field errors from
 * BIDBaseFieldErrorEvent, with no captcha code; the manager posts it with an empty list when the
 * request fails.
 */
package com.peldeto.mmx.brandid.manager.account.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDActivateAccountErrorEvent extends BIDBaseFieldErrorEvent {

    // region Constructor
    public BIDActivateAccountErrorEvent(BIDResponseStatus responseStatus, List<BIDFieldError> fieldErrorList) {
        super(responseStatus, fieldErrorList);
    }
    //endregion
}
