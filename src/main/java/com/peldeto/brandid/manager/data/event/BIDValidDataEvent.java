/*
 * Holds a list of field errors, stored by reference and returned by its getter; unlike the error
 * events, it carries no response status.
 */
package com.peldeto.brandid.manager.data.event;

import com.peldeto.brandid.model.BIDFieldError;

import java.util.List;

public class BIDValidDataEvent {

    private List<BIDFieldError> fieldList;

    public BIDValidDataEvent(List<BIDFieldError> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Get the field errors to return
     *
     * @return
     */
    public List<BIDFieldError> getFieldList() {
        return fieldList;
    }
}
