package com.peldeto.brandid.manager.event;

import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Adds per-field errors to the status; the list is stored by reference, not copied.
 */
public abstract class BIDBaseFieldErrorEvent extends BIDBaseErrorEvent {

    /**
     * List of fields that have been modified but the operation is in error
     */
    private List<BIDFieldError> fieldErrorList;


    /**
     * Constructor
     *
     * @param status                The error status
     * @param fieldErrorList        List of fields that have been modified but the operation is in error
     */
    public BIDBaseFieldErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status);
        this.fieldErrorList = fieldErrorList;
    }

    /**
     * Get the fields to return
     *
     * @return
     */
    public List<BIDFieldError> getFields() {
        return fieldErrorList;
    }
}
