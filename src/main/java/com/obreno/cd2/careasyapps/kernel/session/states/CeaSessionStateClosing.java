/*
 * Final stage of a session. Outgoing messages pass through unchanged, and an incoming "Closed"
 * command resets the session and returns it to the Init state.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Clase que gestiona la transiciones de estado para cerrar la sesion
 * */
public class CeaSessionStateClosing extends CeaSessionStateMachine
{

    private static final String TAG = CeaSessionStateClosing.class.getSimpleName();

    public CeaSessionStateClosing( CeaSession session )
    {
        this.session = session;
    }

    @Override
    public CeaSessionStateKey getState()
    {
        return CeaSessionStateKey.CLOSING;
    }

    @Override
    public void processOutputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processOutputMessage: " );

    }

    @Override
    public void processInputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processInputMessage: " );
        // Any other input, including null or a message without a command, is ignored and the
        // session stays in Closing.
        if (msg != null && msg.getSessionCmd() != null && msg.getSessionCmd().equals( "Closed" ))
        {
            session.clearSession( false );
            session.setCeaSessionState( new CeaSessionStateInit( session ) );
            // Unlike the "Closed" handling in the Open state, this path also disconnects the
            // transport after the session is reset.
            session.disconnectTransport();
        }
    }

}
