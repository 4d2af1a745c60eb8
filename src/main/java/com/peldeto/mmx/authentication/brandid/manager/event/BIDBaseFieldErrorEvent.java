package com.peldeto.mmx.authentication.brandid.manager.event;

import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * This is the base event send when a error is return. The error can be on a field.
 * Some events doesn't need a fieldErrorList
 */
public abstract class BIDBaseFieldErrorEvent extends BIDBaseErrorEvent {
    private List<BIDFieldError> fieldErrorList;

    /**
     * Constor
     * @param status response error code
     * @param fieldErrorList fields and their errors
     */
    public BIDBaseFieldErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        // The status goes to the base class, so getErrorStatus() works the same for every field
        // error event.
        super(status);
        this.fieldErrorList = fieldErrorList;
    }

    /**
     * Constor for when there are no field to return
     * @param status response error code
     */
    public BIDBaseFieldErrorEvent(BIDResponseStatus status) {
        super(status);
        // Subscribers must handle null from getFields() for events built this way, since it is not
        // an empty list.
        this.fieldErrorList = null;
    }

    /**
     * Return the list of field errors.
     *
     * @return the fieldErrorList
     */
    public List<BIDFieldError> getFields() {
        // Returns the list itself, not a copy, so a subscriber that changes it changes what other
        // subscribers see.
        return fieldErrorList;
    }
}
