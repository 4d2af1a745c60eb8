package com.peldeto.carprotocol.interfaces.event;

/**
 * Event sent when user Oauth token is invalidated in BO
 */
public class BOTokenInvalidEvent {

}
