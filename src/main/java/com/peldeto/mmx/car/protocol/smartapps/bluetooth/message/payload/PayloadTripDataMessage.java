/*
 * Serializes a trip record into a binary payload and back. Encode writes a fixed sequence of
 * numeric fields and a block of indicator bytes, then two variable texts, each preceded by a
 * two-byte length; decode reads the same sequence in the same default byte order. No field carries
 * a tag, so the write order in encode and the read order in decode must stay identical, and any
 * new field has to be added to both and to the fixed block size.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information.TripDataFieldInformation;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PayloadTripDataMessage extends PayloadMessage {

    /**
     * Size in bytes of the short that prefixes each address text, counted on top of the fixed
     * block when sizing the buffer.
     */
    public static final short END_POSITION_ADDRESS_TEXT_LENGTH_SIZE = 2;
    public static final short DESTINATION_POSITION_ADDRESS_TEXT_LENGTH_SIZE = 2;

    private final TripMessage encapsulatedMessage;

    public PayloadTripDataMessage(TripMessage encapsulatedMessage) {
        this.encapsulatedMessage = encapsulatedMessage;
    }

    @Override
    public final byte[] encode() {
        // Total length is the fixed part plus both prefixes and both text lengths; for example,
        // texts of 5 and 0 bytes give block size plus 2 + 5 + 2 + 0, that is, block size plus 9.
        ByteBuffer buffer = ByteBuffer.allocate(
                TripDataFieldInformation.getBlockSize() +
                        END_POSITION_ADDRESS_TEXT_LENGTH_SIZE +
                        encapsulatedMessage.getEndPositionAddrTextLength() +
                        DESTINATION_POSITION_ADDRESS_TEXT_LENGTH_SIZE +
                        encapsulatedMessage.getDestinationAddrTextLength()
        );
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
        buffer.putInt(encapsulatedMessage.getUnsignedTripNumber());
        buffer.putLong(encapsulatedMessage.getStartDateTime());
        buffer.putInt(encapsulatedMessage.getUnsignedStartMileage());
        buffer.put(encapsulatedMessage.getStartPositionPQI());
        buffer.putInt(encapsulatedMessage.getStartPositionLatitude());
        buffer.putInt(encapsulatedMessage.getStartPositionLongitude());
        buffer.putShort(encapsulatedMessage.getStartPositionAltitude());
        buffer.putLong(encapsulatedMessage.getEndDateTime());
        buffer.putInt(encapsulatedMessage.getUnsignedEndMileage());
        buffer.put(encapsulatedMessage.getEndPositionPQI());
        buffer.putInt(encapsulatedMessage.getEndPositionLatitude());
        buffer.putInt(encapsulatedMessage.getEndPositionLongitude());
        buffer.putShort(encapsulatedMessage.getEndPositionAltitude());
        buffer.putInt(encapsulatedMessage.getDestinationPositionLatitude());
        buffer.putInt(encapsulatedMessage.getDestinationPositionLongitude());
        buffer.putInt(encapsulatedMessage.getTripFuelConsumption());
        buffer.putInt(encapsulatedMessage.getUnsignedDistanceToNextMaintenance());
        buffer.putShort(encapsulatedMessage.getUnsignedDaysUntilNextMaintenance());
        buffer.put(encapsulatedMessage.getMaintenancePassed());
        buffer.put(encapsulatedMessage.getUnsignedFuelLevel());
        buffer.putShort(encapsulatedMessage.getUnsignedFuelAutonomy());
        buffer.put(encapsulatedMessage.getOtherEnergyType());
        buffer.putShort(encapsulatedMessage.getUnsignedOtherEnergyLevel());
        buffer.putShort(encapsulatedMessage.getUnsignedOtherEnergyAutonomy());
        // Written as the full array, while decode reads back exactly 32 bytes here, so the array
        // must be 32 bytes long for the following length fields to line up.
        buffer.put(encapsulatedMessage.getMiscIndicatorsAndAlerts());

        buffer.putShort(encapsulatedMessage.getEndPositionAddrTextLength());
        // The text is written only when its length is non-zero, and its array should hold exactly
        // that many bytes so the next prefix lands where the allocation and decode expect it.
        if (encapsulatedMessage.getEndPositionAddrTextLength() != 0) {
            buffer.put(encapsulatedMessage.getEndPositionAddrText());
        }
        buffer.putShort(encapsulatedMessage.getDestinationAddrTextLength());
        if (encapsulatedMessage.getDestinationAddrTextLength() != 0) {
            buffer.put(encapsulatedMessage.getDestinationAddrText());
        }

        return buffer.array();
    }

    public final static PayloadMessage decode(byte[] source) {

        TripMessage message = new TripMessage();

        final ByteBuffer buffer = ByteBuffer.wrap(source);
        buffer.order(MessageConstants.DEFAULT_BYTE_ORDER);

        message.setUnsignedTripNumber(buffer.getInt());
        message.setStartDateTime(buffer.getLong());
        message.setUnsignedStartMileage(buffer.getInt());
        message.setStartPositionPQI(buffer.get());
        message.setStartPositionLatitude(buffer.getInt());
        message.setStartPositionLongitude(buffer.getInt());
        message.setStartPositionAltitude(buffer.getShort());
        message.setEndDateTime(buffer.getLong());
        message.setUnsignedEndMileage(buffer.getInt());
        message.setEndPositionPQI(buffer.get());
        message.setEndPositionLatitude(buffer.getInt());
        message.setEndPositionLongitude(buffer.getInt());
        message.setEndPositionAltitude(buffer.getShort());
        message.setDestinationPositionLatitude(buffer.getInt());
        message.setDestinationPositionLongitude(buffer.getInt());
        message.setTripFuelConsumption(buffer.getInt());
        message.setUnsignedDistanceToNextMaintenance(buffer.getInt());
        message.setUnsignedDaysUntilNextMaintenance(buffer.getShort());
        message.setMaintenancePassed(buffer.get());
        message.setUnsignedFuelLevel(buffer.get());
        message.setUnsignedFuelAutonomy(buffer.getShort());
        message.setOtherEnergyType(buffer.get());
        message.setUnsignedOtherEnergyLevel(buffer.getShort());
        message.setUnsignedOtherEnergyAutonomy(buffer.getShort());

        // The indicator block has a fixed width of 32 bytes, mirroring the raw array written by
        // encode.
        byte[] audioAlertBuffer = new byte[32];
        buffer.get(audioAlertBuffer, 0, audioAlertBuffer.length);
        message.setMiscIndicatorsAndAlerts(audioAlertBuffer);

        message.setEndPositionAddrTextLength(buffer.getShort());
        // With a zero length no text is read, and the text field keeps whatever a new TripMessage
        // holds by default.
        if (message.getEndPositionAddrTextLength() != 0) {
            short length = message.getEndPositionAddrTextLength();
            message.setEndPositionAddrText(readText(buffer, length));
        }
        message.setDestinationAddrTextLength(buffer.getShort());
        if (message.getDestinationAddrTextLength() != 0) {
            short length = message.getDestinationAddrTextLength();
            message.setDestinationAddrText(readText(buffer, length));
        }
        return new PayloadTripDataMessage(message);
    }

    /**
     * Copies length bytes from the current position after checking them, so a bad length fails
     * with the same BufferUnderflowException as a short fixed field.
     */
    private static byte[] readText(ByteBuffer buffer, short length) {
        // A length above 32767 on the wire reads as a negative short, and without this check new
        // byte[length] would throw NegativeArraySizeException; a length of 12 with only 10 bytes
        // left also throws here.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] buf = new byte[length];
        buffer.get(buf, 0, length);
        return buf;
    }

    @Override
    public final TripMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
