package com.peldeto.bouser.interfaces.event;

/**
 * Event to notify user that the remote backend/api is not compatible with the local data model.
 */
public class BOApiIncompatible {
}
