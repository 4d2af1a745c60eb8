/*
 * Error event for a failed incident creation, adding nothing to AbstractErrorEvent.
 */
package com.peldeto.bouser.mym.rest.logsincident.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOCreateLogIncidentErrorEvent extends AbstractErrorEvent {
}
