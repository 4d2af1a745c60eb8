package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

/**
 * The event return when the information is correctly fetched.
 * the get method its return the fields send by the server.
 */
public class BIDGetDataSuccessEvent {

    private List<BIDField> fieldList;

    /**
     * Constor
     * @param fieldList fields send by the server
     */
    public BIDGetDataSuccessEvent(List<BIDField> fieldList) {
        // The list is kept as given, not copied, so the caller and every subscriber share the same
        // instance.
        this.fieldList = fieldList;
    }

    /**
     * Return the fields send by the server
     * @return fields send by the server
     */
    public List<BIDField> getFields() {
        // Returns the stored list itself; it is null when the event was built with null.
        return fieldList;
    }
}
