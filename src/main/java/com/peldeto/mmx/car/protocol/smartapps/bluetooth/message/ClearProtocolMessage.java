package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.ClearMessageInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.EncodingFeaturesInterface;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadActivationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadAuthenticationResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadErrorResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadTripDataAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

/**
 * This class represents the Clear Protocol datagram (not encrypted l-1) of this layer and its subset from layers l-1 to
 * l0. The smartphone and the server exchange this type of message to communicate.
 */
public class ClearProtocolMessage extends Message implements EncodingFeaturesInterface
{
   /** Start identifier that will be put into the current message */
   public static final short CLEAR_START_IDENTIFIER = 0x7361;

   /** Current protocol version (1 byte Version number, 1 byte Revision number) */
   public static final short PROTOCOL_VERSION = 0x100;

   /** The length of a clear message giving the length of the payload message encoded inside the clear protocol message */
   private short             length;

   /** The real id of the current message to know whereto extract the information from the payload message */
   private short             messageID;

   /** Sequence number to measure the message flow */
   private short             sequence;

   /** The encapsulated payload message */
   private PayloadMessage    payload;

   /** 1 complete checksum byte (2's complement of low byte modulo 256 sum of all bytes except the checksum byte itself) */
   private byte              checkSum;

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
    * @return the messageID
    */
   public final short getMessageID ()
   {
      return this.messageID;
   }

   /**
    * @param messageID
    *           the messageID to set
    */
   public final void setMessageID (final short messageID)
   {
      this.messageID = messageID;
   }

   /**
    * @return the sequence
    */
   public final short getSequence ()
   {
      return this.sequence;
   }

   /**
    * @param sequence
    *           the sequence to set
    */
   public final void setSequence (final short sequence)
   {
      this.sequence = sequence;
   }

   /**
    * @return the payload
    */
   public final PayloadMessage getPayload ()
   {
      return this.payload;
   }

   /**
    * @param payload
    *           the payload to set
    */
   public final void setPayload (final PayloadMessage payload)
   {
      this.payload = payload;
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
      // The payload is encoded first so its size can fill the length field.
      final byte[] encodedPayload = getPayload().encode();
      // A length set beforehand is replaced when it differs from the encoded payload size, so
      // decode reads the right number of payload bytes.
      if (getLength() != encodedPayload.length)
      {
         setLength((short) encodedPayload.length);
      }
      // The block size is expected to cover the five header shorts plus the checksum byte; the
      // buffer holds exactly that plus the payload.
      final ByteBuffer buff = ByteBuffer.allocate(ClearMessageInformation.getBlockSize() + encodedPayload.length);
      buff.order(MessageConstants.DEFAULT_BYTE_ORDER);
      buff.putShort(CLEAR_START_IDENTIFIER);
      buff.putShort(getLength());
      buff.putShort(PROTOCOL_VERSION);
      buff.putShort(getMessageID());
      buff.putShort(getSequence());
      buff.put(encodedPayload);
      // The checksum slot is still 0 when the sum is taken, so the sum of every byte before it is
      // the same sum that decode later checks to be 0.
      buff.put(SmartAppProtocolMessage.defineCheckSum(buff.array()));
      return buff.array();
   }

   /**
    * Decode the message given in parameter to retrieve a binary object ({@link ClearProtocolMessage}) from this byte array
    * 
    * @param data
    *           the datagram to be decoded
    * @return the decoded protocol
    * @throws ErrorMessageException
    *            thrown when the datagram received is not compliant with the current version of the protocol
    */
   public static final ClearProtocolMessage decode(final byte[] data) throws ErrorMessageException
   {
      final ClearProtocolMessage message = new ClearProtocolMessage();
      int payloadLength;
      byte[] encodedPayload;

      // The shortest accepted datagram is a header and checksum with an empty payload.
      if (data == null || data.length < ClearMessageInformation.getBlockSize())
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      final ByteBuffer buff = ByteBuffer.wrap(data);
      buff.order(MessageConstants.DEFAULT_BYTE_ORDER);
      if (buff.getShort() != CLEAR_START_IDENTIFIER)
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      message.setLength(buff.getShort());

      // A negative length or one that runs past the received bytes is rejected before any payload
      // read, so the later buff.get cannot underflow.
      if (message.getLength() < 0 || message.getLength() + ClearMessageInformation.getBlockSize() > data.length)
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      // The checksum is checked over header, payload and checksum; a valid datagram sums to 0
      // modulo 256.
      if (!SmartAppProtocolMessage.isAValidMessage(data, (short) (message.getLength() + ClearMessageInformation.getBlockSize())))
      {
         throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }

      // An unknown version gets its own error code, while all other framing faults report a syntax
      // error.
      if (buff.getShort() != PROTOCOL_VERSION)
      {
         throw new ErrorMessageException(ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED.getValue());
      }

      message.setMessageID(buff.getShort());
      message.setSequence(buff.getShort());

      payloadLength = message.getLength();
      encodedPayload = new byte[payloadLength];
      // Reads exactly the payload length; any bytes after the checksum are ignored.
      buff.get(encodedPayload, 0, payloadLength);

      message.setPayload(payloadSelection(message.getMessageID(), encodedPayload));

      // The checksum byte is stored only for reference, since it was already checked by
      // isAValidMessage.
      message.setCheckSum(buff.get());
      return message;
   }

   /**
    * Maps the message ID to its payload decoder. Any ID outside 0 to 6 is a syntax error, so a new
    * message type needs a case here.
    */
   private static PayloadMessage payloadSelection(final short messageID, final byte[] encodedPayload) throws ErrorMessageException
   {
      final PayloadMessage result;
      switch (messageID)
      {
         // Error response
         case 0:
            result = PayloadErrorResponseMessage.decode(encodedPayload);
            break;

         // Activation request
         case 1:
            result = PayloadActivationRequestMessage.decode(encodedPayload);
            break;

         // Activation acknowledgement
         case 2:
            result = PayloadActivationAcknowledgementMessage.decode(encodedPayload);
            break;

         // Authentication request
         case 3:
            result = PayloadAuthenticationRequestMessage.decode(encodedPayload);
            break;

         // Authentication response
         case 4:
            result = PayloadAuthenticationResponseMessage.decode(encodedPayload);
            break;

         // Trip data
         case 5:
            result = PayloadTripDataMessage.decode(encodedPayload);
            break;

         // Trip data acknowledgement
         case 6:
            result = PayloadTripDataAcknowledgmentMessage.decode(encodedPayload);
            break;

         default:
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
      }
      return result;
   }
}
