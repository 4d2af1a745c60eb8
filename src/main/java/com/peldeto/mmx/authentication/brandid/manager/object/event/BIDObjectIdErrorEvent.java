/*
 * Error event that BIDObjectManager posts when no usable object id is obtained; it carries only
 * the response status.
 */
package com.peldeto.mmx.authentication.brandid.manager.object.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

public class BIDObjectIdErrorEvent extends BIDBaseErrorEvent {

    public BIDObjectIdErrorEvent(BIDResponseStatus responseStatus) {
        super(responseStatus);
    }

}
