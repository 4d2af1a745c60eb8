/*
 * Unchecked exception that carries no message or cause.
 */
package com.obreno.cd2.careasyapps;

public class CeaCapabilityNoBrandException extends RuntimeException {
    public CeaCapabilityNoBrandException() {
    }
}
