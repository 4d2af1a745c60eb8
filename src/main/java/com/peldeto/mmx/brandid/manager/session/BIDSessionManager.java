/*
 * Fetches the session through the session service and turns the asynchronous reply into an event
 * posted on the Otto bus. When the status read back from the callback is OK, it posts a success
 * event with the session string; otherwise it posts an error event with that status. The manager
 * keeps no result state, so callers learn the outcome only by subscribing to the bus.
 */
package com.peldeto.mmx.brandid.manager.session;

import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.session.event.BIDGetSessionErrorEvent;
import com.peldeto.mmx.brandid.manager.session.event.BIDGetSessionSuccessEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.session.BIDSessionResponse;
import com.peldeto.mmx.brandid.service.BIDSessionService;
import com.squareup.otto.Bus;

public class BIDSessionManager extends BIDBaseManager implements IBIDSessionManager {

    private BIDSessionService service;
    private Bus bus;

    public BIDSessionManager(BIDSessionService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    @Override
    public void getSession() {
        // The service takes the generic callback that getBIDGenericCallback() returns, not the
        // anonymous subclass itself.
        service.getSession(new BIDCallbackImpl<BIDSessionResponse>() {
            @Override
            public void success(BIDSessionResponse bidSessionResponse, BIDResponseStatus status) {
                super.success(bidSessionResponse, status);
                // The check uses getResponseStatus(), read after super.success has run, rather
                // than the status parameter.
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    bus.post(new BIDGetSessionSuccessEvent(bidSessionResponse.getSession()));
                } else {
                    bus.post(new BIDGetSessionErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);
                // A failure also ends in an error event, so subscribers hear about both outcomes
                // in the same way.
                bus.post(new BIDGetSessionErrorEvent(getResponseStatus()));
            }
        }.getBIDGenericCallback());
    }
}
