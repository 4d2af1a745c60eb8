/*
 * Error event for linking a social id. It carries only the status and is posted both for a non-OK
 * reply and for a failed call.
 */
package com.peldeto.mmx.authentication.brandid.manager.social.event;

import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

public class BIDSetSocialAccountErrorEvent {
    private BIDResponseStatus responseStatus;

    public BIDSetSocialAccountErrorEvent(BIDResponseStatus bidResponseStatus) {
        this.responseStatus = bidResponseStatus;
    }

    @SuppressWarnings("unused")
    public BIDResponseStatus getResponseStatus() {
        return responseStatus;
    }
}
