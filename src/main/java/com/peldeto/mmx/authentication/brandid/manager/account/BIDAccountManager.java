/*
 * Builds JSON request bodies for account create, update, complete and activate operations, sends
 * them through the account service, and reports each outcome as an event on the default EventBus
 * rather than as a return value. Each public method adds, in order, the site code and culture, the
 * current session from the BID singleton, an action string and the field list, using helpers
 * inherited from BIDBaseManager. It then passes the serialized JSON to one of two private
 * handlers. Create, update and complete go through the service's createAccount call; activate goes
 * through validateAccount and posts activation-specific error events.
 */
package com.peldeto.mmx.authentication.brandid.manager.account;

import android.text.TextUtils;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDAccountErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDAccountResponseType;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDAccountSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDActivateAccountErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.account.BIDAccountResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDAccountService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDAccountManager extends BIDBaseManager implements IBIDAccountManager {

    /**
     * Performs the network calls for both handlers; set once in the constructor.
     */
    private BIDAccountService service;


    public BIDAccountManager(final BIDAccountService service) {
        this.service = service;
    }

    /**
     * The captcha is added only when it is non-null and its value is non-empty, so a null captcha
     * or one with an empty value produces a request without captcha data.
     */
    public void createAccount(BIDCaptcha captcha, List<BIDField> fieldList) {
        JSONObject request = new JSONObject();
        try {
            request = putSiteCodeAndCultureToJSONRequest(request);
            request = putSessionToJSONRequest(request, BID.getInstance().getCurrentSession());
            request = putActionToJSONRequest(request, "create");
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                request = putCaptchaToJSONRequest(request, captcha);
            }
            request = putFieldsToJSONRequest(request, fieldList);

            // Create, update and complete share this handler, so the response type is the only
            // thing that tells BIDAccountSuccessEvent subscribers which of them succeeded.
            handleCreateAccountApiCall(request, BIDAccountResponseType.CREATE);

        } catch (JSONException e) {
            // A JSONException from any builder step is rethrown unchecked, so no service call is
            // made and no event is posted.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the same request as createAccount but never adds a captcha, and uses the action
     * "update". Results arrive as BIDAccountSuccessEvent with UPDATE or as BIDAccountErrorEvent.
     */
    public void updateAccount(List<BIDField> fieldList) {
        JSONObject request = new JSONObject();
        try {
            request = putSiteCodeAndCultureToJSONRequest(request);
            request = putSessionToJSONRequest(request, BID.getInstance().getCurrentSession());
            request = putActionToJSONRequest(request, "update");
            request = putFieldsToJSONRequest(request, fieldList);

            handleCreateAccountApiCall(request, BIDAccountResponseType.UPDATE);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Identical to updateAccount except that the action is "complete" and success events carry
     * COMPLETE.
     */
    public void completeAccount(List<BIDField> fieldList) {
        JSONObject request = new JSONObject();
        try {
            request = putSiteCodeAndCultureToJSONRequest(request);
            request = putSessionToJSONRequest(request, BID.getInstance().getCurrentSession());
            request = putActionToJSONRequest(request, "complete");
            request = putFieldsToJSONRequest(request, fieldList);

            handleCreateAccountApiCall(request, BIDAccountResponseType.COMPLETE);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the action "update", like updateAccount, but through validateAccount and with ACTIVATE
     * as the response type. Its errors therefore arrive as BIDActivateAccountErrorEvent, which has
     * no captcha code.
     */
    @Override
    public void activateAccount(List<BIDField> fieldList) {
        JSONObject request = new JSONObject();
        try {
            request = putSiteCodeAndCultureToJSONRequest(request);
            request = putSessionToJSONRequest(request, BID.getInstance().getCurrentSession());
            request = putActionToJSONRequest(request, "update");
            request = putFieldsToJSONRequest(request, fieldList);

            handleActivateAccountApiCall(request, BIDAccountResponseType.ACTIVATE);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Only BIDResponseStatus.OK counts as success; any other status in a parsed response becomes
     * an activation error event carrying that response's field errors.
     */
    private void handleActivateAccountApiCall(JSONObject request, final BIDAccountResponseType accountResponseType) {
        this.service.validateAccount(request.toString(), new BIDCallbackImpl<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse response, BIDResponseStatus responseStatus) {
                // The base implementation runs before the check, and the check reads the status
                // through getResponseStatus rather than from the responseStatus argument.
                super.success(response, responseStatus);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    EventBus.getDefault().post(new BIDAccountSuccessEvent(accountResponseType));
                } else {
                    EventBus.getDefault().post(new BIDActivateAccountErrorEvent(getResponseStatus(), response.getFields()));
                }
            }

            @Override
            public void failure(BIDResponseStatus responseStatus) {
                super.failure(responseStatus);
                // failure receives no response object, so an empty field error list is sent
                // instead of response data.
                EventBus.getDefault().post(new BIDActivateAccountErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
            }
        }.getBIDGenericCallback());
    }

    /**
     * The status comparison reads getResponseStatus after the base success or failure handler has
     * run, the same way as in the activation handler.
     */
    private void handleCreateAccountApiCall(JSONObject request, final BIDAccountResponseType accountResponseType) {
        this.service.createAccount(request.toString(), new BIDCallbackImpl<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse accountResponse, BIDResponseStatus responseStatus) {
                super.success(accountResponse, responseStatus);
                if (this.getResponseStatus() == BIDResponseStatus.OK) {
                    EventBus.getDefault().post(new BIDAccountSuccessEvent(accountResponseType));
                } else {
                    // A non-OK status still comes with a parsed response, so its captcha value and
                    // field errors are forwarded in the error event.
                    EventBus.getDefault().post(new BIDAccountErrorEvent(this.getResponseStatus(), accountResponse.getCaptcha(), accountResponse.getFields()));
                }
            }

            @Override
            public void failure(BIDResponseStatus responseStatus) {
                super.failure(responseStatus);
                // A null captcha code together with an empty field error list marks a failure that
                // came with no response data.
                EventBus.getDefault().post(new BIDAccountErrorEvent(this.getResponseStatus(), null, new ArrayList<BIDFieldError>()));
            }
        }.getBIDGenericCallback());
    }
}
