package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * Class representing this message: the smartphone sends it to the car to respond to the challenge
 */
public class AuthenticationResponseMessage extends Message
{
   /** Signed cipher of the challenge */
   private byte[] signedChallenge;

   /** Vehicle identification number to identify the vehicle to the entered authorization */
   private byte[] vin;

   /**
    * @return the signedChallenge
    */
   public final byte[] getSignedChallenge ()
   {
      // Returns the stored array itself rather than a copy.
      return this.signedChallenge;
   }

   /**
    * @param signedChallenge
    *           the signedChallenge to set
    */
   public final void setSignedChallenge (final byte[] signedChallenge)
   {
      this.signedChallenge = signedChallenge;
   }

   /**
    * @return the VIN
    */
   public final byte[] getVin ()
   {
      return this.vin;
   }

   /**
    * @param vin
    *           the VIN to set
    */
   public final void setVin (final byte[] vin)
   {
      // Keeps the caller's array as given, with no check on its length or on null.
      this.vin = vin;
   }
}
