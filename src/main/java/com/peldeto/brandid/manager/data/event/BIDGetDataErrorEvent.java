/*
 * Carries only the response status of a failed data fetch, which subscribers read through the
 * inherited error-status getter.
 */
package com.peldeto.brandid.manager.data.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

public class BIDGetDataErrorEvent extends BIDBaseErrorEvent {

    public BIDGetDataErrorEvent(BIDResponseStatus responseStatus) {
        super(responseStatus);
    }
}
