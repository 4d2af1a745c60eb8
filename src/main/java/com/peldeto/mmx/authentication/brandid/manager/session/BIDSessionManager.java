/*
 * Requests session details through the injected service and reports the outcome as an event on the
 * default EventBus, because getSession returns nothing. The callback reads the status from the
 * base callback only after the base success or failure handling has run. An OK status posts a
 * success event with the response's session string. Any other status, or the failure path, posts
 * an error event carrying that status.
 */
package com.peldeto.mmx.authentication.brandid.manager.session;

import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.session.event.BIDGetSessionErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.session.event.BIDGetSessionSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.session.BIDSessionResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDSessionService;

import de.greenrobot.event.EventBus;

public class BIDSessionManager extends BIDBaseManager implements IBIDSessionManager {

    private BIDSessionService service;

    public BIDSessionManager(BIDSessionService service) {
        this.service = service;
    }

    /**
     * To get the session details of BrandID.
     */
    @Override
    public void getSession() {

        service.getSession(new BIDCallbackImpl<BIDSessionResponse>() {
            @Override
            public void success(BIDSessionResponse bidSessionResponse, BIDResponseStatus bidResponseStatus) {
                super.success(bidSessionResponse, bidResponseStatus);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    // Only subscribers registered on the default bus receive these events; a
                    // separate EventBus instance would not.
                    EventBus.getDefault().post(new BIDGetSessionSuccessEvent(bidSessionResponse.getSession()));
                } else {
                    EventBus.getDefault().post(new BIDGetSessionErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(BIDResponseStatus bidResponseStatus) {
                super.failure(bidResponseStatus);
                EventBus.getDefault().post(new BIDGetSessionErrorEvent(getResponseStatus()));
            }
        }.getBIDGenericCallback());
    }
}
