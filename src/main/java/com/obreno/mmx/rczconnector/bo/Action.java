/*
 * Implemented by objects that expose their action name as a string.
 */
package com.obreno.mmx.rczconnector.bo;

public interface Action {

    String getAction();
}
