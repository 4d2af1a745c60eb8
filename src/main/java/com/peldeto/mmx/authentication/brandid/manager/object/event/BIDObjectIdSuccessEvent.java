/*
 * Success event that BIDObjectManager posts with a non-empty object id, exposed read-only through
 * getObjectId.
 */
package com.peldeto.mmx.authentication.brandid.manager.object.event;

import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

public class BIDObjectIdSuccessEvent extends BIDBaseResponse {

    private String objectId;

    public BIDObjectIdSuccessEvent(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
