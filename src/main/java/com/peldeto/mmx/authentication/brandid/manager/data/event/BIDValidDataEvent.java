package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;

import java.util.List;

/**
 * The event return when the data check success.
 * It provide a list of field errors.
 */
public class BIDValidDataEvent {

    private List<BIDFieldError> fieldList;

    /**
     * Constor
     * @param fieldList fields and their errors
     */
    public BIDValidDataEvent(List<BIDFieldError> fieldList) {
        // Even though this is the success event, it holds field errors; the list is kept as given
        // and may be empty or null.
        this.fieldList = fieldList;
    }

    /**
     * Return the list of field errors.
     * @return List of field errors
     */
    public List<BIDFieldError> getFieldList() {
        return fieldList;
    }
}
