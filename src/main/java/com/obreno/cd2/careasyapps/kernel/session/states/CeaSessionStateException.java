package com.obreno.cd2.careasyapps.kernel.session.states;

/**
 * Clase que representa la Excepcion al gestionar los mensajes en las trasiciones de estado
 * */

public class CeaSessionStateException extends Exception
{

    /**
     * Thrown by a state when a message is null or fails that state's checks.
     */
    public CeaSessionStateException( String msg )
    {
        super( msg );
    }

}
