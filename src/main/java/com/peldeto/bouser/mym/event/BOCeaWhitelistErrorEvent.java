package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/** 
 * Cea Whitlisting error
 * 
 *
 */

public class BOCeaWhitelistErrorEvent extends AbstractErrorEvent {

}
