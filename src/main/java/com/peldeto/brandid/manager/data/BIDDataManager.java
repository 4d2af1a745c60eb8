package com.peldeto.brandid.manager.data;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.data.event.BIDGetDataErrorEvent;
import com.peldeto.brandid.manager.data.event.BIDGetDataSuccessEvent;
import com.peldeto.brandid.manager.data.event.BIDInvalidDataEvent;
import com.peldeto.brandid.manager.data.event.BIDUpdateDataErrorEvent;
import com.peldeto.brandid.manager.data.event.BIDUpdateDataSuccessEvent;
import com.peldeto.brandid.manager.data.event.BIDValidDataEvent;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.brandid.response.data.BIDFieldResponse;
import com.peldeto.brandid.service.BIDDataService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementation of the BrandID data management API.
 */
public class BIDDataManager extends BIDBaseManager implements IBIDDataManager {

    private BIDDataService service;
    private Bus bus;

    /**
     * Default constructor.
     *
     * @param service The BrandID data service
     * @param bus     The event bus
     */
    public BIDDataManager(BIDDataService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    /**
     * Makes a request to check the provided data.
     *
     * <p>
     * No access token is sent with this request.
     * </p>
     *
     * @param fieldList The list of user field data
     */
    @Override
    public void checkData(final List<BIDField> fieldList) {
        // Only the site code, culture and fields are sent, so this works without a logged-in user.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            service.checkData(jsonObject.toString(), new BIDCallback<BIDFieldErrorResponse>() {
                @Override
                public void success(BIDFieldErrorResponse checkDataResponse, Response response) {
                    super.success(checkDataResponse, response);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        // The field list is forwarded even on success, so per-field results stay
                        // available.
                        bus.post(new BIDValidDataEvent(checkDataResponse.getFields()));
                    } else {
                        bus.post(new BIDInvalidDataEvent(getResponseStatus(), checkDataResponse.getFields()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    // An empty list instead of null keeps the field list iterable on transport
                    // failure.
                    bus.post(new BIDInvalidDataEvent(getResponseStatus(), new ArrayList<>()));
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes a request to get the user data.
     *
     * <p>
     * Filters the required data using the field list parameter.
     * For subscription requests the site code token is sent and the access token is not renewed.
     * </p>
     *
     * @param fieldList                           The list of user field data to require from the back-end
     * @param isAccessTokenValidityAlreadyChecked Flag to indicate if the access token validity was already checked
     * @param isForSubscription                   Flag to indicate if this request is for subscription
     */
    @Override
    public void getData(final List<BIDField> fieldList, boolean isAccessTokenValidityAlreadyChecked, final boolean isForSubscription) {
        // Subscription requests skip token renewal because they send the site code token instead
        // of the access token.
        if (!isAccessTokenValidityAlreadyChecked && !isForSubscription) {
            renewAccessTokenIfNeeded(new BIDBaseManager.AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    // Re-entry passes true so the renewal is not attempted again, which would
                    // otherwise loop indefinitely.
                    getData(fieldList, true, isForSubscription);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // A renewal failure ends the call here with the renewal status; no data
                    // request is made.
                    bus.post(new BIDGetDataErrorEvent(responseStatus));
                }
            });
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
                if (!isForSubscription) {
                    // The access token is read only after the renewal step, so the renewed value
                    // is sent.
                    jsonObject.put("token", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                } else {
                    // The subscription token is sent under the same "token" key, so the back-end
                    // sees one field name either way.
                    jsonObject.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));
                }
                jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

                service.getData(jsonObject.toString(), new BIDCallback<BIDFieldResponse>() {
                    @Override
                    public void success(BIDFieldResponse dataResponse, Response response) {
                        super.success(dataResponse, response);
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            bus.post(new BIDGetDataSuccessEvent(dataResponse.getFieldList()));
                        } else {
                            bus.post(new BIDGetDataErrorEvent(getResponseStatus()));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        bus.post(new BIDGetDataErrorEvent(getResponseStatus()));
                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Makes a request to update the user data using the data contained in the field list.
     *
     * <p>
     * In case of a successful response, a BIDUpdateDataSuccessEvent is posted.
     * </p>
     *
     * @param fieldList                           The list of user field data
     * @param isAccessTokenValidityAlreadyChecked Flag to indicate if the access token validity was already checked
     */
    @Override
    public void updateData(final List<BIDField> fieldList, boolean isAccessTokenValidityAlreadyChecked) {
        // Same renewal pattern as getData, but without a subscription path, so an unchecked call
        // always goes through renewal first.
        if (!isAccessTokenValidityAlreadyChecked) {
            renewAccessTokenIfNeeded(new BIDBaseManager.AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    updateData(fieldList, true);
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    // An empty field error list keeps this event shaped like a back-end error that
                    // reported no fields.
                    bus.post(new BIDUpdateDataErrorEvent(responseStatus, new ArrayList<>()));
                }
            });
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
                // Unlike getData, this request uses the key "accessToken" rather than "token".
                jsonObject.put("accessToken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
                jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

                service.updateData(jsonObject.toString(), new BIDCallback<BIDFieldErrorResponse>() {
                    @Override
                    public void success(BIDFieldErrorResponse updateDataResponse, Response response) {
                        super.success(updateDataResponse, response);
                        if (getResponseStatus() == BIDResponseStatus.OK) {
                            // The success event carries no data; callers that need the stored
                            // values must call getData again.
                            bus.post(new BIDUpdateDataSuccessEvent());
                        } else {
                            // On a non-OK status, the fields returned by the back-end are passed
                            // on as the per-field errors.
                            bus.post(new BIDUpdateDataErrorEvent(getResponseStatus(), updateDataResponse.getFields()));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        bus.post(new BIDUpdateDataErrorEvent(getResponseStatus(), new ArrayList<>()));
                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
