/*
 * Marker event for a successful token check; it does not extend AbstractEvent.
 */
package com.peldeto.bouser.interfaces.event;

public class BOCheckTokenSuccessEvent {
}
