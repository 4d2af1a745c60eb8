/*
 * Lets a subclass hand Retrofit a new adapter that maps raw results back onto this callback.
 */
package com.peldeto.mmx.authentication.brandid;

import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

public abstract class BIDCallbackImpl<T extends BIDBaseResponse> extends BIDCallback<T> {

	public BIDGenericCallback<T> getBIDGenericCallback() {

		// Each call builds a new adapter, so adapters never share their status field.
		return new BIDGenericCallback<T>(this) {

		};

	}

}
