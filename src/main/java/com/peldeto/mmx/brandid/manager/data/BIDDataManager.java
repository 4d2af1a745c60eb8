/*
 * Sends field lists to the data service as JSON strings and turns each reply into a bus event.
 * Each request body gets the site code and culture first, then any token, then the fields, through
 * the base-manager helpers. getData and updateData can first run renewAccessTokenIfNeeded and then
 * call themselves again with the checked flag set to true. checkData sends no token. Results reach
 * callers only through posted events: valid or invalid events for checks, and success or error
 * events for reads and updates.
 */
package com.peldeto.mmx.brandid.manager.data;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.data.event.BIDGetDataErrorEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDGetDataSuccessEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDInvalidDataEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDUpdateDataErrorEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDUpdateDataSuccessEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDValidDataEvent;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.brandid.response.data.BIDFieldResponse;
import com.peldeto.mmx.brandid.service.BIDDataService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link IBIDDataManager}.
 */
public class BIDDataManager extends BIDBaseManager implements IBIDDataManager {

    private BIDDataService service;
    private Bus bus;

    public BIDDataManager(BIDDataService dataService, Bus bus) {
        this.service = dataService;
        this.bus = bus;
    }

    /**
     * No token is added, so a check sends only the site code, culture and fields.
     */
    @Override
    public void checkData(final List<BIDField> fieldList) {
        try {
            JSONObject json = new JSONObject();
            json = putSiteCodeAndCultureToJSONRequest(json);
            json = putFieldsToJSONRequest(json, fieldList);

            service.checkData(json.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                @Override
                public void success(BIDFieldErrorResponse dataResponse, BIDResponseStatus responseStatus) {
                    super.success(dataResponse, responseStatus);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        // On OK, the per-field statuses from the response are posted as a
                        // valid-data event. Any other status posts them as an invalid-data event.
                        bus.post(new BIDValidDataEvent(dataResponse.getFields()));
                    } else {
                        bus.post(new BIDInvalidDataEvent(getResponseStatus(), dataResponse.getFields()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    // A transport failure has no response body, so an empty list is passed instead
                    // of null. Subscribers can iterate the errors without a null check.
                    bus.post(new BIDInvalidDataEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());

        } catch (JSONException e) {
            // A JSONException from building the body is rethrown unchecked before the service is
            // called, so no event is posted in that case.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void getData(final List<BIDField> fieldList, final boolean isAccessTokenValidityAlreadyChecked, final boolean isForSubscription) {
        // Renewal runs only for a non-subscription call whose token is not yet checked. For
        // example, getData(list, false, false) renews first; onAccessTokenSuccess then calls
        // getData(list, true, false), which takes the else branch, so there is at most one
        // re-entry.
        if (!isAccessTokenValidityAlreadyChecked && !isForSubscription) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    getData(fieldList, true, isForSubscription);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // On a token error the data request is never sent; the caller gets only this
                    // error event.
                    bus.post(new BIDGetDataErrorEvent(responseStatus));
                }
            });
        } else {
            try {

                JSONObject json = new JSONObject();
                json = putSiteCodeAndCultureToJSONRequest(json);

                // Subscription reads skip renewal and send the token stored for the current site
                // code instead of the access token. Both go under the key "token".
                if (isForSubscription) {
                    json.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));
                } else {
                    json.put("token", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                }

                json = putFieldsToJSONRequest(json, fieldList);

                service.getData(json.toString(), new BIDCallbackImpl<BIDFieldResponse>() {
                    @Override
                    public void success(BIDFieldResponse dataResponse, BIDResponseStatus responseStatus) {
                        super.success(dataResponse, responseStatus);
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            bus.post(new BIDGetDataSuccessEvent(dataResponse.getFieldList()));
                        } else {
                            bus.post(new BIDGetDataErrorEvent(getResponseStatus()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus responseStatus) {
                        super.failure(responseStatus);
                        bus.post(new BIDGetDataErrorEvent(getResponseStatus()));
                    }
                }.getBIDGenericCallback());

            } catch (JSONException e) {
                // As in checkData, a JSON build error surfaces as a RuntimeException with no event
                // posted.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void updateData(final List<BIDField> fieldList, final boolean isAccessTokenValidityAlreadyChecked) {
        if (!isAccessTokenValidityAlreadyChecked) {
            renewAccessTokenIfNeeded(new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    updateData(fieldList, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // A token error becomes an update error with an empty field-error list, and
                    // the update request is not sent.
                    bus.post(new BIDUpdateDataErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                }
            });
        } else {
            try {
                JSONObject json = new JSONObject();
                json = putSiteCodeAndCultureToJSONRequest(json);
                // Updates send the access token under the key "accessToken", unlike the "token"
                // key that getData uses.
                json.put("accessToken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                json = putFieldsToJSONRequest(json, fieldList);

                service.updateData(json.toString(), new BIDCallbackImpl<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse updateDataResponse, BIDResponseStatus responseStatus) {
                        super.success(updateDataResponse, responseStatus);
                        // Success is decided from the responseStatus argument, and that same value
                        // goes into the error event along with the per-field errors from the
                        // response.
                        if (responseStatus == BIDResponseStatus.OK) {
                            bus.post(new BIDUpdateDataSuccessEvent());
                        } else {
                            bus.post(new BIDUpdateDataErrorEvent(responseStatus, updateDataResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(BIDResponseStatus responseStatus) {
                        super.failure(responseStatus);
                        // A transport failure posts the argument status with an empty field-error
                        // list.
                        bus.post(new BIDUpdateDataErrorEvent(responseStatus, new ArrayList<BIDFieldError>()));
                    }
                }.getBIDGenericCallback());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
