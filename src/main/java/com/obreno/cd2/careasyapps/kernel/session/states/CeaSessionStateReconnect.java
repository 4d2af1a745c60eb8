/*
 * Resumes an earlier session over a new connection. An outgoing message needs a real session key
 * and both channels assigned, and is then tagged "session.newconnection". An incoming reply either
 * restores Open with heartbeat and saving, or, when its payload status is not OK, clears the
 * session and restarts from NotInit. Every other outcome throws.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;

public class CeaSessionStateReconnect extends CeaSessionStateMachine
{

    private static final String TAG = CeaSessionStateReconnect.class.getSimpleName();

    public CeaSessionStateReconnect( CeaSession session )
    {
        this.session = session;
    }

    @Override
    public CeaSessionStateKey getState()
    {
        return CeaSessionStateKey.RECONNECT;
    }

    @Override
    public void processOutputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processOutputMessage: " );

        if (msg == null)
        {
            Log.d( TAG, "processOutputMessage: error in output message" );
            throw new CeaSessionStateException( "Error processing output message" );
        }
        // The key and channels are read without null checks, so the message must already have them
        // set. A null value fails with a NullPointerException rather than with this exception.
        if (msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ) || msg.getSrcChannel().equals( "0" ) || msg
            .getDstChannel().equals( "0" ))
        {
            Log.d( TAG, "processOutputMessage: error in output message" );
            throw new CeaSessionStateException( "Error processing output message" );
        }
        msg.setSessionCmd( "session.newconnection" );

    }


    @Override
    public void processInputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processInputMessage: " );
        if (msg != null)
        {
            // A reply without a payload counts as success here. Only a payload whose status code
            // differs from the OK code triggers the reset.
            if (msg.getPayload() != null && msg.getPayload().getStatus() != CEACommunicationsStatus.OK.getCode())
            {
                // No se puede reconectar: se vuelve a empezar y se informa del error
                session.clearSession( true );
                session.setCeaSessionState( new CeaSessionStateNotInit( session ) );
            }
            else
            {
                if (msg.getSessionCmd() != null && msg.getSessionCmd().equals( "Opened" ))
                {
                    if (msg.getSessionKey() != null && !msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ))
                    {
                        session.setCeaSessionState( new CeaSessionStateOpen( session ) );
                        session.launchHeartbeat();
                        session.saveSession();
                        // This is the only normal exit. A status-failure reset, a reply with
                        // another command or none, and a null reply all reach the exception at the
                        // end.
                        return;
                    }
                    else
                    {
                        Log.d( TAG, "processInputMessage: null response" );
                        throw new CeaSessionStateException( "Error processing input message" );
                    }
                }
            }
        }
        Log.d( TAG, "processInputMessage: null response" );
        throw new CeaSessionStateException( "Error processing input message" );
    }

}
