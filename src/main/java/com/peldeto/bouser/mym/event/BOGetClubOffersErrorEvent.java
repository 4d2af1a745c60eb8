/*
 * Marks a failed club offers fetch and adds no state of its own.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOGetClubOffersErrorEvent extends AbstractErrorEvent {
}
