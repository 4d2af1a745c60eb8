package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption.EncryptionException;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.SmartAppMessageInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.EncodingFeaturesInterface;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.UnsignedValueConverter;

import java.nio.ByteBuffer;

/**
 * This class represents the SmartApp Protocol datagram (encrypted l-0) of this layer and its subset from layers l-1 to
 * l0. The smartphone and the server exchange this type of message to communicate.
 */
public class SmartAppProtocolMessage extends Message implements EncodingFeaturesInterface
{
   /** Start identifier that will be put into the current message */
   public static final short SMART_APP_START_IDENTIFIER = 0x5341;

   /** Modulo value for the checksum */
   private static final int   MODULO_VALUE_FOR_MESSAGE_VALIDATION = 0x100;

   /** Size of the message description fields (start identifier, length and checksum) */
   public static final short  PROTOCOL_MESSAGE_DESCRIPTION_SIZE = 5;

   /** Length of the current encrypted message */
   private short              length;

   /** The encapsulated clear protocol datagram */
   private ClearProtocolMessage       clearMessage;

   /** Complete checksum byte */
   private byte               checkSum;

   /**
    * @return the length
    */
   public final short getLength ()
   {
      return this.length;
   }

   /**
    * @param length
    *           the length to set
    */
   public final void setLength (final short length)
   {
      this.length = length;
   }

   /**
    * @return the clear message
    */
   public final ClearProtocolMessage getClearMessage ()
   {
      return this.clearMessage;
   }

   /**
    * @param payload
    *           the clear message to set
    */
   public final void setClearMessage (final ClearProtocolMessage payload)
   {
      this.clearMessage = payload;
   }

   /**
    * @return the checkSum
    */
   public final byte getCheckSum ()
   {
      return this.checkSum;
   }

   /**
    * @param checkSum
    *           the checkSum to set
    */
   public final void setCheckSum (final byte checkSum)
   {
      this.checkSum = checkSum;
   }

   @Override
   public final byte[] encode ()
   {
      // A null from encryption makes encode return null, so callers must check for it before
      // sending.
      byte[] encryptedMessage = EncryptionManager.getInstance().encrypt(this.clearMessage.encode());
      ByteBuffer buff;
      byte[] result;
      if (encryptedMessage != null)
      {
         // A nonzero length set beforehand sizes the buffer, and if it is smaller than the
         // ciphertext the put overflows.
         if (getLength() == 0)
         {
            setLength((short) encryptedMessage.length);
         }
         buff = ByteBuffer.allocate(SmartAppMessageInformation.getBlockSize() + getLength());
         buff.order(MessageConstants.DEFAULT_BYTE_ORDER);
         buff.putShort(SMART_APP_START_IDENTIFIER);
         buff.putShort(getLength());
         buff.put(encryptedMessage);
         // The checksum byte is last and still 0 while the sum is taken, so the finished frame
         // sums to 0 modulo 256.
         buff.put(defineCheckSum(buff.array()));
         result = buff.array();
      }
      else
      {
         result = null;
      }
      return result;
   }

   /**
    * Decode the message given in parameter to retrieve a binary object ({@link SmartAppProtocolMessage}) from this byte array
    * 
    * @param data
    *           the datagram to be decoded
    * @param receivedMessageLength
    *           the received message length returned by the socket
    * @return An instance of {@link SmartAppProtocolMessage}
    * @throws ErrorMessageException
    *            thrown when the message is not compliant with the current protocol
    * @throws EncryptionException
    *            thrown when the payload cannot be decrypted
    */
   public static final SmartAppProtocolMessage decode(final byte[] data, final int receivedMessageLength)
            throws ErrorMessageException, EncryptionException
   {
      final SmartAppProtocolMessage message = new SmartAppProtocolMessage();
      byte[] payload;

      // Five bytes is the smallest frame: start ID (2), length (2) and checksum (1), with no
      // payload.
      if (data == null || data.length < PROTOCOL_MESSAGE_DESCRIPTION_SIZE)
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      final ByteBuffer buff = ByteBuffer.wrap(data);
      buff.order(MessageConstants.DEFAULT_BYTE_ORDER);
      if (buff.getShort() != SMART_APP_START_IDENTIFIER)
      {
         // A wrong start identifier reports UNKNOWN_ERROR here, unlike the clear layer, which
         // reports a syntax error.
         throw new ErrorMessageException(ErrorResult.UNKNOWN_ERROR.getValue());
      }

      message.setLength(buff.getShort());

      // The negative-length check catches lengths above 0x7FFF, which read as negative from the
      // signed short.
      if (message.getLength() < 0 || message.getLength() + PROTOCOL_MESSAGE_DESCRIPTION_SIZE > data.length)
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      // This is used to check if the length given by the caller is the same as the
      // one defined in the message
      if (message.getLength() + PROTOCOL_MESSAGE_DESCRIPTION_SIZE != receivedMessageLength)
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      // The cast is safe because the length is at most 0x7FFF, but lengths above 0x7FFA overflow
      // the short and would make the sum loop run zero times.
      if (!isAValidMessage(data, (short) (message.getLength() + PROTOCOL_MESSAGE_DESCRIPTION_SIZE)))
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      final int payloadLength = message.getLength();
      payload = new byte[payloadLength];
      buff.get(payload, 0, payloadLength);

      message.setCheckSum(buff.get());

      // Decryption comes only after framing and checksum pass, and the clear layer then checks its
      // own checksum again.
      message.setClearMessage(ClearProtocolMessage.decode(EncryptionManager.getInstance().decrypt(payload)));
      return message;
   }

   /**
    * This method is used to check if a message can be considered as valid
    * 
    * @param data
    *           the byte array received
    * @param messageLength
    *           the message length
    * @return true if the message is valid, false otherwise
    */
   public static boolean isAValidMessage (final byte[] data, final short messageLength)
   {
      final byte result;
      result = byteSum(data, messageLength);
      return result == 0;
   }

   /**
    * Define the checksum using the 2's complement of low byte modulo 256 sum of all bytes except the checksum byte itself
    * 
    * @param data
    *           the byte array on which the CRC is needed
    * @return the CRC of the byte array computed
    */
   public static byte defineCheckSum (final byte[] data)
   {
      // Example: bytes summing to 0x1F3 give a low byte of 0xF3, and 0x100 minus 0xF3 is 0x0D, so
      // the full frame sums to 0x200, which is 0 modulo 256.
      byte result = byteSum(data, (short) data.length);

      // A sum of 0 modulo 256 already checks out, so 0 is kept as the checksum instead of 0x100.
      if (result != 0)
      {
         result = (byte) (MODULO_VALUE_FOR_MESSAGE_VALIDATION - result);
      }
      return result;
   }

   /**
    * Compute the low byte modulo 256 sum of the first bytes of the array
    * 
    * @param data
    *           the byte array on which the sum is needed
    * @param messageLength
    *           the message length field as stated in the byte array
    * @return the low byte of the sum
    */
   private static byte byteSum (final byte[] data, final short messageLength)
   {
      int sum = 0;

      // Only the first messageLength bytes are summed, so trailing data beyond the frame does not
      // count.
      for (int index = 0; index < messageLength; index++)
      {
         // Bytes are added as unsigned values from 0 to 255 so that negative Java bytes do not
         // lower the sum.
         sum += UnsignedValueConverter.convertUnsignedByteToShort(data[index]);
      }

      // sum is never negative, so the remainder always falls in 0 to 255 before the narrowing
      // cast.
      return (byte) (sum % MODULO_VALUE_FOR_MESSAGE_VALIDATION);
   }
}
