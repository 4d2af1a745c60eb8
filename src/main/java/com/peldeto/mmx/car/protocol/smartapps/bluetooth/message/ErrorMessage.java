package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This class represents an error message
 */
public class ErrorMessage extends Message
{
   /** The value of the error message */
   private final short errorResult;

   /**
    * Get the value that encapsulated this message
    * 
    * @return the encapsulated value
    */
   public final short getValue ()
   {
      // Returns the error code given when the message was built; it cannot change afterwards.
      return this.errorResult;
   }

   /**
    * Constructor: Use this class to wrap value into message
    * 
    * @param errorResult
    *           : the value of the error message
    */
   public ErrorMessage(final short errorResult)
   {
      // No range check is made, so any short is accepted as an error code.
      this.errorResult = errorResult;
   }
}
