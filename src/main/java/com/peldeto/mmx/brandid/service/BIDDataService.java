/*
 * GET endpoints for user data. checkdata and updatedata report field errors, while getdata returns
 * field values as a BIDFieldResponse. Each passes its JSON request as the jsonRequest query
 * parameter.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.brandid.response.data.BIDFieldResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDDataService {

	@GET("/checkdata")
	void checkData(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDFieldErrorResponse> bidGenericCallback);

	@GET("/getdata")
	void getData(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDFieldResponse> bidGenericCallback);

	@GET("/updatedata")
	void updateData(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDFieldErrorResponse> bidGenericCallback);

}
