package com.peldeto.mmx.user.iuser.event;

/**
 * The head units of a car could not be updated; error says which car or why.
 */
public class UINUpdateErrorEvent {

    private final String error;

    public UINUpdateErrorEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
