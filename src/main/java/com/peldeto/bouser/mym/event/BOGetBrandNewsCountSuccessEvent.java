package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** Retrieve the amount of unread brand news on the cms
 * 
 * 
 *
 */

public class BOGetBrandNewsCountSuccessEvent extends AbstractErrorEvent {

    int count ;
    
    /**
     * The cast truncates toward zero, so 3.9 becomes 3; values beyond the int range are clamped.
     */
    public BOGetBrandNewsCountSuccessEvent (double count){
        this.count = (int)count ;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }
  
}
