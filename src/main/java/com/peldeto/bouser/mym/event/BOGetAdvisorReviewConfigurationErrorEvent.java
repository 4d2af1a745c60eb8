package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Error when retrieving the configuration for a user avis
 * 
 *
 */
public class BOGetAdvisorReviewConfigurationErrorEvent extends AbstractErrorEvent {

    /** Constant defining a not allowed error */
    public static final int ERROR_NOT_ALLOWED = 145;




}
