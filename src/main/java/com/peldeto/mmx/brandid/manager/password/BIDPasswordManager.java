/*
 * Sends forgot-password and change-password requests and reports each result as an event on the
 * Otto bus. Forgot-password identifies the user by the current session, an optional captcha and
 * the mail address. Change-password authenticates with the site's access token, renewing it first
 * unless the caller has already checked it. Both build a JSONObject with the base class helpers,
 * send it as a string and branch on the callback's response status. After an accepted password
 * change, the new password is stored for the session when the SDK allows it, before the success
 * event is posted.
 */
package com.peldeto.mmx.brandid.manager.password;

import android.text.TextUtils;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.password.event.BIDChangePasswordErrorEvent;
import com.peldeto.mmx.brandid.manager.password.event.BIDChangePasswordSuccessEvent;
import com.peldeto.mmx.brandid.manager.password.event.BIDForgotPasswordErrorEvent;
import com.peldeto.mmx.brandid.manager.password.event.BIDForgotPasswordSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDFieldKey;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.brandid.response.password.BIDForgotPasswordResponse;
import com.peldeto.mmx.brandid.service.BIDPasswordService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDPasswordManager extends BIDBaseManager implements IBIDPasswordManager {

    private BIDPasswordService service;
    /**
     * Sole channel for results; no method here returns a value, so callers must subscribe to the
     * matching events.
     */
    private Bus bus;

    public BIDPasswordManager(BIDPasswordService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    @Override
    public void forgotPassword(final BIDCaptcha captcha, final String userMail) {
        try {
            BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);

            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // The session, not an access token, ties this request to the user, so no renewal is
            // needed.
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            // A captcha with no value is left out of the request.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                jsonObject = putCaptchaToJSONRequest(jsonObject, captcha);
            }
            // The mail address is the only field sent, so it is the only field the request can be
            // checked against.
            jsonObject = putFieldsToJSONRequest(jsonObject, Collections.singletonList(userMailField));

            // The service gets the adapted callback from getBIDGenericCallback, not the anonymous
            // instance.
            service.forgotPassword(jsonObject.toString(), new BIDCallbackImpl<BIDForgotPasswordResponse>() {
                @Override
                public void success(BIDForgotPasswordResponse forgotPasswordResponse, BIDResponseStatus status) {
                    super.success(forgotPasswordResponse, status);

                    // super.success runs first, and the branch reads getResponseStatus rather than
                    // the status argument.
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        bus.post(new BIDForgotPasswordSuccessEvent());
                    } else {
                        // A non-OK response passes its captcha value as the captcha error code,
                        // along with the server's field errors.
                        bus.post(new BIDForgotPasswordErrorEvent(getResponseStatus(), forgotPasswordResponse.getCaptcha(), forgotPasswordResponse.getFields()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus status) {
                    super.failure(status);
                    // With no response, the captcha code is null and the field list is empty
                    // rather than null.
                    bus.post(new BIDForgotPasswordErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            // JSON build errors surface as an unchecked exception to the caller, and no error
            // event is posted.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void changePassword(final String newUserPassword, final String newUserPasswordConfirmation, boolean isAccessTokenValidityAlreadyChecked) {
        // With the flag false, the request is sent only from the renewal listener, so the outcome
        // depends on renewal finishing first.
        if (!isAccessTokenValidityAlreadyChecked) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    // Passing true stops the listener from triggering another renewal and another
                    // recursion.
                    changePassword(newUserPassword, newUserPasswordConfirmation, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // Renewal failed before any request, so there are no field errors to report.
                    bus.post(new BIDChangePasswordErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                }
            });
        } else {
            try {
                BIDField userPasswordField = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), newUserPassword);
                BIDField userPasswordConfirmationField = new BIDField(BIDFieldKey.USR_PASSWORD_CFM.toString(), newUserPasswordConfirmation);

                JSONObject jsonObject = new JSONObject();
                jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
                // Must follow the site code helper and precede the fields; each helper returns the
                // object later steps use.
                jsonObject.put("accesstoken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                // Password and confirmation are both sent unchanged; nothing here compares them.
                jsonObject = putFieldsToJSONRequest(jsonObject, Arrays.asList(userPasswordField, userPasswordConfirmationField));

                service.changePassword(jsonObject.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse changePasswordResponse, BIDResponseStatus status) {
                        super.success(changePasswordResponse, status);
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            // Runs only on OK, so a rejected change leaves any stored session
                            // password as it was; even on OK it is kept only if BID allows saving
                            // it.
                            if(BID.getInstance().canSavePasswordForSession()) {
                                BID.getInstance().setUserPasswordForSession(newUserPassword);
                            }
                            // Posted after the session password update, so a subscriber already
                            // sees the new password stored.
                            bus.post(new BIDChangePasswordSuccessEvent());
                        } else {
                            // The server rejected the change, so its field errors go to the
                            // subscriber.
                            bus.post(new BIDChangePasswordErrorEvent(getResponseStatus(), changePasswordResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus status) {
                        super.failure(status);
                        // Transport failure gives no response body, so the event carries an empty
                        // field list.
                        bus.post(new BIDChangePasswordErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                }.getBIDGenericCallback());
            } catch (JSONException e) {
                // Rethrown unchecked, so this path posts no event.
                throw new RuntimeException(e);
            }
        }
    }
}
