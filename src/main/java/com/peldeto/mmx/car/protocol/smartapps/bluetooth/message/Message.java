package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This is the message abstract class
 */
public abstract class Message
{
}
