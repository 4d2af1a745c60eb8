package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This is the message protocol interface
 * 
 */
public interface MessageProtocol
{
   /**
    * This method is used in order to add a message spy
    * 
    * @param messageProtocolSpy
    *           interface that have been implemented
    */
   public void addMessageSpy (MessageProtocolSpyInterface messageProtocolSpy);

   /**
    * This method is used in order to remove a message spy
    * 
    * @param messageProtocolSpy
    *           interface that have been implemented
    */
   public void removeMessageSpy (MessageProtocolSpyInterface messageProtocolSpy);
}
