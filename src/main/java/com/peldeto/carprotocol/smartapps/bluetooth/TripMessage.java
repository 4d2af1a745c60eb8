/*
 * Holds the decoded fields of one trip record as plain values: a trip number, start and end
 * timestamps, mileages and positions, a destination, fuel and other-energy figures, maintenance
 * data, an indicator array and two address byte arrays. Values sit in signed Java types even where
 * a field is unsigned, and the "Converted" getters widen them through UnsignedValueConverter into
 * a larger type for arithmetic. Only the two address-text setters tie fields together: each one
 * also writes the matching length field, so the array and its length stay paired. Nothing here
 * validates ranges or reads the predefined constants.
 */
package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.UnsignedValueConverter;

import java.util.Arrays;

/**
 * Extends Message but adds no behaviour beyond storing, returning and printing trip fields.
 */
public class TripMessage extends Message
{

	/* predefined values */

	public static final byte POSITION_NOT_AVAILABLE = (byte) 0xFF;

	/**
	 * The predefined byte constants are never read inside this class. Callers compare or assign
	 * them against the raw byte fields themselves, so the casts to byte matter: 0xFF becomes -1 as
	 * a Java byte, and a comparison must use a byte-typed value, not the int literal 0xFF.
	 */
	public static final byte POSITION_UNDETERMINED = (byte) 0x0F;

	public static final byte MINIMUM_ACCURACY = (byte) 0x0E;

	public static final byte MAXIMUM_ACCURACY = (byte) 0x00;

	public static final byte OTHER_ENERGY_TYPE_NOT_APPLICABLE = (byte) 0x00;

	public static final byte OTHER_ENERGY_TYPE_LPG = (byte) 0x01;

	public static final byte OTHER_ENERGY_TYPE_ELECTRICITY = (byte) 0x02;

	public static final byte OTHER_ENERGY_TYPE_HYDROGEN = (byte) 0x03;

	public static final byte MAINTENANCE_NO_DATA = (byte) 0xFF;

	public static final byte MAINTENANCE_PASSED = (byte) 0x01;

	public static final byte MAINTENANCE_NOT_PASSED = (byte) 0x00;

	/* fields */

	private int unsignedTripNumber;

	/**
	 * Kept as a raw long with no unit or time-zone handling here, and the end timestamp follows
	 * the same rule.
	 */
	private long startDateTime;

	private int unsignedStartMileage;

	/**
	 * Raw byte exactly as supplied, with no check against the predefined constants.
	 */
	private byte startPositionPQI;

	/**
	 * Latitudes, longitudes and altitudes are stored as plain signed integers with no scaling
	 * applied, so any unit conversion belongs to the caller.
	 */
	private int startPositionLatitude;

	private int startPositionLongitude;

	private short startPositionAltitude;

	private long endDateTime;

	private int unsignedEndMileage;

	private byte endPositionPQI;

	private int endPositionLatitude;

	private int endPositionLongitude;

	private short endPositionAltitude;

	private int destinationPositionLatitude;

	private int destinationPositionLongitude;

	/**
	 * Fields whose names carry "unsigned" hold bit patterns that are meant to be read as unsigned.
	 * Their plain getters return the stored signed value, so use the matching "Converted" getter
	 * before comparing or summing.
	 */
	private int unsignedTripFuelConsumption;

	private int unsignedDistanceToNextMaintenance;

	private short unsignedDaysUntilNextMaintenance;

	private byte maintenancePassed;

	private byte unsignedFuelLevel;

	private short unsignedFuelAutonomy;

	private byte otherEnergyType;

	private short unsignedOtherEnergyLevel;

	private short unsignedOtherEnergyAutonomy;

	/**
	 * Array references are stored and returned as given, so a caller that changes a passed or
	 * returned array changes this message too.
	 */
	private byte miscIndicatorsAndAlerts[];

	/**
	 * Set automatically by setEndPositionAddrText, but it can also be overwritten directly through
	 * its own setter. The stored length matches the array only when the text setter is the last
	 * one called.
	 */
	private short endPositionAddrTextLength;

	private byte endPositionAddrText[];

	private short destinationAddrTextLength;

	private byte destinationAddrText[];

	/* getters - setters */

	public final int getUnsignedTripNumber()
	{
		return unsignedTripNumber;
	}

	/**
	 * Widening lets values above Integer.MAX_VALUE come out positive. For example, a stored int of
	 * -1, read as unsigned, stands for 4294967295.
	 */
	public final long getUnsignedTripNumberConverted()
	{
		return UnsignedValueConverter.convertUnsignedIntToLong(unsignedTripNumber);
	}

	public final void setUnsignedTripNumber(int unsignedTripNumber)
	{
		this.unsignedTripNumber = unsignedTripNumber;
	}

	public final long getStartDateTime()
	{
		return startDateTime;
	}

	public final void setStartDateTime(long startDateTime)
	{
		this.startDateTime = startDateTime;
	}

	public final int getUnsignedStartMileage()
	{
		return unsignedStartMileage;
	}

	public final long getUnsignedStartMileageConverted()
	{
		return UnsignedValueConverter.convertUnsignedIntToLong(unsignedStartMileage);
	}

	public final void setUnsignedStartMileage(int startMileage)
	{
		this.unsignedStartMileage = startMileage;
	}

	public final byte getStartPositionPQI()
	{
		return startPositionPQI;
	}

	public final void setStartPositionPQI(byte startPositionPQI)
	{
		this.startPositionPQI = startPositionPQI;
	}

	public final int getStartPositionLatitude()
	{
		return startPositionLatitude;
	}

	public final void setStartPositionLatitude(int startPositionLatitude)
	{
		this.startPositionLatitude = startPositionLatitude;
	}

	public final int getStartPositionLongitude()
	{
		return startPositionLongitude;
	}

	public final void setStartPositionLongitude(int startPositionLongitude)
	{
		this.startPositionLongitude = startPositionLongitude;
	}

	public final short getStartPositionAltitude()
	{
		return startPositionAltitude;
	}

	public final void setStartPositionAltitude(short startPositionaltitude)
	{
		this.startPositionAltitude = startPositionaltitude;
	}

	public final long getEndDateTime()
	{
		return endDateTime;
	}

	public final void setEndDateTime(long endDateTime)
	{
		this.endDateTime = endDateTime;
	}

	public final int getUnsignedEndMileage()
	{
		return unsignedEndMileage;
	}

	public final long getUnsignedEndMileageConverted()
	{
		return UnsignedValueConverter.convertUnsignedIntToLong(unsignedEndMileage);
	}

	public final void setUnsignedEndMileage(int endMileage)
	{
		this.unsignedEndMileage = endMileage;
	}

	public final byte getEndPositionPQI()
	{
		return endPositionPQI;
	}

	public final void setEndPositionPQI(byte endPositionPQI)
	{
		this.endPositionPQI = endPositionPQI;
	}

	public final int getEndPositionLatitude()
	{
		return endPositionLatitude;
	}

	public final void setEndPositionLatitude(int endPositionLatitude)
	{
		this.endPositionLatitude = endPositionLatitude;
	}

	public final int getEndPositionLongitude()
	{
		return endPositionLongitude;
	}

	public final void setEndPositionLongitude(int endPositionLongitude)
	{
		this.endPositionLongitude = endPositionLongitude;
	}

	public final short getEndPositionAltitude()
	{
		return endPositionAltitude;
	}

	public final void setEndPositionAltitude(short endPositionAltitude)
	{
		this.endPositionAltitude = endPositionAltitude;
	}

	public final int getDestinationPositionLatitude()
	{
		return destinationPositionLatitude;
	}

	public final void setDestinationPositionLatitude(int destinationPositionLatitude)
	{
		this.destinationPositionLatitude = destinationPositionLatitude;
	}

	public final int getDestinationPositionLongitude()
	{
		return destinationPositionLongitude;
	}

	public final void setDestinationPositionLongitude(int destinationPositionLongitude)
	{
		this.destinationPositionLongitude = destinationPositionLongitude;
	}

	public final int getTripFuelConsumption()
	{
		return unsignedTripFuelConsumption;
	}

	public final long getTripFuelConsumptionConverted()
	{
		return UnsignedValueConverter.convertUnsignedIntToLong(unsignedTripFuelConsumption);
	}

	public final void setTripFuelConsumption(int tripFuelConsumption)
	{
		this.unsignedTripFuelConsumption = tripFuelConsumption;
	}

	public final int getUnsignedDistanceToNextMaintenance()
	{
		return unsignedDistanceToNextMaintenance;
	}

	public final long getUnsignedDistanceToNextMaintenanceConverted()
	{
		return UnsignedValueConverter.convertUnsignedIntToLong(unsignedDistanceToNextMaintenance);
	}

	public final void setUnsignedDistanceToNextMaintenance(int distanceToNextMaintenance)
	{
		this.unsignedDistanceToNextMaintenance = distanceToNextMaintenance;
	}

	public final short getUnsignedDaysUntilNextMaintenance()
	{
		return unsignedDaysUntilNextMaintenance;
	}

	/**
	 * The converter yields an int, which Java widens to the long return type. A stored short of
	 * -1, read as unsigned, stands for 65535.
	 */
	public final long getUnsignedDaysUntilNextMaintenanceConverted()
	{
		return UnsignedValueConverter.convertUnsignedShortToInt(unsignedDaysUntilNextMaintenance);
	}

	public final void setUnsignedDaysUntilNextMaintenance(short daysUntilNextMaintenance)
	{
		this.unsignedDaysUntilNextMaintenance = daysUntilNextMaintenance;
	}

	public final byte getMaintenancePassed()
	{
		return maintenancePassed;
	}

	public final void setMaintenancePassed(byte maintenancePassed)
	{
		this.maintenancePassed = maintenancePassed;
	}

	public final byte getUnsignedFuelLevel()
	{
		return unsignedFuelLevel;
	}

	/**
	 * A byte read as unsigned spans 0 to 255, so the result is returned as a short. A stored byte
	 * of -1 stands for 255.
	 */
	public final short getUnsignedFuelLevelConverted()
	{
		return UnsignedValueConverter.convertUnsignedByteToShort(unsignedFuelLevel);
	}

	public final void setUnsignedFuelLevel(byte fuelLevel)
	{
		this.unsignedFuelLevel = fuelLevel;
	}

	public final short getUnsignedFuelAutonomy()
	{
		return unsignedFuelAutonomy;
	}

	public final int getUnsignedFuelAutonomyConverted()
	{
		return UnsignedValueConverter.convertUnsignedShortToInt(unsignedFuelAutonomy);
	}

	public final void setUnsignedFuelAutonomy(short fuelAutonomy)
	{
		this.unsignedFuelAutonomy = fuelAutonomy;
	}

	public final byte getOtherEnergyType()
	{
		return otherEnergyType;
	}

	public final void setOtherEnergyType(byte otherEnergyType)
	{
		this.otherEnergyType = otherEnergyType;
	}

	public final short getUnsignedOtherEnergyLevel()
	{
		return unsignedOtherEnergyLevel;
	}

	public final int getUnsignedOtherEnergyLevelConverted()
	{
		return UnsignedValueConverter.convertUnsignedShortToInt(unsignedOtherEnergyLevel);
	}

	public final void setUnsignedOtherEnergyLevel(short otherEnergyLevel)
	{
		this.unsignedOtherEnergyLevel = otherEnergyLevel;
	}

	public final short getUnsignedOtherEnergyAutonomy()
	{
		return unsignedOtherEnergyAutonomy;
	}

	public final int getUnsignedOtherEnergyAutonomyConverted()
	{
		return UnsignedValueConverter.convertUnsignedShortToInt(unsignedOtherEnergyAutonomy);
	}

	public final void setUnsignedOtherEnergyAutonomy(short otherEnergyAutonomy)
	{
		this.unsignedOtherEnergyAutonomy = otherEnergyAutonomy;
	}

	public final byte[] getMiscIndicatorsAndAlerts()
	{
		return miscIndicatorsAndAlerts;
	}

	public final void setMiscIndicatorsAndAlerts(byte[] miscIndicatorsAndAlerts)
	{
		this.miscIndicatorsAndAlerts = miscIndicatorsAndAlerts;
	}

	public final short getEndPositionAddrTextLength()
	{
		return endPositionAddrTextLength;
	}

	public final void setEndPositionAddrTextLength(short endPositionAddrTextLength)
	{
		this.endPositionAddrTextLength = endPositionAddrTextLength;
	}

	public final byte[] getEndPositionAddrText()
	{
		return endPositionAddrText;
	}

	/**
	 * Assigns the array first and then derives the length from it. A null argument therefore
	 * throws NullPointerException after the field has already been set to null, leaving the old
	 * length in place.
	 */
	public final void setEndPositionAddrText(byte[] endPositionAddrText)
	{
		this.endPositionAddrText = endPositionAddrText;
		// The cast keeps only the low 16 bits of the length. An array of 40000 bytes gives 40000 -
		// 65536 = -25536, so callers that need the true length should read it as unsigned.
		setEndPositionAddrTextLength((short) endPositionAddrText.length);
	}

	public final short getDestinationAddrTextLength()
	{
		return destinationAddrTextLength;
	}

	public final void setDestinationAddrTextLength(short destinationAddrTextLength)
	{
		this.destinationAddrTextLength = destinationAddrTextLength;
	}

	public final byte[] getDestinationAddrText()
	{
		return destinationAddrText;
	}

	public final void setDestinationAddrText(byte[] destinationAddrText)
	{
		this.destinationAddrText = destinationAddrText;
		// Same pairing as the end-position text: the length is taken from the array just stored.
		// It is subject to the same null behaviour and the same 16-bit truncation.
		setDestinationAddrTextLength((short) destinationAddrText.length);
	}

	@Override
	public String toString()
	{
		// Prints the raw stored values, not the converted ones, so unsigned fields above their
		// signed range show as negative numbers. Arrays print through Arrays.toString, which
		// writes their elements as signed bytes and shows a missing array as "null".
		return "TripMessage [unsignedTripNumber=" + unsignedTripNumber + ", startDateTime=" + startDateTime
				+ ", unsignedStartMileage=" + unsignedStartMileage + ", startPositionPQI=" + startPositionPQI + ", startPositionLatitude="
				+ startPositionLatitude + ", startPositionLongitude=" + startPositionLongitude + ", startPositionAltitude=" + startPositionAltitude
				+ ", endDateTime=" + endDateTime + ", unsignedEndMileage=" + unsignedEndMileage + ", endPositionPQI=" + endPositionPQI
				+ ", endPositionLatitude=" + endPositionLatitude + ", endPositionLongitude=" + endPositionLongitude + ", endPositionAltitude="
				+ endPositionAltitude + ", destinationPositionLatitude=" + destinationPositionLatitude + ", destinationPositionLongitudeLatitude="
				+ destinationPositionLongitude + ", unsignedTripFuelConsumption=" + unsignedTripFuelConsumption
				+ ", unsignedDistanceToNextMaintenance=" + unsignedDistanceToNextMaintenance + ", unsignedDaysUntilNextMaintenance="
				+ unsignedDaysUntilNextMaintenance + ", maintenancePassed=" + maintenancePassed + ", unsignedFuelLevel=" + unsignedFuelLevel
				+ ", unsignedFuelAutonomy=" + unsignedFuelAutonomy + ", otherEnergyType=" + otherEnergyType + ", unsignedOtherEnergyLevel="
				+ unsignedOtherEnergyLevel + ", unsignedOtherEnergyAutonomy=" + unsignedOtherEnergyAutonomy + ", miscIndicatorsAndAlerts="
				+ Arrays.toString(miscIndicatorsAndAlerts) + ", endPositionAddrTextLength=" + endPositionAddrTextLength + ", endPositionAddrText="
				+ Arrays.toString(endPositionAddrText) + ", destinationAddrTextLength=" + destinationAddrTextLength + ", destinationAddrText="
				+ Arrays.toString(destinationAddrText) + "]";
	}

}
