/*
 * Fetches a session through the session service and reports the result on the Otto bus. When the
 * callback's status is OK it posts a success event with the session string, and otherwise an error
 * event with that status. Transport failures post the same error event, so subscribers see one
 * error type for both cases. Nothing is stored here; the session reaches callers only through the
 * event.
 */
package com.peldeto.brandid.manager.session;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.session.event.BIDGetSessionErrorEvent;
import com.peldeto.brandid.manager.session.event.BIDGetSessionSuccessEvent;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.session.BIDSessionResponse;
import com.peldeto.brandid.service.BIDSessionService;
import com.squareup.otto.Bus;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Session Manager implementation
 */
public class BIDSessionManager extends BIDBaseManager implements IBIDSessionManager {
    private BIDSessionService service;
    private Bus bus;

    public BIDSessionManager(BIDSessionService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    @Override
    public void getSession() {
        service.getSession(new BIDCallback<BIDSessionResponse>() {
            @Override
            public void success(BIDSessionResponse bidSessionResponse, Response response) {
                // The base callback handles the response first; the status is read only after
                // that.
                super.success(bidSessionResponse, response);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    bus.post(new BIDGetSessionSuccessEvent(bidSessionResponse.getSession()));
                } else {
                    bus.post(new BIDGetSessionErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // No response body exists here, so only the status is reported.
                bus.post(new BIDGetSessionErrorEvent(getResponseStatus()));
            }
        });
    }
}
