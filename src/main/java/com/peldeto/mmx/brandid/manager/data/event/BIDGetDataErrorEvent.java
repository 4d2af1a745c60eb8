package com.peldeto.mmx.brandid.manager.data.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * Event sent after error/failure of {@link com.peldeto.mmx.brandid.manager.data.IBIDDataManager#getData(java.util.List, boolean, boolean)}.
 */
public class BIDGetDataErrorEvent extends BIDBaseErrorEvent {

    /**
     * Also posted when access token renewal fails before the request.
     */
    public BIDGetDataErrorEvent(BIDResponseStatus responseStatus) {
        super(responseStatus);
    }

}
