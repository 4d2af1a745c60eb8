package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * The posting of a user avis has failed
 * 
 */
public class BOPostAdvisorReviewErrorEvent extends AbstractErrorEvent {

    /** Constant defining a not allowed error */
    public static final int ERROR_NOT_ALLOWED = 145;
    
    /** Constant defining a already submitted error */
    public static final int ERROR_ALREADY_SUBMITTED = 148;

}
