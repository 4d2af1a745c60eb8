package com.peldeto.mmx.brandid.manager.data.event;

import com.peldeto.mmx.brandid.model.BIDFieldError;

import java.util.List;

/**
 * Event sent after success response of {@link com.peldeto.mmx.brandid.manager.data.IBIDDataManager#checkData(java.util.List)}.
 */
public class BIDValidDataEvent {
    private List<BIDFieldError> fieldList;

    /**
     * Holds per-field status even on success, so entries may still be read by field.
     */
    public BIDValidDataEvent(final List<BIDFieldError> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Get the list of fields with their status.
     *
     * @return the list of fields
     */
    public List<BIDFieldError> getFieldList() {
        return fieldList;
    }
}
