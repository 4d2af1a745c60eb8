package com.obreno.mmx.longrangeremote.model;

/**
 * Doors command of the long range remote: lock or unlock. The names match the connector's doors
 * actions, which they are converted to by name.
 */
public enum DoorsAction {
    lock,
    unlock
}
