package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

/**
 * This class represents the Activation Acknowledgment message: the car sends it to the smartphone to notify if the
 * RES S-App is activated or not
 */
public class ActivationAcknowledgmentMessage extends Message
{
   /** Mask used to set the active status bit of the RES S-App */
   public static final short PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK   = 0x01;

   /** Mask used to clear the active status bit of the RES S-App */
   public static final short PAYLOAD_ACTIVATION_ACK_INACTIVATE_STATUS_MASK = 0xFE;

   /** Bitmap describing the activation status. Only a few bits are used */
   private short             activationResult;

   /** Number of trip the car contains */
   private short             tripCount;

   /**
    * @return the activationResult
    */
   public final short getActivationResult ()
   {
      return this.activationResult;
   }

   /**
    * @param active
    *           to set
    */
   public final void setServiceActive (final boolean active)
   {
      // Bit 0 of activationResult carries the active status; the other bits are never touched
      // here, so setting or clearing it keeps whatever else the car put in the bitmap.
      final short flag;
      if (active)
      {
         flag = PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK;
         this.activationResult |= flag;
      }
      else
      {
         // The status mask is inverted to all ones except bit 0, so the high byte survives and
         // only bit 0 is cleared.
         flag = (short) ~PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK;
         this.activationResult &= flag;
      }
   }

   /**
    * @return the active flag checked in the Bitmap
    */
   public final boolean isServiceActive ()
   {
      boolean result = false;

      // Masking with 0x01 leaves only 0 or 1, so comparing to 1 reads bit 0 alone; a value like
      // 0x03 still counts as active.
      if ((this.activationResult & PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK) == 1)
      {
         result = true;
      }

      return result;
   }

   /**
    * @param activationResult
    *           the activationResult to set
    */
   public final void setActivationResult (final short activationResult)
   {
      // Replaces the whole bitmap, including the status bit that setServiceActive edits.
      this.activationResult = activationResult;
   }

   /**
    * @return the tripCount
    */
   public final short getTripCount ()
   {
      return this.tripCount;
   }

   /**
    * @param tripCount
    *           the tripCount to set
    */
   public final void setTripCount (final short tripCount)
   {
      this.tripCount = tripCount;
   }
}
