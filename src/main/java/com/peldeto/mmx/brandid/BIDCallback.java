package com.peldeto.mmx.brandid;

import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

/**
 * Base for request callbacks; it only records the last status it received, so subclasses
 * overriding success or failure should call super to keep getResponseStatus current.
 */
public abstract class BIDCallback<T extends BIDBaseResponse> {

    private BIDResponseStatus refBIDResponseStatus;

    /**
     * Default constructor.
     */
    public BIDCallback() {
    }

    /**
     * Method called in case of success request.
     * @param response A response object.
     * @param status : a response status
     */
    public void success(final T response, BIDResponseStatus status) {
        this.refBIDResponseStatus = status;
    }

    /**
     * Method called in case of failure request.
     * @param status : Response status.
     */
    public void failure(final BIDResponseStatus status) {
        this.refBIDResponseStatus = status;
    }

    /**
     * Method to get response status after Call back call.
     * @return Response status.
     */
    protected BIDResponseStatus getResponseStatus() {
        // Null until success or failure has run at least once.
        return refBIDResponseStatus;
    }
}
