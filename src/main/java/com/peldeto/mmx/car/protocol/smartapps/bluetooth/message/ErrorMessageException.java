package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * Exception used to store the current error type when an error is thrown out
 */
public class ErrorMessageException extends Exception
{
   /** Used to specify the version of a serializable class */
   private static final long serialVersionUID = 1L;

   /** The current error type for this exception. */
   private final short currentErrorType;

   /**
    * Constructor. Store the current error type in the object
    * 
    * @param currentErrorType: the current error type
    */
   public ErrorMessageException(final short currentErrorType)
   {
      // The code is usually an ErrorResult value, which callers turn into an error message for the
      // peer.
      this.currentErrorType = currentErrorType;
   }

   /**
    * Retrieve the current error type from the exception
    * 
    * @return the current error type
    */
   public final short getCurrentErrorType ()
   {
      // Holds no message or cause, only the short code given to the constructor.
      return this.currentErrorType;
   }
}
