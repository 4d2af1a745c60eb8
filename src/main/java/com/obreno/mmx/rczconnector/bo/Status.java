package com.obreno.mmx.rczconnector.bo;

/**
 * Status code of a request state answer from the broker.
 */
public enum Status {
    SUCCESS,
    FAILURE
}
