/*
 * Starting state, before a channel is known. Outgoing messages are only checked. An accepted
 * incoming reply has the all-zero key and a real source channel; it stores the channel and both
 * endpoint identifiers on the session and moves it to Init.
 */
package com.obreno.cd2.careasyapps.kernel.session.states;

import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Clase que gestiona la transiciones de los estado para obtener el canal y los identificadores de la session.
 */

public class CeaSessionStateNotInit extends CeaSessionStateMachine
{

    private static final String TAG = CeaSessionStateNotInit.class.getSimpleName();

    public CeaSessionStateNotInit( CeaSession session )
    {
        this.session = session;
    }

    @Override
    public CeaSessionStateKey getState()
    {
        return CeaSessionStateKey.NOT_INIT;
    }

    @Override
    public void processOutputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processOutputMessage: " );

        // Because && binds tighter than ||, a non-null message is rejected only when the key, the
        // version and both channels all differ from their expected values. Matching any single one
        // lets the message through.
        if (msg == null || !msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ) && !msg.getVer().equals( "1.0" )
            && !msg.getSrcChannel().equals( "0" ) && !msg.getDstChannel().equals( "0" ))
        {
            Log.d( TAG, "processOutputMessage: error in output message" );
            throw new CeaSessionStateException( "Error processing output message" );
        }
    }

    @Override
    public void processInputMessage( CeaSessionMsg msg ) throws CeaSessionStateException
    {
        Log.d( TAG, "processInputMessage: " );

        if (msg == null || !msg.getSessionKey().equals( "00000000-0000-0000-0000-000000000000" ) || msg.getSrcChannel()
            .equals( "0" ))
        {
            Log.d( TAG, "processInputMessage: null response" );
            throw new CeaSessionStateException( "Error processing input message" );
        }
        session.setChannel( msg.getSrcChannel() );
        session.setDestination( msg.getSrcid() );
        String dstid = msg.getDstid();
        // The source is the reply's destination id with its last character replaced by the
        // assigned channel. For example, dstid "ab0" with channel "4" gives "ab4". An empty dstid
        // would make substring throw.
        String source = dstid.substring( 0, dstid.length() - 1 ) + msg.getSrcChannel();
        session.setSource( source );
        session.setCeaSessionState( new CeaSessionStateInit( session ) );

    }

}
