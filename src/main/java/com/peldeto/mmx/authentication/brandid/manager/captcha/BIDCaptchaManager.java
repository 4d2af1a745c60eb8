/*
 * Requests a captcha from the captcha service and reports the result as an event on the default
 * EventBus. On status OK it copies the response id and URL into a new BIDCaptcha and stores the
 * response session as the BID singleton's current session, which BIDAccountManager reads when it
 * builds its requests. Any other status, and any failure, posts BIDGetCaptchaErrorEvent instead.
 * Each step is logged under the tag "BID".
 */
package com.peldeto.mmx.authentication.brandid.manager.captcha;

import android.util.Log;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.captcha.BIDCaptchaResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDCaptchaService;

import de.greenrobot.event.EventBus;

/**
 * BIDCaptchaManager
 */
public class BIDCaptchaManager extends BIDBaseManager implements IBIDCaptchaManager {

    private BIDCaptchaService service;

    public BIDCaptchaManager(BIDCaptchaService service) {
        this.service = service;
    }

    @Override
    public void getCaptcha() {
        Log.d("BID", "[" + BIDCaptchaManager.class.getSimpleName() + ".getCaptcha] start");
        service.getCaptcha(new BIDCallbackImpl<BIDCaptchaResponse>() {
            @Override
            public void success(BIDCaptchaResponse captchaResponse, BIDResponseStatus responseStatus) {
                Log.d("BID", "[" + BIDCaptchaManager.class.getSimpleName() + ".success] start");
                super.success(captchaResponse, responseStatus);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    // Only the id and URL are copied into the captcha; its value is left for the
                    // caller to fill in before createAccount, which skips a captcha whose value is
                    // empty.
                    BIDCaptcha captcha = new BIDCaptcha();
                    captcha.setId(captchaResponse.getId());
                    captcha.setUrl(captchaResponse.getUrl());
                    // A later createAccount sends BID's current session, so that request carries
                    // the session returned with this captcha.
                    BID.getInstance().setCurrentSession(captchaResponse.getSession());
                    Log.d("BID", "[" + BIDCaptchaManager.class.getSimpleName() + ".success] BIDGetCaptchaSuccessEvent");
                    EventBus.getDefault().post(new BIDGetCaptchaSuccessEvent(captcha));
                } else {
                    Log.d("BID", "[" + BIDCaptchaManager.class.getSimpleName() + ".success] BIDGetCaptchaErrorEvent");
                    EventBus.getDefault().post(new BIDGetCaptchaErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(BIDResponseStatus responseStatus) {
                Log.d("BID", "[" + BIDCaptchaManager.class.getSimpleName() + ".failure] start");
                super.failure(responseStatus);
                // failure receives no response, so the error event carries only the status.
                EventBus.getDefault().post(new BIDGetCaptchaErrorEvent(getResponseStatus()));
            }
        }.getBIDGenericCallback());
    }
}
