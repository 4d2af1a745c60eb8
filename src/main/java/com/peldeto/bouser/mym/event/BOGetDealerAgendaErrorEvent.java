package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * The fetching of a dealer agenda faield
 * 
 * 
 */
public class BOGetDealerAgendaErrorEvent extends AbstractErrorEvent {

    /** The error code returned when no results are found */
    public static final int ERROR_NO_RESULTS = 123;
    
    /** Code err inconnue */
    public static final int ERROR_UNEXPECTED_ERROR = -999;

}
