/*
 * Adapts Retrofit's Callback to a BIDCallbackImpl. A parsed body's return code is mapped, ignoring
 * case, to a BIDResponseStatus and passed to the wrapped callback's success. A null body or a
 * Retrofit error goes to its failure instead. Network errors also post a BIDNetworkErrorEvent on
 * the shared bus before the wrapped callback is told.
 */
package com.peldeto.mmx.brandid;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.manager.event.BIDNetworkErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BIDGenericCallback<T extends BIDBaseResponse> implements Callback<T> {

    private BIDResponseStatus refBIDResponseStatus;
    private BIDCallbackImpl<T> callback;

    /**
     * Constructor.
     */
    BIDGenericCallback(BIDCallbackImpl<T> callback) {
        this.callback = callback;
    }

    @Override
    public void success(final T response, Response response2) {
        if (null != response) {
            // A null return code is handled like any code not listed below.
            String respCode = null != response.getReturnCode() ? response.getReturnCode() : "";

            // Matching ignores case, so "Ok" gives OK and "Session_Error" gives SESSIONS_ERROR.
            if (respCode.equalsIgnoreCase("ok")) {
                refBIDResponseStatus = BIDResponseStatus.OK;
            } else if (respCode.equalsIgnoreCase("error")) {
                refBIDResponseStatus = BIDResponseStatus.ERROR;
            } else if (respCode.equalsIgnoreCase("session_error")) {
                refBIDResponseStatus = BIDResponseStatus.SESSIONS_ERROR;
            } else if (respCode.equalsIgnoreCase("expired")) {
                refBIDResponseStatus = BIDResponseStatus.EXPIRED;
            } else if (respCode.equalsIgnoreCase("fields_error")) {
                refBIDResponseStatus = BIDResponseStatus.FIELDS_ERROR;
            } else if (respCode.equalsIgnoreCase("NEED_AUTHORIZATION")) {
                refBIDResponseStatus = BIDResponseStatus.NEED_AUTHORIZATION;
            } else if (respCode.equalsIgnoreCase("NEED_SUBSCRIPTION")) {
                refBIDResponseStatus = BIDResponseStatus.NEED_SUBSCRIPTION;
            } else if (respCode.equalsIgnoreCase("NEED_BOTH")) {
                refBIDResponseStatus = BIDResponseStatus.NEED_BOTH;
            } else {
                // Unknown codes, including the empty string used for a null code, still go through
                // success, but with ERROR.
                refBIDResponseStatus = BIDResponseStatus.ERROR;
            }

            callback.success(response, refBIDResponseStatus);
        } else {
            // A null body counts as a Retrofit success, yet the caller sees it only through
            // failure with EMPTY_BODY.
            refBIDResponseStatus = BIDResponseStatus.EMPTY_BODY;

            callback.failure(refBIDResponseStatus);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Only NETWORK-kind errors get their own status and bus event; HTTP, conversion and
        // unexpected errors all become ERROR.
        if (null != error.getKind() && error.getKind() == RetrofitError.Kind.NETWORK) {
            refBIDResponseStatus = BIDResponseStatus.NETWORK;

            BID.getInstance().getBus().post(new BIDNetworkErrorEvent());
        } else {
            refBIDResponseStatus = BIDResponseStatus.ERROR;
        }
        callback.failure(refBIDResponseStatus);
    }
}
