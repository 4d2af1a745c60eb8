package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractEvent;

/** 
 * The posted User Advisor was successfully accepted
 * 
 */
public class BOPostAdvisorReviewSuccessEvent extends AbstractEvent{
    
}
