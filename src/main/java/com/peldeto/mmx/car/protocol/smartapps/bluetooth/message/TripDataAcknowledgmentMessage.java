package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This class represents the Trip Data Acknowledgment message
 */
public class TripDataAcknowledgmentMessage extends Message
{
   /** Acknowledgment value stating that a trip have been received properly or not */
   private final short acknowledgment;

   /**
    * Get the acknowledgment value that encapsulated this message
    * 
    * @return the encapsulated value
    */
   public final short getValue ()
   {
      // Returns the acknowledgment code given at construction; the field is final and cannot be
      // changed.
      return this.acknowledgment;
   }
   
   /**
    * Class constructor.
    * 
    * @param acknowledgment
    *           : the acknowledgment value
    */
   public TripDataAcknowledgmentMessage(final short acknowledgment)
   {
      // The value is stored as given, with no check on which codes mean received or not received.
      this.acknowledgment = acknowledgment;
   }
}
