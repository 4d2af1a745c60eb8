package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Not able to retrieve infos from mobility pass service
 * 
 * 
 */
public class BOMobilityPassV1ErrorEvent extends AbstractErrorEvent {

}
