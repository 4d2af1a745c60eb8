/*
 * Requests a captcha from the captcha service and reports the outcome on an Otto bus instead of
 * returning it. On an OK response it copies the id and url into a BIDCaptcha, stores the response
 * session as the current session of the BID singleton, and then posts a success event. Any other
 * status, or a transport failure, posts an error event carrying the status.
 */
package com.peldeto.mmx.brandid.manager.captcha;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.mmx.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.captcha.BIDCaptchaResponse;
import com.peldeto.mmx.brandid.service.BIDCaptchaService;
import com.squareup.otto.Bus;

/**
 * Implementation of {@link com.peldeto.mmx.brandid.manager.captcha.IBIDCaptchaManager}.
 */
public class BIDCaptchaManager extends BIDBaseManager implements IBIDCaptchaManager {
    private BIDCaptchaService service;
    private Bus bus;

    public BIDCaptchaManager(BIDCaptchaService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    @Override
    public void getCaptcha() {
        // The service receives the adapter returned by getBIDGenericCallback(), not the anonymous
        // subclass itself.
        service.getCaptcha(new BIDCallbackImpl<BIDCaptchaResponse>() {
            @Override
            public void success(BIDCaptchaResponse captchaResponse, BIDResponseStatus responseStatus) {
                super.success(captchaResponse, responseStatus);
                // The branch is chosen from getResponseStatus() after super.success has run, not
                // from the responseStatus argument.
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    BIDCaptcha captcha = new BIDCaptcha();
                    captcha.setId(captchaResponse.getId());
                    captcha.setUrl(captchaResponse.getUrl());
                    // The session is stored before the event is posted, and Otto dispatches on the
                    // posting thread, so success subscribers already see the new session in BID.
                    BID.getInstance().setCurrentSession(captchaResponse.getSession());
                    bus.post(new BIDGetCaptchaSuccessEvent(captcha));
                } else {
                    bus.post(new BIDGetCaptchaErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(BIDResponseStatus responseStatus) {
                super.failure(responseStatus);
                bus.post(new BIDGetCaptchaErrorEvent(getResponseStatus()));
            }
        }.getBIDGenericCallback());
    }
}
