/*
 * Carries one payload object with each listener event, so a caller can pass a lambda as the event.
 */
package fr.cynenex.scanmycar.core;

public interface DataEvent {
    Object getPayload();
}
