package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 *  Error on downloading the brand news data from cms ,will use content provider values instead 
 * 
 *
 */
public class BOGetBrandNewsCountErrorEvent extends AbstractErrorEvent {

}
