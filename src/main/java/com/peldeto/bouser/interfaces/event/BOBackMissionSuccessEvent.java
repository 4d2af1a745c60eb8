/*
 * Event for a successful back-mission request; it carries no data of its own.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOBackMissionSuccessEvent extends AbstractErrorEvent {
}
