/*
 * Base for the session's states. Each subclass sets the shared session reference in its
 * constructor and reports its key through getState. Each one checks outgoing and incoming messages
 * and replaces itself through setCeaSessionState.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

public abstract class CeaSessionStateMachine
{
    CeaSession session;

    public abstract CeaSessionStateKey getState();

    public CeaSession getSession()
    {
        return session;
    }

    public void setSession( CeaSession session )
    {
        this.session = session;
    }

    public abstract void processOutputMessage( CeaSessionMsg msg ) throws CeaSessionStateException;

    public abstract void processInputMessage( CeaSessionMsg msg ) throws CeaSessionStateException;

}
