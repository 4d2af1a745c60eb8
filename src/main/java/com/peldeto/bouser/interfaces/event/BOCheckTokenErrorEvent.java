/*
 * Error event for a failed token check; it has no fields of its own.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOCheckTokenErrorEvent extends AbstractErrorEvent {
}
