/*
 * Adapts a Retrofit callback onto a BIDCallbackImpl. A delivered body's text return code is mapped
 * to a BIDResponseStatus and passed with the body to success. A null body or any Retrofit error
 * goes to failure instead. Network errors also post a BIDNetworkErrorEvent on the shared bus
 * before the wrapped callback is told. The status is held in a field that each call overwrites.
 */
package com.peldeto.mmx.authentication.brandid;

import android.text.TextUtils;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDNetworkErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BIDGenericCallback<T extends BIDBaseResponse> implements Callback<T> {

	private BIDCallbackImpl<T> callback;
	private BIDResponseStatus status;

	BIDGenericCallback(BIDCallbackImpl<T> biDCallbackImpl) {

		callback = biDCallbackImpl;

	}

	@Override
	public void success(T t, Response response) {

		// A null body never reaches success; it goes to failure as EMPTY_BODY.
		if ( null != t ) {

			String returnCode = t.getReturnCode();

			if ( !TextUtils.isEmpty(returnCode) ) {
				// Matching ignores case, so "OK" and "ok" both give OK; the first matching branch
				// wins.
				if ( "ok".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.OK;

				} else if ( "error".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.ERROR;

				} else if ( "session_error".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.SESSIONS_ERROR;

				} else if ( "expired".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.EXPIRED;

				} else if ( "fields_error".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.FIELDS_ERROR;

				} else if ( "NEED_AUTHORIZATION".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.NEED_AUTHORIZATION;

				} else if ( "NEED_SUBSCRIPTION".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.NEED_SUBSCRIPTION;

				} else if ( "NEED_BOTH".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.NEED_BOTH;

				} else if ( "ACCOUNT_ALREADY_ACTIVATED".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.ACCOUNT_ALREADY_ACTIVATED;

				} else if ( "ACCOUNT_INVALID".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.ACCOUNT_INVALID;

				} else if ( "authentication_failed".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.AUTHENTICATION_FAILED;

				} else if ( "need_creation".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.NEED_CREATION;

				} else if ( "need_activation".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.NEED_ACTIVATION;

				} else if ( "BAD".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.BAD;

				} else if ( "NOT_AUTHORIZED".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.NOT_AUTHORIZED;

				} else if ( "SITE_CODE_NOT_FOUND".equalsIgnoreCase(returnCode) ) {

					status = BIDResponseStatus.SITE_CODE_NOT_FOUND;

				} else {

					// An unlisted code such as "UNKNOWN" is reported as ERROR, yet the body still
					// goes to success.
					status = BIDResponseStatus.ERROR;

				}
			} else {
				// A null or empty return code also counts as ERROR, and the body is still passed
				// to success.
				status = BIDResponseStatus.ERROR;
			}
			callback.success(t, status);
		} else {
			status = BIDResponseStatus.EMPTY_BODY;
			callback.failure(status);
		}

	}

	@Override
	public void failure(RetrofitError error) {

		// Only NETWORK-kind errors are singled out; every other kind, or a null kind, becomes
		// ERROR.
		if ( error.getKind() != null && error.getKind() == RetrofitError.Kind.NETWORK ) {

			status = BIDResponseStatus.NETWORK;

			// Posted before the wrapped callback's failure runs, so bus listeners hear of the
			// outage as well.
			BID.getInstance().getBus().post(new BIDNetworkErrorEvent());

		} else {

			status = BIDResponseStatus.ERROR;

		}

		callback.failure(status);

	}

}
