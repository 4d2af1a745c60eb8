package com.peldeto.bouser.mym.rest.mapping.post;

/**
 * Body that sets one state of an electric car (e.g. "chargingState", "preconditionState") to a
 * value.
 */
public class LevSetStateBodyPost extends LevBodyPost {

    private final String state;
    private final int value;

    public LevSetStateBodyPost(String ticket, String siteCode, String state, int value) {
        super(ticket, siteCode);
        this.state = state;
        this.value = value;
    }
}
