/*
 * Requests an object id from BIDObjectService and reports the result only by posting to the
 * default EventBus. It posts a success event holding the id, or an error event holding the
 * callback's response status. Before sending, the caller's JSON body is passed through the base
 * manager's putAccessToken.
 */
package com.peldeto.mmx.authentication.brandid.manager.object;

import android.text.TextUtils;
import android.util.Log;

import com.peldeto.mmx.authentication.brandid.BIDCallbackImpl;
import com.peldeto.mmx.authentication.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.object.event.BIDObjectIdSuccessEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.object.BIDObjectResponse;
import com.peldeto.mmx.authentication.brandid.service.BIDObjectService;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDObjectManager extends BIDBaseManager implements IBIDObjectManager {

    private BIDObjectService service;

    public BIDObjectManager(BIDObjectService bidObjectService) {
        this.service = bidObjectService;
    }

    @Override
    public void getObjectID(String jsonRequestBody) {
        // If the string is not valid JSON, the constructor throws, body stays null and the
        // original string is sent unchanged. For example, "{" goes out verbatim with no token
        // added.
        JSONObject body = null;
        try {
            body = new JSONObject(jsonRequestBody);
            body = putAccessToken(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonRequest = body != null ? body.toString() : jsonRequestBody;

        service.getObjectId(jsonRequest, new BIDCallbackImpl<BIDObjectResponse>() {
            @Override
            public void success(BIDObjectResponse objectResponse, BIDResponseStatus status) {
                super.success(objectResponse, status);

                Log.i("SUCCESS", "serverResponse: " + objectResponse.toString());

                // A null or empty id counts as an error even when the status is OK. A non-OK
                // status counts as an error even when an id is present.
                if (TextUtils.isEmpty(objectResponse.getId()) || status != BIDResponseStatus.OK) {
                    EventBus.getDefault().post(new BIDObjectIdErrorEvent(getResponseStatus()));

                    return;
                }

                String id = objectResponse.getId();

                EventBus.getDefault().post(new BIDObjectIdSuccessEvent(id));
            }

            @Override
            public void failure(BIDResponseStatus status) {
                super.failure(status);

                // A transport failure posts the same error event type as a rejected success, so
                // subscribers can tell the two apart only by the carried status.
                EventBus.getDefault().post(new BIDObjectIdErrorEvent(getResponseStatus()));
            }
        }.getBIDGenericCallback());
    }
}
