/*
 * Sends mail-related requests through the mail service and reports each server reply or transport
 * failure as one success or error event on the bus, instead of returning a result. Each request
 * body is a JSON object built in steps: first site code and culture, then a credential (an access
 * token, or a session with an optional captcha), then the fields. The body is sent as a string.
 * changeMail first renews the access token if needed and then re-enters itself.
 * sendActivationMailRequest skips that check.
 */
package com.peldeto.brandid.manager.mail;

import android.text.TextUtils;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.mail.event.BIDChangeMailErrorEvent;
import com.peldeto.brandid.manager.mail.event.BIDChangeMailSuccessEvent;
import com.peldeto.brandid.manager.mail.event.BIDSendActivationMailRequestErrorEvent;
import com.peldeto.brandid.manager.mail.event.BIDSendActivationMailRequestSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDFieldKey;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.brandid.response.mail.BIDActivationMailRequestResponse;
import com.peldeto.brandid.service.BIDMailService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BIDMailManager extends BIDBaseManager implements IBIDMailManager {

    /**
     * Mail service
     */
    private BIDMailService service;

    /**
     * Event bus
     */
    private Bus bus;

    /**
     * Constructor
     *
     * @param service Mail service
     * @param bus Event bus
     */
    public BIDMailManager(BIDMailService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    @Override
    public void changeMail(final String userMail, final String userMailConfirmation, boolean isAccessTokenValidityAlreadyChecked) {
        // Callers pass false. The renewal listener calls back with true, so the token check runs
        // at most once before the request is built.
        if (!isAccessTokenValidityAlreadyChecked) { // Checks before if accesstoken is valid
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    changeMail(userMail, userMailConfirmation, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // When token renewal fails, the error event carries the renewal status and an
                    // empty field list, so subscribers get a non-null list on this path.
                    bus.post(new BIDChangeMailErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                }
            });
        }
        else {
            try {

                BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);
                BIDField userMailConfirmationField = new BIDField(BIDFieldKey.USR_EMAIL_CFM.toString(), userMailConfirmation);

                // Create Json parameter
                JSONObject jsonObject = new JSONObject();
                // Each helper's return value is reassigned to jsonObject, and the credential and
                // fields are added only after site code and culture.
                jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
                // The token stored for the current site code is sent under the "accesstoken" key.
                jsonObject.put("accesstoken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                // The address and its confirmation are sent as two fields, USR_EMAIL and
                // USR_EMAIL_CFM. This code does not compare them.
                jsonObject = putFieldsToJSONRequest(jsonObject, Arrays.asList(userMailField, userMailConfirmationField));

                // The call is asynchronous: changeMail returns at once, and the outcome arrives
                // only as a bus event from this callback.
                service.changeMail(jsonObject.toString(), new BIDCallback<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse changeMailResponse, Response response) {
                        super.success(changeMailResponse, response);

                        // The status is read after the base callback's success handling has run.
                        // Any non-OK status posts the field errors taken from the response body.
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            bus.post(new BIDChangeMailSuccessEvent());
                        }
                        else {
                            bus.post(new BIDChangeMailErrorEvent(getResponseStatus(), changeMailResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // A transport failure has no response body, so an empty field list goes
                        // out with whatever status the base failure handling left.
                        bus.post(new BIDChangeMailErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                });


            } catch (JSONException e) {
                // JSONObject.put declares JSONException, so the exception is rethrown unchecked
                // rather than posted as an event.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void sendActivationMailRequest(BIDCaptcha captcha, String userMail) {
        try {
            BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);

            // Create Json parameter
            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // This request carries the current session rather than an access token, so no token
            // renewal comes before it.
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            // A captcha with no value is left out of the request.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                jsonObject = putCaptchaToJSONRequest(jsonObject, captcha);
            }
            jsonObject = putFieldsToJSONRequest(jsonObject, Collections.singletonList(userMailField));

            service.activationMailRequest(jsonObject.toString(), new BIDCallback<BIDActivationMailRequestResponse>() {

                @Override
                public void success(BIDActivationMailRequestResponse activationMailRequestResponse, Response response) {
                    super.success(activationMailRequestResponse, response);

                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        bus.post(new BIDSendActivationMailRequestSuccessEvent());
                    }
                    else {
                        // The response's captcha value becomes the event's captcha error code, and
                        // the response's field errors go with it.
                        bus.post(new BIDSendActivationMailRequestErrorEvent(getResponseStatus(), activationMailRequestResponse.getCaptcha(), activationMailRequestResponse.getFields()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    // With no response body, the captcha error code is null and the field list is
                    // empty.
                    bus.post(new BIDSendActivationMailRequestErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
                }
            });

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
