package com.obreno.cd2.careasyapps.kernel.session.states;

/**
 * Enumerador con los estados que se pueden usar en la session
 */
public enum CeaSessionStateKey
{
    /**
     * Order runs from first contact through an open session to closing, and RECONNECT is for
     * resuming with an existing session key.
     */
    NOT_INIT, INIT, OPENING, OPEN, CLOSING, RECONNECT
}
