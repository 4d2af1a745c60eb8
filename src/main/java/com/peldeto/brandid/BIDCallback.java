/*
 * Base Retrofit callback that turns each reply into a BIDResponseStatus, which subclasses read
 * through getResponseStatus. On success, the return code in the body picks the status. On failure,
 * network errors become NETWORK and also post a BIDNetworkErrorEvent on the shared BID bus; every
 * other failure becomes ERROR.
 */
package com.peldeto.brandid;

import com.peldeto.brandid.manager.event.BIDNetworkErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.BIDBaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BIDCallback<T> implements Callback<T> {

  private BIDResponseStatus status;

  @Override
  public void success(T t, Response response) {

    // The body must be a BIDBaseResponse, and its return code is compared ignoring case, so "OK"
    // and "ok" both map to OK.
    String returnCode = ((BIDBaseResponse) t).getReturnCode();

    if (returnCode.equalsIgnoreCase("ok")) {
      status = BIDResponseStatus.OK;
    } else if (returnCode.equalsIgnoreCase("error")) {
      status = BIDResponseStatus.ERROR;
    } else if (returnCode.equalsIgnoreCase("session_error")) {
      status = BIDResponseStatus.SESSIONS_ERROR;
    } else if (returnCode.equalsIgnoreCase("expired")) {
      status = BIDResponseStatus.EXPIRED;
    } else if (returnCode.equalsIgnoreCase("fields_error")) {
      status = BIDResponseStatus.FIELDS_ERROR;
    } else if (returnCode.equalsIgnoreCase("NEED_AUTHORIZATION")) {
      status = BIDResponseStatus.NEED_AUTHORIZATION;
    } else if (returnCode.equalsIgnoreCase("NEED_SUBSCRIPTION")) {
      status = BIDResponseStatus.NEED_SUBSCRIPTION;
    } else if (returnCode.equalsIgnoreCase("NEED_BOTH")) {
      status = BIDResponseStatus.NEED_BOTH;
    } else {
      // Any unrecognised return code falls back to ERROR, so every success call sets a status.
      status = BIDResponseStatus.ERROR;
    }
  }

  @Override
  public void failure(RetrofitError error) {
    if (error.getKind() != null && error.getKind() == RetrofitError.Kind.NETWORK) {
      status = BIDResponseStatus.NETWORK;
      BID.getInstance().getBus().post(new BIDNetworkErrorEvent());
    } else {
      status = BIDResponseStatus.ERROR;
    }
  }

  protected BIDResponseStatus getResponseStatus() {
    return status;
  }

}
