/*
 * Base receiver for parsed BID responses: success and failure only record the given status, which
 * subclasses read through getResponseStatus; it stays null until either runs, so overrides that
 * skip super leave it stale.
 */
package com.peldeto.mmx.authentication.brandid;

import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

public abstract class BIDCallback<T extends BIDBaseResponse> {

	private BIDResponseStatus status;

	public void success(T t, BIDResponseStatus bidResponseStatus) {

		status = bidResponseStatus;

	}

	public void failure(BIDResponseStatus bidResponseStatus) {

		status = bidResponseStatus;

	}

	protected BIDResponseStatus getResponseStatus() {

		return status;

	}
}
