/*
 * Empty abstract base that the message classes in this package extend.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

public abstract class Message {
    
}
