/*
 * Active-session state. Outgoing messages must carry a real session key. A close-category message
 * is tagged "session.close" and hands the session to Closing, and a token message is refused while
 * the session reports itself opened. An incoming "Closed" command stops the heartbeat, clears the
 * session and falls back to Init, leaving the transport connected.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgCategory;

/**
 * Clase que tramita la transision de estados de la session para cerrarla
 * */

public class CeaSessionStateOpen extends CeaSessionStateMachine
{

    private static final String TAG = CeaSessionStateOpen.class.getSimpleName();

    public CeaSessionStateOpen( CeaSession session )
    {
        this.session = session;
    }

    @Override
    public CeaSessionStateKey getState()
    {
        return CeaSessionStateKey.OPEN;

    }

    @Override
    public void processOutputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {

        Log.d( TAG, "processOutputMessage: " );

        if (msg != null)
        {

            // Init turns a token message into "session.open", so a token sent here while the
            // session is already opened is treated as an error rather than as a reopen.
            if (msg.isToken() && session.isSessionOpened())
            {

                throw new CeaSessionStateException( "Session already opened!!" );

            }
            // A null or all-zero key falls through to the exception. Any other key returns
            // normally, whether or not the message closes the session.
            if (msg.getSessionKey() != null && !msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ))
            {
                if (msg.getCategory() == CeaSessionMsgCategory.CLOSE_SESSION)
                {
                    msg.setSessionCmd( "session.close" );
                    session.setCeaSessionState( new CeaSessionStateClosing( session ) );
                }
                return;
            }

        }
        Log.d( TAG, "processOutputMessage: null request" );
        throw new CeaSessionStateException( "Error processing output message" );

    }

    @Override
    public void processInputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {

        Log.d( TAG, "processInputMessage: " );

        if (msg == null)
        {

            Log.d( TAG, "processInputMessage: null response" );
            throw new CeaSessionStateException( "Error processing input message" );

        }
        // Commands other than "Closed", and messages without a command, are accepted without any
        // change of state.
        if (msg.getSessionCmd() != null)
        {

            if (msg.getSessionCmd().equals( "Closed" ))
            {
                session.stopHeartbeat();
                session.clearSession( false );
                session.setCeaSessionState( new CeaSessionStateInit( session ) );

            }
        }

    }

}
