/*
 * Empty marker interface used to type a request's parameters object.
 */
package com.obreno.mmx.rczconnector.bo;

public interface RequestParameters {
}
