package com.peldeto.carprotocol.bta.rest.mapping;

import java.util.Map;

/**
 * A response of the BTA back office: what it returns on success, or its errors by code.
 */
public class BOResponse<T> {

    private T success;
    private Map<String, String> errors;

    public T getSuccess() {
        return success;
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
