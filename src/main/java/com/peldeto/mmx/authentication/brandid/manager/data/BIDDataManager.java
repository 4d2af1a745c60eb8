/*
 * Checks, reads and updates user field data through the data service and posts every outcome as an
 * event on the default EventBus. Each operation builds a JSON request with the site code, the
 * culture and the field list; getData and updateData also add a token. Before sending, getData and
 * updateData may call the inherited renewAccessTokenIfNeeded; when renewal succeeds, they call
 * themselves again with the renewed flag set to true, so the second pass skips renewal and sends
 * the request. checkData sends no token and does no renewal.
 */
package com.peldeto.mmx.authentication.brandid.manager.data;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDGetDataErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDGetDataSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDInvalidDataEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDUpdateDataSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDValidDataEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDDataService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BIDDataManager
 */
public class BIDDataManager extends BIDBaseManager implements IBIDDataManager {

    /**
     * Performs all three network calls; set once in the constructor.
     */
    private BIDDataService service;

    public BIDDataManager(BIDDataService service) {
        this.service = service;
    }

    /**
     * Sends no token, so the call does not depend on the access token. On OK the response fields
     * go out in BIDValidDataEvent. A non-OK status sends them in BIDInvalidDataEvent, and a
     * failure sends an empty list.
     */
    @Override
    public void checkData(List<BIDField> fields) {
        JSONObject request = new JSONObject();
        try {
            request = putSiteCodeAndCultureToJSONRequest(request);
            request = putFieldsToJSONRequest(request, fields);
            this.service.checkData(request.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                @Override
                public void success(BIDFieldErrorResponse fieldErrorResponse, BIDResponseStatus responseStatus) {
                    super.success(fieldErrorResponse, responseStatus);
                    if (this.getResponseStatus() == BIDResponseStatus.OK) {
                        EventBus.getDefault().post(new BIDValidDataEvent(fieldErrorResponse.getFields()));
                    } else {
                        EventBus.getDefault().post(new BIDInvalidDataEvent(this.getResponseStatus(), fieldErrorResponse.getFields()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    EventBus.getDefault().post(new BIDInvalidDataEvent(this.getResponseStatus(), new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());


        } catch (JSONException e) {
            // A JSONException while the request is being built is rethrown unchecked, so no
            // service call is made.
            throw new RuntimeException(e);
        }
    }

    /**
     * Renewal runs only when accessTokenRenewed and isForSubscription are both false. For example,
     * getData(fields, false, false) asks for renewal and, on success, calls getData(fields, true,
     * false), which takes the request branch. getData(fields, false, true) skips renewal and sends
     * the site code token instead.
     */
    @Override
    public void getData(final List<BIDField> fields, final boolean accessTokenRenewed, final boolean isForSubscription) {
        if (!accessTokenRenewed && !isForSubscription) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    getData(fields, true, isForSubscription);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // A renewal error ends the call here: the data request is never sent, and
                    // subscribers receive the renewal status.
                    EventBus.getDefault().post(new BIDGetDataErrorEvent(responseStatus));

                }
            });
        } else {
            JSONObject request = new JSONObject();
            try {
                request = putSiteCodeAndCultureToJSONRequest(request);
                // In a subscription context the site code token is sent instead of the access token.
                if (isForSubscription) {
                    request.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));
                } else {
                    // The token is looked up when the request is built, after any renewal has run,
                    // and is keyed by the current site code.
                    request.put("token", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                }


                request = putFieldsToJSONRequest(request, fields);

                this.service.getData(request.toString(), new BIDCallbackImpl<BIDFieldResponse>() {
                    @Override
                    public void success(BIDFieldResponse fieldResponse, BIDResponseStatus responseStatus) {
                        super.success(fieldResponse, responseStatus);
                        if (this.getResponseStatus() == BIDResponseStatus.OK) {
                            // Success carries the returned field list. Both error paths carry only
                            // a status, with no field errors, unlike the events from updateData.
                            EventBus.getDefault().post(new BIDGetDataSuccessEvent(fieldResponse.getFieldList()));
                        } else {
                            EventBus.getDefault().post(new BIDGetDataErrorEvent(this.getResponseStatus()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus responseStatus) {
                        super.failure(responseStatus);
                        EventBus.getDefault().post(new BIDGetDataErrorEvent(this.getResponseStatus()));
                    }
                }.getBIDGenericCallback());


            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Follows the same renewal pattern as getData but has no subscription path: a call with
     * accessTokenRenewed false always goes through renewAccessTokenIfNeeded first, and its success
     * callback calls back in with true.
     */
    @Override
    public void updateData(final List<BIDField> fields, final boolean accessTokenRenewed) {
        if (!accessTokenRenewed) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    updateData(fields, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // A renewal error is reported as an update error with an empty field list, so
                    // subscribers see one event type for both causes.
                    EventBus.getDefault().post(new BIDUpdateDataErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));

                }
            });
        } else {
            JSONObject request = new JSONObject();
            try {
                request = putSiteCodeAndCultureToJSONRequest(request);
                // Unlike getData, which puts the token in directly, this request gets its token
                // from the inherited putAccessToken helper.
                request = putAccessToken(request);
                request = putFieldsToJSONRequest(request, fields);

                this.service.updateData(request.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse fieldErrorResponse, BIDResponseStatus responseStatus) {
                        super.success(fieldErrorResponse, responseStatus);
                        if (this.getResponseStatus() == BIDResponseStatus.OK) {
                            EventBus.getDefault().post(new BIDUpdateDataSuccessEvent());
                        } else {
                            // A non-OK status forwards the field errors from the response.
                            EventBus.getDefault().post(new BIDUpdateDataErrorEvent(this.getResponseStatus(), fieldErrorResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus responseStatus) {
                        super.failure(responseStatus);
                        // failure receives no response, so an empty list is sent as the field
                        // errors.
                        EventBus.getDefault().post(new BIDUpdateDataErrorEvent(this.getResponseStatus(), new ArrayList<BIDFieldError>()));
                    }
                }.getBIDGenericCallback());


            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
