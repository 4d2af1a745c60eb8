package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * The payment completion failed
 * 
 */
public class BOBasketErrorEvent extends AbstractErrorEvent {

}
