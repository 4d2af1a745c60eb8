package com.peldeto.mmx.brandid.manager.data.event;

import com.peldeto.brandid.model.BIDField;

import java.util.List;

/**
 * Event sent after success response of {@link com.peldeto.mmx.brandid.manager.data.IBIDDataManager#getData(java.util.List, boolean, boolean)}.
 */
public class BIDGetDataSuccessEvent {
    private List<BIDField> fieldList;

    /**
     * Keeps the list reference as given; it is not copied.
     */
    public BIDGetDataSuccessEvent(final List<BIDField> fields) {
        this.fieldList = fields;
    }

    /**
     * Get the list of fields.
     *
     * @return the field's list
     */
    public List<BIDField> getFields() {
        return fieldList;
    }
}
