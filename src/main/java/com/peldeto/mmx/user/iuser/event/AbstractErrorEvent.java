package com.peldeto.mmx.user.iuser.event;

import java.util.List;

/**
 * Root error event
 */
public abstract class AbstractErrorEvent extends AbstractEvent {

    /**
     * Error codes shared by every error event; subclasses add their own codes beside these and
     * compare them against errorCode.
     */
    public static final int ERROR_VEHICLE_DS = 106;
    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_UNEXPECTED = -999;
    public static final int ERROR_SERVER = 500;
    protected String errorLabel;
    protected List<Integer> errorCodes;
    /**
     * Defaults to 0 when never set, which matches none of the shared codes, so every isXxxError
     * check returns false.
     */
    protected int errorCode;

    /**
     * Get error label
     * @return String
     */
    public String getErrorLabel() {
        return errorLabel;
    }

    /**
     * Set error label
     * @param errorLabel String
     */
    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    /**
     * Get error code
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Set error code
     * @param errorCode int
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Set error cause
     * @param e Throwable
     */
    public void setErrorCause(Throwable e) {
        // A null cause leaves any earlier label untouched; a non-null cause replaces it with the
        // message, which may itself be null.
        if(e != null) {
            errorLabel = e.getMessage();
        }
    }

    /**
     * Get error codes
     * @return List<Integer>
     */
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    /**
     * Set error codes
     * @param errorCodes List<Integer>
     */
    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    /**
     * Check if this is a network related error
     * @return boolean
     */
    public boolean isNetworkError() {
        // Each check compares errorCode to one constant only, so the checks are exclusive and a
        // code with no constant makes all of them false.
        return ERROR_NO_NETWORK == errorCode;
    }

    /**
     * Check if this error is unexpected
     * @return boolean
     */
    public boolean isUnexpectedError() {
        return ERROR_UNEXPECTED == errorCode;
    }

    /**
     * Check if this is a Server error (500)
     * @return boolean
     */
    public boolean isServerError() {
        return ERROR_SERVER == errorCode;
    }
}
