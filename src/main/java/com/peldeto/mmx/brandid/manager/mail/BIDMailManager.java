/*
 * Sends change-mail and activation-mail requests to the service and reports each outcome by
 * posting an event on the Otto bus instead of returning a value. Each request body is a JSONObject
 * built with the base class helpers: site code and culture first, then either an access token or
 * the current session and an optional captcha, then the user fields. It is sent as a string.
 * Change-mail first goes through access-token renewal unless the caller says the check is done,
 * then calls itself again with the flag set. An OK response posts the success event, and a non-OK
 * response or a failure posts the error event.
 */
package com.peldeto.mmx.brandid.manager.mail;

import android.text.TextUtils;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.mail.event.BIDChangeMailErrorEvent;
import com.peldeto.mmx.brandid.manager.mail.event.BIDChangeMailSuccessEvent;
import com.peldeto.mmx.brandid.manager.mail.event.BIDSendActivationMailRequestErrorEvent;
import com.peldeto.mmx.brandid.manager.mail.event.BIDSendActivationMailRequestSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDFieldKey;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.brandid.response.mail.BIDActivationMailRequestResponse;
import com.peldeto.mmx.brandid.service.BIDMailService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDMailManager extends BIDBaseManager implements IBIDMailManager {

    /**
     * Transport that receives the serialized JSON body; its result comes back only through the
     * callback passed with it.
     */
    private BIDMailService service;
    /**
     * Every outcome is reported here, so callers must subscribe to the success and error events to
     * learn the result.
     */
    private Bus bus;

    public BIDMailManager(BIDMailService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    @Override
    public void changeMail(final String userMail, final String userMailConfirmation, boolean isAccessTokenValidityAlreadyChecked) {
        // With the flag false, nothing is sent yet; the request is built only from the listener,
        // and the recursive call passes true so renewal is not attempted twice.
        if (!isAccessTokenValidityAlreadyChecked) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    changeMail(userMail, userMailConfirmation, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // Renewal failed before any request went out, so an empty list, not null, is
                    // posted as the field errors.
                    bus.post(new BIDChangeMailErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                }
            });
        } else {
            try {
                BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);
                BIDField userMailConfirmationField = new BIDField(BIDFieldKey.USR_EMAIL_CFM.toString(), userMailConfirmation);

                JSONObject jsonObject = new JSONObject();
                // Each helper returns the object that later steps keep using, so the reassignment
                // must stay.
                jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
                // The request is authenticated by the stored token for the current site code
                // rather than by a session.
                jsonObject.put("accesstoken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                // Both the address and its confirmation are sent; nothing here checks that they
                // are equal.
                jsonObject = putFieldsToJSONRequest(jsonObject, Arrays.asList(userMailField, userMailConfirmationField));

                // The service receives what getBIDGenericCallback returns, not the anonymous
                // callback itself.
                service.changeMail(jsonObject.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse changeMailResponse, BIDResponseStatus status) {
                        super.success(changeMailResponse, status);
                        // super.success runs first, and the branch then reads getResponseStatus
                        // rather than the status argument.
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            bus.post(new BIDChangeMailSuccessEvent());
                        } else {
                            // A response arrived but was not OK, so the server's field errors are
                            // passed on to the subscriber.
                            bus.post(new BIDChangeMailErrorEvent(getResponseStatus(), changeMailResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus status) {
                        super.failure(status);
                        // No response body is available on failure, so the field list is empty.
                        bus.post(new BIDChangeMailErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                }.getBIDGenericCallback());
            } catch (JSONException e) {
                // A JSONException while building the body is rethrown unchecked on the caller's
                // thread, and no event is posted.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void sendActivationMailRequest(final BIDCaptcha captcha, final String userMail) {
        try {
            BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);

            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // The current session identifies the user here, so no token renewal comes before this
            // request.
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            // A captcha with no value is left out of the request.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                jsonObject = putCaptchaToJSONRequest(jsonObject, captcha);
            }
            // Only the address is sent as a field, as a one-element immutable list.
            jsonObject = putFieldsToJSONRequest(jsonObject, Collections.singletonList(userMailField));
            service.activationMailRequest(jsonObject.toString(), new BIDCallbackImpl<BIDActivationMailRequestResponse>() {
                @Override
                public void success(BIDActivationMailRequestResponse activationMailRequestResponse, BIDResponseStatus status) {
                    super.success(activationMailRequestResponse, status);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        bus.post(new BIDSendActivationMailRequestSuccessEvent());
                    } else {
                        // The response's captcha value is passed on as the event's captcha error
                        // code, together with status and field errors.
                        bus.post(new BIDSendActivationMailRequestErrorEvent(getResponseStatus(), activationMailRequestResponse.getCaptcha(), activationMailRequestResponse.getFields()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus status) {
                    super.failure(status);
                    // With no response, the captcha code is null and the field list empty.
                    bus.post(new BIDSendActivationMailRequestErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
