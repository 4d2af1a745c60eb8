/*
 * Hands the list of fields from a successful data fetch to bus subscribers; the list reference is
 * stored and returned as given.
 */
package com.peldeto.brandid.manager.data.event;

import com.peldeto.brandid.model.BIDField;

import java.util.List;

public class BIDGetDataSuccessEvent {

    private List<BIDField> fieldList;

    public BIDGetDataSuccessEvent(List<BIDField> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Get the fields to return
     *
     * @return
     */
    public List<BIDField> getFields() {
        return fieldList;
    }
}
