/*
 * Guards the step between having channels assigned and asking the remote side to open a session.
 * An outgoing token message is rewritten into a "session.open" command and the session moves to
 * Opening. Other outgoing messages are accepted only if they still carry the all-zero session key
 * and channels other than "0". Incoming messages are only checked for null.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Clase que gestiona las transiciones de estado para iniciar la session y declararse al servidor remoto
 * */

public class CeaSessionStateInit extends CeaSessionStateMachine
{

    private static final String TAG = CeaSessionStateInit.class.getSimpleName();

    public CeaSessionStateInit( CeaSession session )
    {
        this.session = session;
    }

    @Override
    public CeaSessionStateKey getState()
    {
        return CeaSessionStateKey.INIT;
    }

    @Override
    public void processOutputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processOutputMessage: " );
        if (msg != null)
        {
            if (msg.isToken())
            {
                // The command is written onto the message object that was passed in. The state
                // change happens before the key and channel check below.
                msg.setSessionCmd( "session.open" );
                session.setCeaSessionState( new CeaSessionStateOpening( session ) );
            }

            // Solo se acepta con sesion en cero y canales ya asignados
            if (msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ) && !msg.getSrcChannel().equals( "0" )
                && !msg.getDstChannel().equals( "0" ))
            {
                // Example: an all-zero key with source channel "3" and destination channel "7"
                // returns quietly. A missing message, a different key, or either channel equal to
                // "0" ends in the exception below.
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

        if (msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ))
        {
        }

    }

}
