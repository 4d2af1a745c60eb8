/*
 * Builds JSON request bodies for three social-account operations and sends each one as a string
 * through the injected service: creating an account, checking a social id, and linking a social id
 * to an account. Results are reported as events on the default EventBus. Each public method starts
 * from the site code and culture added by the base class, adds its own keys, then hands the object
 * to a private handler. Each handler posts a success event when the status after the base callback
 * is OK, and an error event otherwise or on failure. A JSONException while building is only
 * logged, so no request is sent and no event is posted.
 */
package com.peldeto.mmx.authentication.brandid.manager.social;

import android.util.Log;

import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.social.event.BIDCheckSocialIdErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.social.event.BIDCheckSocialIdSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.social.event.BIDCreateSocialAccountErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.social.event.BIDCreateSocialAccountSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.social.event.BIDSetSocialAccountErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.social.event.BIDSetSocialAccountSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldKey;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.social.BIDCheckSocialIdResponse;
import com.peldeto.mmx.authentication.brandid.response.social.BIDCreateSocialAccountResponse;
import com.peldeto.mmx.authentication.brandid.response.social.BIDSetSocialAccountResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDSocialService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDSocialManager extends BIDBaseManager implements IBIDSocialManager {
    private BIDSocialService service;

    public BIDSocialManager(BIDSocialService service) {
        this.service = service;
    }

    /**
     * To create a BrandID social account
     *
     * @param customerEmail    : Email of the customer
     * @param customerPassword : Password of the customer
     */
    @Override
    public void createSocialAccount(String customerEmail, String customerPassword) {
        try {
            // Email and password are wrapped as BIDField entries and written by
            // putFieldsToJSONRequest, unlike the other two methods, which put their keys directly
            // on the object.
            BIDField bidField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), customerEmail);
            BIDField bidField1 = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), customerPassword);
            List<BIDField> bidFieldList = new ArrayList<>();
            bidFieldList.add(bidField);
            bidFieldList.add(bidField1);
            // Nested calls run innermost first: site code and culture are added to the new object,
            // then the two fields, and only then is the API call made.
            handleCreateSocialAccountApiCall(putFieldsToJSONRequest(putSiteCodeAndCultureToJSONRequest(new JSONObject()), bidFieldList));
        } catch (JSONException exception) {
            // When building fails, the call ends here, so neither a create success event nor a
            // create error event is posted.
            Log.e("Exception", "JSONException:" + exception.getMessage());
        }
    }

    /**
     * Checks whether the given social media id is associated with a BrandID account.
     * On success the accountId and the fields of the associated account are posted.
     *
     * @param socialId    : socialId associated with the social account.
     * @param socialMedia : social media portal (Google, facebook, twitter, etc)
     */
    @Override
    public void checkSocialID(String socialId, String socialMedia) {
        // The object is created before the try and then replaced by whatever
        // putSiteCodeAndCultureToJSONRequest returns. Later puts go to that returned object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // With org.json, putting a null socialId or socialMedia removes that key instead of
            // sending a null value.
            jsonObject.put(BIDFieldKey.USR_SOCIALID.toString(), socialId);
            jsonObject.put(BIDFieldKey.USR_SOCIALMEDIA.toString(), socialMedia);
            // The request holds site code, culture, social id and social media. Without these, the
            // service call is still made with whatever the object contains.
            handleCheckSocialIDApiCall(jsonObject);
        } catch (JSONException exception) {
            Log.e("Exception", "JSONException:" + exception.getMessage());
        }
    }

    /**
     * Associates a social media id with an existing BrandID account.
     *
     * @param socialId    Id associated with the social account.
     * @param socialMedia Social media portal (Google, facebook, twitter, etc).
     * @param accountId   BrandID account associated with the social account.
     * @param accessToken Access token of social media.
     * @param consumerKey Consumer key of the social login.
     */
    @Override
    public void setSocialID(String socialId, String socialMedia, String accountId, String accessToken, String consumerKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same pattern as checkSocialID, plus account id, access token and consumer key, five
            // keys in all. A JSONException from any put stops the request before it is sent.
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject.put(BIDFieldKey.USR_SOCIALID.toString(), socialId);
            jsonObject.put(BIDFieldKey.USR_ACCOUNTID.toString(), accountId);
            jsonObject.put(BIDFieldKey.USR_ACCESSTOKEN.toString(), accessToken);
            jsonObject.put(BIDFieldKey.USR_SOCIALMEDIA.toString(), socialMedia);
            jsonObject.put(BIDFieldKey.USR_CONSUMERKEY.toString(), consumerKey);
            handleSetSocialIDApiCall(jsonObject);
        } catch (JSONException exception) {
            Log.e("Exception", "JSONException:" + exception.getMessage());
        }
    }

    // Handles BrandID CreateSocialAccount Api call.
    private void handleCreateSocialAccountApiCall(JSONObject jsonObject) {
        // The JSON object is serialized to a string once here, because the service takes the
        // request body as a string rather than as a JSONObject.
        service.createSocialAccount(jsonObject.toString(), new BIDCallbackImpl<BIDCreateSocialAccountResponse>() {
            @Override
            public void success(BIDCreateSocialAccountResponse bidCreateSocialAccountResponse, BIDResponseStatus bidResponseStatus) {
                super.success(bidCreateSocialAccountResponse, bidResponseStatus);
                // The check uses getResponseStatus() after super.success has run, not the
                // bidResponseStatus parameter, so the decision follows what the base callback
                // recorded.
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    EventBus.getDefault().post(new BIDCreateSocialAccountSuccessEvent(bidCreateSocialAccountResponse.getAccountId()));
                } else {
                    // A non-OK reply still passes the response's account id into the error event,
                    // so subscribers may receive an id even on error.
                    EventBus.getDefault().post(new BIDCreateSocialAccountErrorEvent(getResponseStatus(), bidCreateSocialAccountResponse.getAccountId()));
                }
            }

            @Override
            public void failure(BIDResponseStatus bidResponseStatus) {
                super.failure(bidResponseStatus);
                // The failure path has no response object, so the account id in the error event is
                // null.
                EventBus.getDefault().post(new BIDCreateSocialAccountErrorEvent(getResponseStatus(), null));
            }
        }.getBIDGenericCallback());
    }

    // Handles BrandID SetSocialID Api call.
    private void handleSetSocialIDApiCall(JSONObject jsonObject) {
        service.setSocialID(jsonObject.toString(), new BIDCallbackImpl<BIDSetSocialAccountResponse>() {
            @Override
            public void success(BIDSetSocialAccountResponse bidSetSocialAccountResponse, BIDResponseStatus bidResponseStatus) {
                super.success(bidSetSocialAccountResponse, bidResponseStatus);
                // The success event carries nothing; subscribers learn only that the link request
                // returned OK.
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    EventBus.getDefault().post(new BIDSetSocialAccountSuccessEvent());
                } else {
                    EventBus.getDefault().post(new BIDSetSocialAccountErrorEvent(getResponseStatus()));
                }
            }

            @Override
            public void failure(BIDResponseStatus bidResponseStatus) {
                super.failure(bidResponseStatus);
                EventBus.getDefault().post(new BIDSetSocialAccountErrorEvent(getResponseStatus()));
            }
        }.getBIDGenericCallback());
    }

    // Handles BrandID CheckSocialID Api call.
    private void handleCheckSocialIDApiCall(JSONObject jsonObject) {
        service.checkSocialID(jsonObject.toString(), new BIDCallbackImpl<BIDCheckSocialIdResponse>() {
            @Override
            public void success(BIDCheckSocialIdResponse bidSocialIdResponse, BIDResponseStatus bidResponseStatus) {
                super.success(bidSocialIdResponse, bidResponseStatus);
                if (getResponseStatus() == BIDResponseStatus.OK) {
                    // On OK, the event carries the matched account id together with that account's
                    // field list, both taken straight from the response.
                    EventBus.getDefault().post(new BIDCheckSocialIdSuccessEvent(bidSocialIdResponse.getAccountId(), bidSocialIdResponse.getFieldList()));
                } else {
                    // As with creation, a non-OK reply keeps the response's account id, while the
                    // failure path below passes null.
                    EventBus.getDefault().post(new BIDCheckSocialIdErrorEvent(getResponseStatus(), bidSocialIdResponse.getAccountId()));
                }
            }

            @Override
            public void failure(BIDResponseStatus bidResponseStatus) {
                super.failure(bidResponseStatus);
                EventBus.getDefault().post(new BIDCheckSocialIdErrorEvent(getResponseStatus(), null));
            }
        }.getBIDGenericCallback());
    }
}
