/*
 * Holds a failure outcome: one integer error code, an optional list of codes and a text label,
 * added to the warning codes of AbstractEvent. Receivers test the single errorCode field through
 * the predicates below, and each predicate is an equality check against one constant.
 */
package com.peldeto.profile.interfaces.event;

import android.support.annotation.Nullable;

import java.util.List;

public abstract class AbstractErrorEvent extends AbstractEvent {

    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_UNEXPECTED = -999;
    public static final int ERROR_SERVER = 500;
    public static final int ERROR_VEHICLE_DS = 106;

    /**
     * Defaults to 0, which matches none of the constants, so every predicate returns false until a
     * code is set.
     */
    protected int errorCode;
    protected List<Integer> errorCodes;
    protected String errorLabel;

    public String getErrorLabel() {
        return this.errorLabel;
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

    /**
     * A null cause keeps the current label; otherwise the label is replaced by the cause's
     * message, which may itself be null.
     */
    public void setErrorCause(Throwable cause) {
        if(cause != null) {
            this.errorLabel = cause.getMessage();
        }
    }

    @Nullable
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public boolean isNetworkError() {
        return AbstractErrorEvent.ERROR_NO_NETWORK == this.errorCode;
    }

    public boolean isUnexpectedError() {
        return AbstractErrorEvent.ERROR_UNEXPECTED == this.errorCode;
    }

    public boolean isServerError() {
        return AbstractErrorEvent.ERROR_SERVER == this.errorCode;
    }

}
