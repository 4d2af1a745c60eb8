package com.peldeto.brandid.manager.account;

import android.text.TextUtils;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.account.event.BIDAccountErrorEvent;
import com.peldeto.brandid.manager.account.event.BIDAccountResponseType;
import com.peldeto.brandid.manager.account.event.BIDAccountSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.account.BIDAccountResponse;
import com.peldeto.brandid.service.BIDAccountService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementation of the BrandID account management API.
 */
public class BIDAccountManager extends BIDBaseManager implements IBIDAccountManager {

    private BIDAccountService service;
    private Bus bus;

    /**
     * Default constructor.
     *
     * @param service The BrandID account service
     * @param bus     The event bus
     */
    public BIDAccountManager(BIDAccountService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    /**
     * Makes a request to create a BrandID account using the data contained in the field list.
     *
     * <p>
     * The current session is sent with the request.
     * </p>
     *
     * @param captcha   The captcha object
     * @param fieldList The list of user field data
     */
    @Override
    public void createAccount(final BIDCaptcha captcha, final List<BIDField> fieldList) {
        // Every JSONException from building the request is rethrown unchecked, so callers get no
        // error event on the bus when the request cannot be built.
        try {
            JSONObject jsonObject = new JSONObject();
            // Each put helper returns the object to use next, so every step reassigns jsonObject
            // rather than relying on in-place changes.
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // The session is whatever BID currently holds; getCaptcha stores a new one on success,
            // so fetching a captcha first changes what is sent here.
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            // The action string is the only thing in the body that tells create, update and
            // complete apart, because all three go through the same service call.
            jsonObject = putActionToJSONRequest(jsonObject, "create");
            // A captcha with no value is left out of the request.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                jsonObject = putCaptchaToJSONRequest(jsonObject, captcha);
            }
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            // The response type only labels the success event; it is not sent to the back-end.
            handleCreateAccountApiCall(jsonObject, BIDAccountResponseType.CREATE);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes a request to update an existing BrandID account using the data contained in the field list.
     *
     * @param fieldList The list of user field data
     */
    @Override
    public void updateAccount(final List<BIDField> fieldList) {
        // Same request shape as createAccount except for the action string; no captcha is
        // involved.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "update");
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            handleCreateAccountApiCall(jsonObject, BIDAccountResponseType.UPDATE);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes a request to complete an existing BrandID account using the data contained in the field list.
     *
     * @param fieldList The list of user field data
     */
    @Override
    public void completeAccount(final List<BIDField> fieldList) {
        // Same request shape as updateAccount except for the action string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "complete");
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            handleCreateAccountApiCall(jsonObject, BIDAccountResponseType.COMPLETE);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Effectively calls the account API; the action in the request tells create, update and complete apart.
     *
     * @param requestJson The request JSON
     * @param type        The account response type
     */
    private void handleCreateAccountApiCall(final JSONObject requestJson, final BIDAccountResponseType type) {
        // Every outcome posts exactly one event on the bus: a success event, or an error event for
        // a non-OK status or a transport failure.
        service.createAccount(requestJson.toString(), new BIDCallback<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse accountResponse, Response response) {
                // The super call must come first, because getResponseStatus() below reads the
                // status it records from the response.
                super.success(accountResponse, response);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    bus.post(new BIDAccountSuccessEvent(type));
                } else {
                    // A non-OK body still carries the captcha and field data, so they are
                    // forwarded for the caller to display.
                    bus.post(new BIDAccountErrorEvent(getResponseStatus(), accountResponse.getCaptcha(), accountResponse.getFields()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // With no response body, the error event gets a null captcha code and an empty,
                // non-null field list, so subscribers can iterate without a null check.
                bus.post(new BIDAccountErrorEvent(getResponseStatus(), null, new ArrayList<>()));
            }
        });
    }
}
