package com.peldeto.mmx.brandid.manager.event;

import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * This class allow a common way to handle error on BID field.
 */
public abstract class BIDBaseFieldErrorEvent extends BIDBaseErrorEvent {
    private List<BIDFieldError> fieldErrorList;

    /**
     * The list is kept as given, not copied; the managers pass an empty list on transport or token
     * failure.
     */
    public BIDBaseFieldErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status);
        this.fieldErrorList = fieldErrorList;
    }

    /**
     * Leaves the field list null, so getFields callers must handle null as well as empty.
     */
    public BIDBaseFieldErrorEvent(BIDResponseStatus status) {
        super(status);
        this.fieldErrorList = null;
    }

    /**
     * Return all the field on error.
     *
     * @return (List<BIDFieldError>)
     */
    public List<BIDFieldError> getFields() {
        return fieldErrorList;
    }
}
