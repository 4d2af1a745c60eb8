/*
 * Serializes a trip record into one variable-length payload and parses it back. The payload is a
 * fixed run of fields, followed by two length-prefixed text blocks: the end-position address text
 * and then the destination address text. encode sizes its buffer from TripDataFieldInformation
 * plus both prefixes and text lengths. decode walks the same field order with a fixed 32-byte misc
 * block and then uses each short prefix to know how many text bytes to take. Both use
 * MessageConstants.DEFAULT_BYTE_ORDER throughout.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.TripDataFieldInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

public class PayloadTripDataMessage extends PayloadMessage {

	/**
	 * Length of the Destination Position Address Text Length
	 */
	public static final short DESTINATION_POSITION_ADDRESS_TEXT_LENGTH_SIZE = 2;

	/**
	 * Length of the End Position Address Text Length
	 */
	public static final short END_POSITION_ADDRESS_TEXT_LENGTH_SIZE = 2;

	/**
	 * The trip whose fields encode writes; after decode, it is a new TripMessage filled from the
	 * input bytes.
	 */
	private final TripMessage encapsulatedMessage;

	public PayloadTripDataMessage(TripMessage newEncapsulatedMessage) {
		this.encapsulatedMessage = newEncapsulatedMessage;
	}

	@Override
	public final byte[] encode() {
		// Total size is the fixed block plus 2 bytes and the declared text length for each
		// address. For example, an end text length of 10 and a destination length of 0 give
		// getBlockSize() + 2 + 10 + 2 + 0 = getBlockSize() + 14 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(
			TripDataFieldInformation.getBlockSize() + 
			END_POSITION_ADDRESS_TEXT_LENGTH_SIZE + encapsulatedMessage.getEndPositionAddrTextLength() +
			DESTINATION_POSITION_ADDRESS_TEXT_LENGTH_SIZE + encapsulatedMessage.getDestinationAddrTextLength());
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
		
		// The field order here must match decode exactly, since neither side writes tags;
		// reordering or changing the width of any field shifts every later field.
		byteBuffer.putInt(encapsulatedMessage.getUnsignedTripNumber());
		byteBuffer.putLong(encapsulatedMessage.getStartDateTime());
		byteBuffer.putInt(encapsulatedMessage.getUnsignedStartMileage());
		byteBuffer.put(encapsulatedMessage.getStartPositionPQI());
		byteBuffer.putInt(encapsulatedMessage.getStartPositionLatitude());
		byteBuffer.putInt(encapsulatedMessage.getStartPositionLongitude());
		byteBuffer.putShort(encapsulatedMessage.getStartPositionAltitude());
		byteBuffer.putLong(encapsulatedMessage.getEndDateTime());
		byteBuffer.putInt(encapsulatedMessage.getUnsignedEndMileage());
		byteBuffer.put(encapsulatedMessage.getEndPositionPQI());
		byteBuffer.putInt(encapsulatedMessage.getEndPositionLatitude());
		byteBuffer.putInt(encapsulatedMessage.getEndPositionLongitude());
		byteBuffer.putShort(encapsulatedMessage.getEndPositionAltitude());
		byteBuffer.putInt(encapsulatedMessage.getDestinationPositionLatitude());
		byteBuffer.putInt(encapsulatedMessage.getDestinationPositionLongitude());
		byteBuffer.putInt(encapsulatedMessage.getTripFuelConsumption());
		byteBuffer.putInt(encapsulatedMessage.getUnsignedDistanceToNextMaintenance());
		byteBuffer.putShort(encapsulatedMessage.getUnsignedDaysUntilNextMaintenance());
		byteBuffer.put(encapsulatedMessage.getMaintenancePassed());
		byteBuffer.put(encapsulatedMessage.getUnsignedFuelLevel());
		byteBuffer.putShort(encapsulatedMessage.getUnsignedFuelAutonomy());
		byteBuffer.put(encapsulatedMessage.getOtherEnergyType());
		byteBuffer.putShort(encapsulatedMessage.getUnsignedOtherEnergyLevel());
		byteBuffer.putShort(encapsulatedMessage.getUnsignedOtherEnergyAutonomy());
		// Written with put, so the whole misc array goes out at its own length, while decode
		// always reads back 32 bytes for this field.
		byteBuffer.put(encapsulatedMessage.getMiscIndicatorsAndAlerts());

		// The length prefix is written even when it is zero, so the reader always finds a 2-byte
		// field here; with zero, the text is skipped and the next prefix follows directly.
		byteBuffer.putShort(encapsulatedMessage.getEndPositionAddrTextLength());
		// The buffer was sized from this declared length, so the text array is expected to hold
		// exactly that many bytes; a longer array throws BufferOverflowException, and a shorter
		// one leaves trailing zeros.
		if(0 != encapsulatedMessage.getEndPositionAddrTextLength())
			byteBuffer.put(encapsulatedMessage.getEndPositionAddrText());

		// The destination block follows the end-position block with the same prefix-then-text
		// layout.
		byteBuffer.putShort(encapsulatedMessage.getDestinationAddrTextLength());
		if(0 != encapsulatedMessage.getDestinationAddrTextLength())
			byteBuffer.put(encapsulatedMessage.getDestinationAddrText());

		return byteBuffer.array();
	}
	
	public final static PayloadMessage decode(byte[] message) {
		TripMessage newTrip = new TripMessage();
		ByteBuffer byteBuffer = ByteBuffer.wrap(message);
		byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

		// Reading the widths below adds up to 109 bytes before the first length prefix:
		// 4+8+4+1+4+4+2 for the start, 8+4+1+4+4+2 for the end, 4+4 for the destination,
		// 4+4+2+1+1+2+1+2+2 for fuel, maintenance and energy, and 32 for misc.
		newTrip.setUnsignedTripNumber(byteBuffer.getInt());
		newTrip.setStartDateTime(byteBuffer.getLong());
		newTrip.setUnsignedStartMileage(byteBuffer.getInt());
		newTrip.setStartPositionPQI(byteBuffer.get());
		newTrip.setStartPositionLatitude(byteBuffer.getInt());
		newTrip.setStartPositionLongitude(byteBuffer.getInt());
		newTrip.setStartPositionAltitude(byteBuffer.getShort());
		newTrip.setEndDateTime(byteBuffer.getLong());
		newTrip.setUnsignedEndMileage(byteBuffer.getInt());
		newTrip.setEndPositionPQI(byteBuffer.get());
		newTrip.setEndPositionLatitude(byteBuffer.getInt());
		newTrip.setEndPositionLongitude(byteBuffer.getInt());
		newTrip.setEndPositionAltitude(byteBuffer.getShort());
		newTrip.setDestinationPositionLatitude(byteBuffer.getInt());
		newTrip.setDestinationPositionLongitude(byteBuffer.getInt());
		newTrip.setTripFuelConsumption(byteBuffer.getInt());
		newTrip.setUnsignedDistanceToNextMaintenance(byteBuffer.getInt());
		newTrip.setUnsignedDaysUntilNextMaintenance(byteBuffer.getShort());
		newTrip.setMaintenancePassed(byteBuffer.get());
		newTrip.setUnsignedFuelLevel(byteBuffer.get());
		newTrip.setUnsignedFuelAutonomy(byteBuffer.getShort());
		newTrip.setOtherEnergyType(byteBuffer.get());
		newTrip.setUnsignedOtherEnergyLevel(byteBuffer.getShort());
		newTrip.setUnsignedOtherEnergyAutonomy(byteBuffer.getShort());
		// Misc indicators are taken as a fixed 32-byte slice, regardless of how many bytes encode
		// wrote for them.
		byte[] extractedMisc = new byte[32];
		byteBuffer.get(extractedMisc, 0, extractedMisc.length);
		newTrip.setMiscIndicatorsAndAlerts(extractedMisc);

		// The prefix is a signed short, so a value of 0x8000 or more reads as negative, and the
		// array allocation below then throws NegativeArraySizeException.
		newTrip.setEndPositionAddrTextLength(byteBuffer.getShort());
		// With a zero length the text setter is never called, so the TripMessage keeps its default
		// text. For example, a length of 5 reads 5 bytes, which puts the destination prefix at
		// offset 109 + 2 + 5 = 116.
		if (0 != newTrip.getEndPositionAddrTextLength()) {
			byte[] extractedPositionAddrText = new byte[newTrip.getEndPositionAddrTextLength()];
			byteBuffer.get(extractedPositionAddrText, 0, extractedPositionAddrText.length);
			newTrip.setEndPositionAddrText(extractedPositionAddrText);
		}
		
		// This prefix is read right after the end-position text, so a wrong end length moves this
		// read to the wrong offset.
		newTrip.setDestinationAddrTextLength(byteBuffer.getShort());

		if (0 != newTrip.getDestinationAddrTextLength()) {
			byte[] extractedDestinationAddrText = new byte[newTrip.getDestinationAddrTextLength()];
			// A declared length larger than the remaining bytes makes get throw
			// BufferUnderflowException rather than return a partial text.
			byteBuffer.get(extractedDestinationAddrText, 0, extractedDestinationAddrText.length);
			newTrip.setDestinationAddrText(extractedDestinationAddrText);
		}

		return new PayloadTripDataMessage(newTrip);

	}

	@Override
	public final TripMessage getEncapsulatedMessage() {
		return encapsulatedMessage;
	}
}
