/*
 * Waits for the server's answer to the open request. Outgoing messages are only logged. An
 * incoming token message either confirms the session, when it says "Opened" with a real key, or
 * sends the session back to Init. Null and non-token messages change nothing.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Clase que gestiona el estado de sesion que tramitar si recibimos correctamente la confirmacion de session
 * */

public class CeaSessionStateOpening extends CeaSessionStateMachine
{

    private static final String TAG = CeaSessionStateOpening.class.getSimpleName();

    public CeaSessionStateOpening( CeaSession session )
    {
        this.session = session;
    }

    @Override
    public CeaSessionStateKey getState()
    {
        return CeaSessionStateKey.OPENING;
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

        if (msg != null)
        {
            if (msg.isToken())
            {
                if (msg.getSessionCmd() != null && msg.getSessionCmd().equals( "Opened" ) && msg.getSessionKey() != null
                    && !msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ))
                {
                    Log.d( TAG, "processInputMessage: Session Opened" );
                    // On success the new key is recorded, the heartbeat is started and the session
                    // is saved. All of these steps run after the state has already switched to
                    // Open.
                    session.setCeaSessionState( new CeaSessionStateOpen( session ) );
                    session.setSessionKey( msg.getSessionKey() );
                    session.launchHeartbeat();
                    session.saveSession();

                }
                else
                {

                    // Any token reply that is not a confirmed open ends up here, for example
                    // command "Opened" with an all-zero or missing key. The open must then start
                    // again from Init.
                    Log.d( TAG, "processInputMessage: No session opened." );
                    session.setCeaSessionState( new CeaSessionStateInit( session ) );

                }
            }
            else
            {

                // A non-token message is ignored, including one with a null session key.
                if ("00000000-0000-0000-0000-000000000000".equals( msg.getSessionKey() ))
                {
                }
            }

        }

    }

}
