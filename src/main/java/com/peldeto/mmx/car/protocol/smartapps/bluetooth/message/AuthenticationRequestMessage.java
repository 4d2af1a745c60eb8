package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This class represent the Authentication Request message: the car sends it to the smartphone to ask for RES trips to
 * be sent
 */
public class AuthenticationRequestMessage extends Message
{
   /** Random number used to check authenticity of the Bluetooth link */
   private byte[] challenge;

   /** Pattern of regional date and time setting to set the correct BTEL time */
   private short  btelType;

   /** Pattern of Bluetooth service status */
   private short  serviceStatus;

   /**
    * @return the challenge
    */
   public final byte[] getChallenge ()
   {
      // The array itself is returned, so changes made by the caller show up in this message.
      return this.challenge;
   }

   /**
    * @param challenge
    *           the challenge to set
    */
   public final void setChallenge (final byte[] challenge)
   {
      // Keeps the caller's array as given; a null challenge is accepted and stored.
      this.challenge = challenge;
   }

   /**
    * @return the btelType
    */
   public final short getBtelType ()
   {
      return this.btelType;
   }

   /**
    * @param btelType
    *           the btelType to set
    */
   public final void setBtelType (final short btelType)
   {
      // Stored as given with no range check on the pattern value.
      this.btelType = btelType;
   }

   /**
    * @return the serviceStatus
    */
   public final short getServiceStatus ()
   {
      return this.serviceStatus;
   }

   /**
    * @param serviceStatus
    *           the serviceStatus to set
    */
   public final void setServiceStatus (final short serviceStatus)
   {
      this.serviceStatus = serviceStatus;
   }
}
