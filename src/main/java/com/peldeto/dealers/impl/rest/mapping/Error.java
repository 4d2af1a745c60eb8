package com.peldeto.dealers.impl.rest.mapping;

/**
 * An error the dealers web service returns in a failed response's body: its code and message.
 */
public class Error {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
