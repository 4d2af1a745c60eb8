package com.peldeto.brandid.manager.captcha;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.captcha.BIDCaptchaResponse;
import com.peldeto.brandid.service.BIDCaptchaService;
import com.squareup.otto.Bus;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementation of the BrandID captcha management API.
 */
public class BIDCaptchaManager extends BIDBaseManager implements IBIDCaptchaManager {

    private BIDCaptchaService service;
    private Bus bus;

    /**
     * Default constructor.
     *
     * @param service The BrandID captcha service
     * @param bus     The event bus
     */
    public BIDCaptchaManager(BIDCaptchaService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    /**
     * Makes a request to get a captcha.
     *
     * <p>
     * On success, the session returned with the captcha is stored as the current session.
     * </p>
     */
    @Override
    public void getCaptcha() {
        // Exactly one event is posted for each call: a success event with the captcha, or an error
        // event.
        service.getCaptcha(new BIDCallback<BIDCaptchaResponse>() {
            @Override
            public void success(BIDCaptchaResponse bidCaptchaResponse, Response response) {
                // Must run before getResponseStatus() is read, because the base callback records
                // the status from the response.
                super.success(bidCaptchaResponse, response);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    BIDCaptcha captcha = new BIDCaptcha();
                    captcha.setId(bidCaptchaResponse.getId());
                    captcha.setUrl(bidCaptchaResponse.getUrl());

                    // Storing the session here is what makes the next account request send it, so
                    // it happens before the success event is posted and subscribers reacting to it
                    // see the new session.
                    BID.getInstance().setCurrentSession(bidCaptchaResponse.getSession());

                    bus.post(new BIDGetCaptchaSuccessEvent(captcha));
                } else {
                    // A non-OK status leaves the current session unchanged.
                    bus.post(new BIDGetCaptchaErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // A transport failure also leaves the current session unchanged.
                bus.post(new BIDGetCaptchaErrorEvent(getResponseStatus()));
            }
        });
    }
}
