/*
 * Sends forgot-password and change-password requests through the password service and reports each
 * outcome as an event on the Otto bus instead of returning it. Both methods build a JSON body with
 * the base manager's helpers (site code, culture, then fields) and hand the service an anonymous
 * callback. The callback posts a success event only when the response status is OK, and otherwise
 * an error event carrying that status and any field errors. Change-password first goes through
 * access-token renewal unless the caller says validity was already checked.
 */
package com.peldeto.brandid.manager.password;

import android.text.TextUtils;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.password.event.BIDChangePasswordErrorEvent;
import com.peldeto.brandid.manager.password.event.BIDChangePasswordSuccessEvent;
import com.peldeto.brandid.manager.password.event.BIDForgotPasswordErrorEvent;
import com.peldeto.brandid.manager.password.event.BIDForgotPasswordSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDFieldKey;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.brandid.response.password.BIDForgotPasswordResponse;
import com.peldeto.brandid.service.BIDPasswordService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps only the service and bus given at construction; each request builds its own JSON body and
 * callback.
 */
public class BIDPasswordManager extends BIDBaseManager implements IBIDPasswordManager {

    private BIDPasswordService service;
    /**
     * Every result leaves this class as a post on this bus; no method returns a value.
     */
    private Bus bus;

    public BIDPasswordManager(BIDPasswordService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    /**
     * The mail is sent as the only field, under the USR_EMAIL key, together with the current
     * session from the BID singleton. The outcome is posted later from the callback as
     * BIDForgotPasswordSuccessEvent or BIDForgotPasswordErrorEvent.
     */
    @Override
    public void forgotPassword(BIDCaptcha captcha, String userMail) {
        try {
            BIDField userMailField;
            userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);

            JSONObject jsonObject = new JSONObject();
            // Each put helper returns the object to go on with, so its result is reassigned at
            // every step.
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            // A captcha with no value is left out of the request.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                jsonObject = putCaptchaToJSONRequest(jsonObject, captcha);
            }
            jsonObject = putFieldsToJSONRequest(jsonObject, Collections.singletonList(userMailField));

            service.forgotPassword(jsonObject.toString(), new BIDCallback<BIDForgotPasswordResponse>() {
                @Override
                public void success(BIDForgotPasswordResponse forgotPasswordResponse, Response response) {
                    // The base callback handles the response first; getResponseStatus is read only
                    // after that.
                    super.success(forgotPasswordResponse, response);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        bus.post(new BIDForgotPasswordSuccessEvent());
                    } else {
                        // A non-OK status still comes with a response body, so the event carries
                        // that response's captcha value and field errors.
                        bus.post(new BIDForgotPasswordErrorEvent(getResponseStatus(), forgotPasswordResponse.getCaptcha(), forgotPasswordResponse.getFields()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    // With no response body there is nothing to read, so the captcha value is null
                    // and the field list is empty rather than null.
                    bus.post(new BIDForgotPasswordErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
                }
            });
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked to the caller; no error event is posted in that
            // case.
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs in two passes when isAccessTokenValidityAlreadyChecked is false. First the base manager
     * renews the access token if needed, and on success this method calls itself with true, which
     * skips renewal and sends the request. Example: changePassword(a, b, false) leads to renewal,
     * then to changePassword(a, b, true), then to the service call.
     */
    @Override
    public void changePassword(String newUserPassword, String newUserPasswordConfirmation, boolean isAccessTokenValidityAlreadyChecked) {
        if (!isAccessTokenValidityAlreadyChecked) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    changePassword(newUserPassword, newUserPasswordConfirmation, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // A failed renewal becomes a change-password error with the renewal status and
                    // no field errors, so subscribers handle one event type for every failure.
                    bus.post(new BIDChangePasswordErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                }
            });
        } else {
            try {
                BIDField userPasswordField;
                BIDField userPasswordConfirmationField;
                userPasswordField = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), newUserPassword);
                userPasswordConfirmationField = new BIDField(BIDFieldKey.USR_PASSWORD_CFM.toString(), newUserPasswordConfirmation);

                JSONObject jsonObject = new JSONObject();
                jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
                // The token is looked up for the current site code when the body is built, which
                // is after any renewal above. It goes in under its own key rather than through a
                // helper.
                jsonObject.put("accesstoken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                // Both values are sent unchanged; this code makes no local comparison of password
                // and confirmation.
                jsonObject = putFieldsToJSONRequest(jsonObject, Arrays.asList(userPasswordField, userPasswordConfirmationField));

                service.changePassword(jsonObject.toString(), new BIDCallback<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse changePasswordResponse, Response response) {
                        super.success(changePasswordResponse, response);
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            // The new password is stored for the session only when the BID
                            // singleton allows it. Storing happens before the success event is
                            // posted.
                            if (BID.getInstance().canSavePasswordForSession()) {
                                BID.getInstance().setUserPasswordForSession(newUserPassword);
                            }
                            bus.post(new BIDChangePasswordSuccessEvent());
                        } else {
                            bus.post(new BIDChangePasswordErrorEvent(getResponseStatus(), changePasswordResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // As with a non-OK status, subscribers get an empty field list, never
                        // null.
                        bus.post(new BIDChangePasswordErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
