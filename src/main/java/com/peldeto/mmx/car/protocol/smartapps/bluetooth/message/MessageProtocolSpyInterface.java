package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This is the message protocol spy interface
 * 
 */
public interface MessageProtocolSpyInterface
{
   /**
    * Call this method in order to notify that a message has been received successfully
    * 
    * @param message
    *           the current message received
    */
   public void messageReceived (Message message);

   /**
    * Call this method in order to notify that a message has been sent successfully
    * 
    * @param message
    *           the current message sent
    */
   public void messageSent (Message message);

}
