/*
 * Error event for a back-mission request; it adds no fields of its own.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOBackMissionErrorEvent extends AbstractErrorEvent {
}
