/*
 * Builds JSON request bodies for account and social-login calls, sends them through
 * BIDAccountService, and turns each reply into an event posted on the Otto bus. Every public
 * method starts from an empty JSONObject, adds site code and culture first, then the keys for its
 * own call, and hands the object to a private handler. Each handler passes the JSON as a string
 * along with a callback. The callback's success branch checks the response status, and its failure
 * branch posts an error event with an empty field error list. Nothing is returned to callers, so
 * results arrive only through bus subscribers.
 */
package com.peldeto.mmx.brandid.manager.account;

import android.text.TextUtils;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDCallback;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.account.event.BIDAccountErrorEvent;
import com.peldeto.mmx.brandid.manager.account.event.BIDAccountResponseType;
import com.peldeto.mmx.brandid.manager.account.event.BIDAccountSuccessEvent;
import com.peldeto.mmx.brandid.manager.account.event.BIDActivateAccountErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateSuccessEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDFieldKey;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.account.BIDAccountResponse;
import com.peldeto.mmx.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.mmx.brandid.service.BIDAccountService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDAccountManager extends BIDBaseManager implements IBIDAccountManager {
    //region Fields
    private BIDAccountService service;
    /**
     * Bus that receives every success and error event this manager raises; a subscriber must be
     * registered on this same instance to see account results.
     */
    private Bus bus;
    //endregion

    //region Constructor
    public BIDAccountManager(BIDAccountService service, Bus bus) {
        // Both collaborators are set only here and never reassigned, so one manager always talks
        // to the same service and bus.
        this.service = service;
        this.bus = bus;
    }
    //endregion

    //region Public Methods
    @Override
    public void createAccount(BIDCaptcha captcha, List<BIDField> fieldList) {
        //Create a JSON object to send to the API
        JSONObject jsonObject = new JSONObject();

        // Site code and culture go in first, then session, action, captcha and fields. Each helper
        // returns the object to keep using, so its result must be reassigned.
        try {
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // The session is read from the BID singleton at call time, so the request carries
            // whatever session is current when createAccount runs.
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "create");
            // A captcha with no value is left out of the request.
            if (captcha != null && !TextUtils.isEmpty(captcha.getValue())) {
                // The whole captcha object is handed over; the check above guarantees it is not
                // null and has a non-empty value here.
                jsonObject = putCaptchaToJSONRequest(jsonObject, captcha);
            }
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            //Call the API
            handleCreateAccountApiCall(jsonObject, BIDAccountResponseType.CREATE);
        } catch(JSONException e) {
            // A JSONException from any helper is rethrown unchecked, so the caller gets a crash
            // and no request is sent.
            throw new RuntimeException(e);
        }
    }

    /**
     * This builds the same request as create, less the captcha, with the action "update", and it
     * is handled by the create handler under the UPDATE type.
     */
    @Override
    public void updateAccount(List<BIDField> fieldList) {
        //Create a JSON object to send to the API
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "update");
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            //Call the API
            handleCreateAccountApiCall(jsonObject, BIDAccountResponseType.UPDATE);
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same request shape as update but with the action "complete". The reply goes through the
     * create handler and is reported under the COMPLETE type, so a BIDAccountSuccessEvent tells
     * subscribers which of the calls succeeded.
     */
    @Override
    public void completeAccount(List<BIDField> fieldList) {
        //Create a JSON object to send to the API
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "complete");
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            //Call the API
            handleCreateAccountApiCall(jsonObject, BIDAccountResponseType.COMPLETE);
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the action "update" like updateAccount, but goes to service.validateAccount through
     * the activate handler, whose errors arrive as BIDActivateAccountErrorEvent rather than
     * BIDAccountErrorEvent.
     */
    @Override
    public void activateAccount(List<BIDField> fieldList) {
        //Create a JSON object to send to the API
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "update");
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            //Call the API
            handleActivateAccountApiCall(jsonObject, BIDAccountResponseType.ACTIVATE);
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //region Social Media
    public void setSocialID(String socialID, String socialMedia, String accountID, String accessToken) {
        //Create a JSON object to send to the API
        JSONObject jsonObject = new JSONObject();
        try {
            // The social keys go straight into the top-level JSON object rather than through a
            // field list, and no session or action is added.
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject.put(BIDFieldKey.USR_SOCIALID.toString(), socialID);
            jsonObject.put(BIDFieldKey.USR_ACCOUNTID.toString(), accountID);
            jsonObject.put(BIDFieldKey.USR_ACCESSTOKEN.toString(), accessToken);
            jsonObject.put(BIDFieldKey.USR_SOCIALMEDIA.toString(), socialMedia);

            //Call the API
            handleSetSocialIDApiCall(jsonObject);
        } catch (JSONException e) {
            // A JSONException is only printed here. The method returns without calling the API and
            // posts no event, unlike the account methods above, which rethrow.
            e.printStackTrace();
        }
    }

    public void checkSocialID(String socialID, String socialMedia) {
        //Create a JSON object to send to the API
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the social ID and network name are sent; the reply is an authenticate response,
            // handled in handleCheckSocialIDApiCall.
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject.put(BIDFieldKey.USR_SOCIALID.toString(), socialID);
            jsonObject.put(BIDFieldKey.USR_SOCIALMEDIA.toString(), socialMedia);

            //Call the API
            handleCheckSocialIDApiCall(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void createSocialAccount(String email, String password) {
        //Create a JSON object to send to the API
        try {
            //Create fields
            BIDField userMail = new BIDField(BIDFieldKey.USR_EMAIL.toString(), email);
            // The password argument is sent under the access token key.
            BIDField userToken = new BIDField(BIDFieldKey.USR_ACCESSTOKEN.toString(), password);
            List<BIDField> list = new ArrayList<>();

            list.add(userMail);
            list.add(userToken);

            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // The two values go in as a field list through putFieldsToJSONRequest, unlike
            // setSocialID and checkSocialID, which put keys directly; no session or action is
            // added.
            jsonObject = putFieldsToJSONRequest(jsonObject, list);

            //Call the API
            handleCreateSocialAccountApiCall(jsonObject);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion
    //endregion

    //region Private Methods

    private void handleActivateAccountApiCall(JSONObject jsonObject, BIDAccountResponseType type) {
        // Goes to validateAccount, not createAccount; the type argument is used only to build the
        // success event.
        service.validateAccount(jsonObject.toString(), new BIDCallback<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse accountResponse, BIDResponseStatus status) {
                super.success(accountResponse, status);
                // The choice reads getResponseStatus() after super.success has run, rather than
                // the status parameter, so whatever the base callback records decides between the
                // success and error events.
                if(getResponseStatus() == BIDResponseStatus.OK) {
                    //Post BIDAccountSuccessEvent Event
                    bus.post(new BIDAccountSuccessEvent(type));
                }
                else {
                    //Post BIDActivateAccountErrorEvent Event
                    bus.post(new BIDActivateAccountErrorEvent(getResponseStatus(), accountResponse.getFields()));
                }
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);
                //Post BIDActivateAccountErrorEvent Event
                bus.post(new BIDActivateAccountErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
            }
        });
    }

    private void handleCreateAccountApiCall(JSONObject jsonObject, final BIDAccountResponseType type) {
        // Unlike the other handlers, this builds a BIDCallbackImpl and gives the service the
        // object returned by getBIDGenericCallback(), not the callback itself.
        service.createAccount(jsonObject.toString(), new BIDCallbackImpl<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse accountResponse, BIDResponseStatus status) {
                super.success(accountResponse, status);
                if(getResponseStatus() == BIDResponseStatus.OK) {
                    //Post BIDAccountSuccessEvent Event
                    bus.post(new BIDAccountSuccessEvent(type));
                }
                else {
                    //Post BIDAccountErrorEvent Event
                    bus.post(new BIDAccountErrorEvent(getResponseStatus(), accountResponse.getCaptcha(), accountResponse.getFields()));
                }
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);
                //Post BIDAccountErrorEvent Event
                bus.post(new BIDAccountErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
            }
        }.getBIDGenericCallback());
    }


    //region Social Media
    private void handleSetSocialIDApiCall(JSONObject jsonObject){
        // Status errors from setSocialID are posted as BIDAccountErrorEvent, the same event type
        // that the create, update and complete calls use.
        service.setSocialID(jsonObject.toString(), new BIDCallback<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse accountResponse, BIDResponseStatus status) {
                super.success(accountResponse, status);
                if(getResponseStatus() == BIDResponseStatus.OK) {
                }
                else {
                    //Post BIDAccountErrorEvent Event
                    bus.post(new BIDAccountErrorEvent(getResponseStatus(), accountResponse.getCaptcha(), accountResponse.getFields()));
                }
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);
                //Post BIDAccountErrorEvent Event
                bus.post(new BIDAccountErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
            }
        });
    }

    private void handleCheckSocialIDApiCall(JSONObject jsonObject){
        // Success and status errors are reported as authenticate events carrying the session,
        // field errors and return code. A transport failure is instead posted as a
        // BIDAccountErrorEvent, so subscribers need both event types to see every outcome.
        service.checkSocialID(jsonObject.toString(), new BIDCallback<BIDAuthenticateResponse>() {
            @Override
            public void success(BIDAuthenticateResponse authenticateResponse, BIDResponseStatus status) {
                super.success(authenticateResponse, status);
                if(getResponseStatus() == BIDResponseStatus.OK) {
                    //Post BIDAuthenticateSuccessEvent Event
                    bus.post(new BIDAuthenticateSuccessEvent());
                }
                else {
                    //Post BIDAuthenticateErrorEvent Event
                    bus.post(new BIDAuthenticateErrorEvent(getResponseStatus(), authenticateResponse.getSession(), authenticateResponse.getFields(), authenticateResponse.getReturnCode()));
                }
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);
                //Post BIDAccountErrorEvent Event
                bus.post(new BIDAccountErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
            }
        });
    }

    private void handleCreateSocialAccountApiCall(JSONObject jsonObject) {
        // Status errors carry the response's captcha and fields; transport failures carry a null
        // captcha and an empty list, both as BIDAccountErrorEvent.
        service.createSocialAccount(jsonObject.toString(), new BIDCallback<BIDAccountResponse>() {
            @Override
            public void success(BIDAccountResponse accountResponse, BIDResponseStatus status) {
                super.success(accountResponse, status);
                if(getResponseStatus() == BIDResponseStatus.OK) {
                }
                else {
                    //Post BIDAccountErrorEvent Event
                    bus.post(new BIDAccountErrorEvent(getResponseStatus(), accountResponse.getCaptcha(), accountResponse.getFields()));
                }
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);
                //Post BIDAccountErrorEvent Event
                bus.post(new BIDAccountErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>()));
            }
        });
    }

    //endregion
    //endregion
}
