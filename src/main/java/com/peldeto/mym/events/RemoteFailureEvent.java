package com.peldeto.mym.events;

/**
 * Event posted on the bus when a long-range remote command or vehicle refresh fails: the error's
 * code, the message shown to the user and, when there is one, the detail behind "more info".
 */
public class RemoteFailureEvent {

    private final int errorCode;
    private final String message;
    private final String moreInfo;

    public RemoteFailureEvent(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public RemoteFailureEvent(int errorCode, String message, String moreInfo) {
        this.errorCode = errorCode;
        this.message = message;
        this.moreInfo = moreInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getMoreInfo() {
        return moreInfo;
    }
}
