/*
 * Base for failure events. It holds one integer error code, an optional text label and an optional
 * list of codes, on top of the warning codes inherited from AbstractEvent. Subclasses read the
 * protected errorCode directly in their own checks, so the value given to setErrorCode is what
 * every isXxx method compares against.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import java.util.List;

public abstract class AbstractErrorEvent extends AbstractEvent {

    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_SERVER = 500;
    public static final int ERROR_UNEXPECTED = -999;

    public static final int ERROR_VEHICLE_DS = 106;

    /**
     * Defaults to 0, which matches none of the constants here, so every isXxxError check is false
     * until a code is set.
     */
    protected int errorCode;
    protected String errorLabel;
    protected List<Integer> errorCodes;


    public String getErrorLabel() {
        return errorLabel;
    }

    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCause(Throwable error) {
        // A null cause leaves any existing label as it was instead of clearing it.
        if (null != error) {
            this.errorLabel = error.getMessage();
        }
    }

    /**
     * Les AbstractErrorEvent peuvent contenir une liste de codes d'erreur.
     */
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    /**
     * Les AbstractErrorEvent peuvent contenir une liste de codes d'erreur.
     */
    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public boolean isNetworkError() {
        return ERROR_NO_NETWORK == errorCode;
    }

    public boolean isUnexpectedError() {
        return ERROR_UNEXPECTED == errorCode;
    }

    public boolean isServerError() {
        return ERROR_SERVER == errorCode;
    }
}
