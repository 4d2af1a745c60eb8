/*
 * Sends forgot-password and change-password requests through BIDPasswordService and reports their
 * outcomes by posting events on the default EventBus. Both methods build a JSON body with
 * base-manager helpers and rethrow any JSONException as a RuntimeException. Each hands the service
 * a BIDCallbackImpl whose success branch picks a success or error event by response status.
 * changePassword runs in two passes: without a token it first calls renewAccessTokenIfNeeded, then
 * re-enters itself with withAccessToken set to true.
 */
package com.peldeto.mmx.authentication.brandid.manager.password;

import android.text.TextUtils;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.password.event.BIDChangePasswordErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.password.event.BIDChangePasswordSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.password.event.BIDForgotPasswordErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.password.event.BIDForgotPasswordSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldKey;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.authentication.brandid.response.password.BIDForgotPasswordResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDPasswordService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDPasswordManager extends BIDBaseManager implements IBIDPasswordManager {

    private BIDPasswordService service;

    public BIDPasswordManager(BIDPasswordService service) {
        this.service = service;
    }

    @Override
    public void forgotPassword(final BIDCaptcha captcha,
                               String email) {

        try {

            // The email is sent as a single field keyed by USR_EMAIL, not as a top-level key of
            // the body.
            final BIDField bidField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), email);
            JSONObject requestContent = putSiteCodeAndCultureToJSONRequest(new JSONObject());
            // The session is read from the BID singleton at call time, so the body holds whichever
            // session is current when forgotPassword runs.
            requestContent = putSessionToJSONRequest(requestContent, BID.getInstance().getCurrentSession());

            // A captcha is added only when the object exists and its value is non-empty. A first
            // attempt with a null captcha therefore sends no captcha entry.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                requestContent = putCaptchaToJSONRequest(requestContent, captcha);
            }

            requestContent = putFieldsToJSONRequest(requestContent, Collections.singletonList(bidField));

            service.forgotPassword(requestContent.toString(), new BIDCallbackImpl<BIDForgotPasswordResponse>() {
                @Override
                public void success(BIDForgotPasswordResponse bidForgotPasswordResponse, BIDResponseStatus status) {
                    super.success(bidForgotPasswordResponse, status);

                    // Any status other than OK, even on the success path, becomes an error event.
                    // It carries the captcha and field errors from the response so the caller can
                    // show them and retry.
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        EventBus.getDefault().post(new BIDForgotPasswordSuccessEvent());
                    } else {
                        EventBus.getDefault().post(
                                new BIDForgotPasswordErrorEvent(getResponseStatus(),
                                        bidForgotPasswordResponse.getCaptcha(),
                                        bidForgotPasswordResponse.getFields()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus bidResponseStatus) {
                    super.failure(bidResponseStatus);

                    // A failure has no response body, so the event gets a null captcha code and an
                    // empty, never null, field list.
                    EventBus.getDefault().post(new BIDForgotPasswordErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            // Errors while building the body are rethrown unchecked to the caller at once, and no
            // event is posted for them.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void changePassword(final String newUserPassword,
                               final String newUserPasswordConfirmation,
                               boolean withAccessToken) {

        // First pass: the request waits until the token check reports back through the listener.
        if (!withAccessToken) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    // Re-entering with true skips the renewal branch, so this recursion goes at
                    // most one level deep.
                    changePassword(newUserPassword, newUserPasswordConfirmation, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // A token failure ends the operation here, with the renewal status and no
                    // field errors.
                    EventBus.getDefault().post(new BIDChangePasswordErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                }
            });
        } else {

            try {

                final BIDField newPasswordField = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), newUserPassword);
                // Both values are sent as separate fields with no local check that they match. Any
                // mismatch reported by the response arrives as field errors in the error event.
                final BIDField newPasswordConfirmationField = new BIDField(BIDFieldKey.USR_PASSWORD_CFM.toString(), newUserPasswordConfirmation);

                JSONObject requestContent = putSiteCodeAndCultureToJSONRequest(new JSONObject());
                // The token for the current site code is added directly under the literal key
                // accesstoken, not through a helper.
                requestContent.put("accesstoken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                requestContent = putFieldsToJSONRequest(requestContent, Arrays.asList(newPasswordField, newPasswordConfirmationField));

                service.changePassword(requestContent.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse bidFieldErrorResponse, BIDResponseStatus status) {
                        super.success(bidFieldErrorResponse, status);

                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            // The new password is stored for the session only when the BID
                            // singleton allows it. It is stored before the success event is
                            // posted, so subscribers see the stored value.
                            if (BID.getInstance().canSavePasswordForSession()) {
                                BID.getInstance().setUserPasswordForSession(newUserPassword);
                            }
                            EventBus.getDefault().post(new BIDChangePasswordSuccessEvent());
                        } else {
                            EventBus.getDefault().post(new BIDChangePasswordErrorEvent(getResponseStatus(), bidFieldErrorResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus bidResponseStatus) {
                        super.failure(bidResponseStatus);

                        // A transport failure carries the callback status with an empty field
                        // list, as in the token-error branch.
                        EventBus.getDefault().post(new BIDChangePasswordErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                }.getBIDGenericCallback());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
