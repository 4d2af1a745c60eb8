package com.obreno.mmx.longrangeremote.model;

/**
 * <b>LRRRootError</b>
 */
public class LRRRootError {

    /**
     * The code and message are set only by the constructor and cannot be changed afterwards.
     */
    private int code;
    private String message;


    /**
     * Constructor
     *
     * @param code error code
     * @param message error message
     */
    public LRRRootError(int code, String message) {
        this.code = code;
        this.message = message;
    }
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
