package com.peldeto.mmx.authentication.brandid.manager.mail;

import android.text.TextUtils;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDChangeMailErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDChangeMailSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDSendActivationMailRequestErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDSendActivationMailRequestSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldKey;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.authentication.brandid.response.mail.BIDActivationMailRequestResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDMailService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This manager allows changing the email address and sending an activation mail.
 */
public class BIDMailManager extends BIDBaseManager implements IBIDMailManager {

    private BIDMailService service;

    public BIDMailManager(BIDMailService service) {
        this.service = service;
    }

    /**
     * This method allows changing the email address.
     * When the access token has not been checked yet, it is renewed if needed
     * and the request is sent again.
     *
     * <p>
     * The following events are sent:
     * <ul>
     * <li>{@code BIDChangeMailSuccessEvent}: when the mail is changed.</li>
     * <li>{@code BIDChangeMailErrorEvent}:
     * When certain fields have invalid values or when an error
     * occurs.</li>
     * </ul>
     * </p>
     *
     * @param userMail the new user mail
     * @param userMailConfirmation the user mail confirmation
     * @param accessTokenChecked whether the access token has already been checked
     */
    @Override
    public void changeMail(final String userMail, final String userMailConfirmation, boolean accessTokenChecked) {
        if (!accessTokenChecked) {
            // The request is sent only after the token step; the callback calls changeMail again
            // with true, so the renewal runs only once per call.
            super.renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    changeMail(userMail, userMailConfirmation, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus status) {
                    // When token renewal fails, an empty list is sent instead of null, so
                    // subscribers can loop over the fields without a null check.
                    EventBus.getDefault().post(new BIDChangeMailErrorEvent(status, new ArrayList<BIDFieldError>()));
                }
            });
        } else {
            try {

                BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);
                BIDField userMailConfirmationField = new BIDField(BIDFieldKey.USR_EMAIL_CFM.toString(), userMailConfirmation);

                // The site code and culture go in first; each helper returns the object that the
                // next step builds on.
                JSONObject jsonRequest = putSiteCodeAndCultureToJSONRequest(new JSONObject());
                // The access token is read only here, after renewal, so the request uses the
                // renewed token.
                jsonRequest.put("accessToken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                jsonRequest = putFieldsToJSONRequest(jsonRequest, Arrays.asList(userMailField, userMailConfirmationField));

                service.changeMail(jsonRequest.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse bidBaseFieldErrorResponse, BIDResponseStatus status) {
                        super.success(bidBaseFieldErrorResponse, status);
                        // Calling super.success first sets getResponseStatus(), and this check
                        // depends on it; a response that arrives but is not OK is still reported
                        // as an error with the server's field errors.
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            EventBus.getDefault().post(new BIDChangeMailSuccessEvent());
                        } else {
                            EventBus.getDefault().post(new BIDChangeMailErrorEvent(getResponseStatus(), bidBaseFieldErrorResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus status) {
                        super.failure(status);
                        // Uses getResponseStatus() as set by super.failure, not the status
                        // argument, so the call to super must stay first.
                        EventBus.getDefault().post(new BIDChangeMailErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                }.getBIDGenericCallback());

            } catch (JSONException e) {
                // JSONException is wrapped unchecked, so a JSON build failure throws to the caller
                // and no event is posted.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * This method enables sending an activation mail to the specified email address.
     * The request uses the current session. When a captcha with a value is given,
     * it is added to the request.
     * <p>
     * The following events are sent:
     * <ul>
     * <li>{@code BIDSendActivationMailRequestSuccessEvent}: when the request succeeds.</li>
     * <li>{@code BIDSendActivationMailRequestErrorEvent}:
     * When certain fields have invalid values or when an error occurs. It carries the captcha
     * and the fields returned by the server.</li>
     * </ul>
     * <p>
     *
     * @param captcha  captcha data
     * @param email Email of user
     *
     */
    @Override
    public void sendActivationMailRequest(BIDCaptcha captcha, String email) {
        try {
            BIDField emailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(),  email);

            JSONObject jsonRequest = putSiteCodeAndCultureToJSONRequest(new JSONObject());
            // Unlike changeMail, this request uses the current session and not an access token, so
            // there is no token renewal step here.
            jsonRequest = putSessionToJSONRequest(jsonRequest, BID.getInstance().getCurrentSession());
            // A null captcha or one with an empty value is left out, so the request is sent
            // without a captcha.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                jsonRequest = putCaptchaToJSONRequest(jsonRequest, captcha);
            }
            jsonRequest = putFieldsToJSONRequest(jsonRequest, Collections.singletonList(emailField));

            service.activationMailRequest(jsonRequest.toString(), new BIDCallbackImpl<BIDActivationMailRequestResponse>() {
                @Override
                public void success(BIDActivationMailRequestResponse bidActivationMailRequestResponse, BIDResponseStatus status) {
                    super.success(bidActivationMailRequestResponse, status);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        EventBus.getDefault().post(new BIDSendActivationMailRequestSuccessEvent());
                    } else {
                        // The error event carries the captcha the server returned, so the UI can
                        // show a new challenge.
                        EventBus.getDefault().post(new BIDSendActivationMailRequestErrorEvent(getResponseStatus(), bidActivationMailRequestResponse.getCaptcha(), bidActivationMailRequestResponse.getFields()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus status) {
                    super.failure(status);
                    // On transport failure there is no response, so the captcha is null and the
                    // field list is empty; subscribers must handle a null captcha.
                    EventBus.getDefault().post(new BIDSendActivationMailRequestErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
