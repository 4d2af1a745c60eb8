/*
 * Declares a Retrofit interface with one call that fetches a session response via HTTP GET.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.session.BIDSessionResponse;

import retrofit.http.GET;

public interface BIDSessionService {

	/**
	 * Returns nothing, so the session response is handed to the callback rather than returned.
	 */
	@GET("/getsession")
	void getSession(BIDGenericCallback<BIDSessionResponse> bidGenericCallback);

}
