/*
 * Carries the contents of one trip report: trip number, start and end time, mileage and position,
 * destination, fuel, maintenance and second-energy readings, indicator bytes and two address
 * texts. Fields are filled only through setters and read back through getters, and no parsing
 * happens here. Fields named unsigned sit in signed Java types of the same width, each with a raw
 * getter plus a Converted getter that passes the bits to UnsignedValueConverter for a wider type.
 * A listener receives the message in onTripMessageReceived and answers with a
 * TripProcessingResult.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils.UnsignedValueConverter;

import java.util.Arrays;

public class TripMessage extends Message {

    /**
     * Stored in a signed int, so a trip number of 2147483648 or more reads as negative through
     * getUnsignedTripNumber; arithmetic and display should use getUnsignedTripNumberConverted.
     */
    private int unsignedTripNumber;

    /**
     * Kept exactly as passed to setStartDateTime; this class applies no time unit, zone or
     * conversion, and the same holds for endDateTime.
     */
    private long startDateTime ;
    private int unsignedStartMileage ;
    /**
     * Position quality indicator for the start point, read against the PQI constants below, where
     * by their names a smaller value means a better fix.
     */
    private byte startPositionPQI;
    /**
     * Coordinates and altitude are stored as raw integers with no scaling here, and the end
     * position uses the same layout.
     */
    private int startPositionLatitude;
    private int  startPositionLongitude;
    private short startPositionAltitude;

    private long endDateTime;
    private int unsignedEndMileage ;
    private byte endPositionPQI;
    private int endPositionLatitude;
    private int endPositionLongitude;
    private short endPositionAltitude;

    /**
     * The destination has only latitude and longitude, with no quality indicator or altitude of
     * its own.
     */
    private int destinationPositionLatitude;
    private int destinationPositionLongitude ;

    /**
     * Stored in a signed int like the other unsigned 32-bit fields; its getter and setter drop the
     * Unsigned prefix but read and write this field.
     */
    private int unsignedTripFuelConsumption;
    private int unsignedDistanceToNextMaintenance;
    /**
     * A 16-bit count kept in a short, so 40000 days would read as -25536 through the raw getter.
     */
    private short unsignedDaysUntilNextMaintenance;
    /**
     * Expected to hold one of the MAINTENANCE_ constants; the setter accepts any byte without
     * checking.
     */
    private byte maintenancePassed;
    /**
     * One unsigned byte: a level of 200 reads as -56 through getUnsignedFuelLevel and needs
     * getUnsignedFuelLevelConverted for the wider value.
     */
    private byte unsignedFuelLevel;
    private short unsignedFuelAutonomy;

    /**
     * Expected to hold one of the OTHER_ENERGY_TYPE_ constants, which the setter does not check.
     */
    private byte otherEnergyType;
    private short unsignedOtherEnergyLevel;
    private short unsignedOtherEnergyAutonomy;
    /**
     * Stored by reference and null until setMiscIndicatorsAndAlerts runs; toString then prints
     * null through Arrays.toString.
     */
    private byte[] miscIndicatorsAndAlerts;

    /**
     * Each text length is set by its text setter, but its own setter can also change it
     * afterwards, so length and array can disagree.
     */
    private short endPositionAddrTextLength;
    private byte[] endPositionAddrText;
    private short destinationAddrTextLength;
    private byte[] destinationAddrText;

    /**
     * PQI bounds: by their names, 0x00 is the best accuracy and 0x0E the worst.
     */
    public static final byte MINIMUM_ACCURACY     =   0x0E;
    public static final byte MAXIMUM_ACCURACY    =    0x00;

    /**
     * As a Java byte 0xFF is -1, so a PQI field must be compared with this constant, not with the
     * int literal 0xFF, which a byte never equals.
     */
    public static final byte POSITION_NOT_AVAILABLE  = ((byte)0xFF) ;
    public static final byte POSITION_UNDETERMINED   =  0x0F ;

    /**
     * Codes for otherEnergyType, where 0x00 marks that no second energy source applies.
     */
    public static final byte OTHER_ENERGY_TYPE_NOT_APPLICABLE = (byte)0x00;
    public static final byte OTHER_ENERGY_TYPE_LPG =            (byte)0x01;
    public static final byte OTHER_ENERGY_TYPE_ELECTRICITY =    (byte)0x02;
    public static final byte OTHER_ENERGY_TYPE_HYDROGEN =    	(byte)0x03;

    /**
     * Codes for maintenancePassed; MAINTENANCE_NO_DATA is -1 as a byte, with the same comparison
     * rule as POSITION_NOT_AVAILABLE.
     */
    public static final byte MAINTENANCE_NOT_PASSED  =  0x00;
    public static final byte MAINTENANCE_PASSED =       0x01;
    public static final byte MAINTENANCE_NO_DATA =      ((byte) 0xFF);

    public final int getUnsignedTripNumber(){
        return unsignedTripNumber;
    }

    /**
     * Widens through UnsignedValueConverter; the start and end mileage, fuel consumption and
     * maintenance distance getters follow the same pattern.
     */
    public final long getUnsignedTripNumberConverted(){
        return  UnsignedValueConverter.convertUnsignedIntToLong(unsignedTripNumber);
    }

    public final void setUnsignedTripNumber(int unsignedTripNumber){
        this.unsignedTripNumber = unsignedTripNumber;
    }

    public final long getStartDateTime(){
        return startDateTime;
    }

    public final void setStartDateTime(long startDateTime){
         this.startDateTime = startDateTime;
    }

    public final int getUnsignedStartMileage(){
        return unsignedStartMileage;
    }

    public final long getUnsignedStartMileageConverted(){
        return  UnsignedValueConverter.convertUnsignedIntToLong(unsignedStartMileage);
    }

    public final void setUnsignedStartMileage(int unsignedStartMileage){
        this.unsignedStartMileage = unsignedStartMileage;
    }

    public final byte getStartPositionPQI(){
        return startPositionPQI;
    }

    public final void setStartPositionPQI(byte startPositionPQI){
        this.startPositionPQI = startPositionPQI;
    }

    public final int getStartPositionLatitude(){
        return startPositionLatitude;
    }

    public final void setStartPositionLatitude(int startPositionLatitude){
        this.startPositionLatitude = startPositionLatitude;
    }

    public final int getStartPositionLongitude(){
        return startPositionLongitude;
    }

    public final void setStartPositionLongitude(int startPositionLongitude){
        this.startPositionLongitude = startPositionLongitude ;
    }

    public final short getStartPositionAltitude(){
        return startPositionAltitude;
    }

    public final void setStartPositionAltitude(short startPositionAltitude){
        this.startPositionAltitude = startPositionAltitude;
    }

    public final long getEndDateTime(){
        return endDateTime;
    }

    public final void setEndDateTime(long endDateTime){
        this.endDateTime = endDateTime;
    }

    public final int getUnsignedEndMileage(){
        return unsignedEndMileage;
    }

    public final long getUnsignedEndMileageConverted(){
        return UnsignedValueConverter.convertUnsignedIntToLong(unsignedEndMileage);
    }

    public final void setUnsignedEndMileage(int unsignedEndMileage){
        this.unsignedEndMileage = unsignedEndMileage;
    }

    public final byte getEndPositionPQI(){
        return endPositionPQI;
    }

    public final void setEndPositionPQI(byte endPositionPQI){
        this.endPositionPQI = endPositionPQI;
    }

    public final int getEndPositionLatitude(){
        return endPositionLatitude;
    }

    public final void setEndPositionLatitude(int endPositionLatitude){
        this.endPositionLatitude = endPositionLatitude;
    }

    public final int getEndPositionLongitude(){
        return endPositionLongitude;
    }

    public final void setEndPositionLongitude(int endPositionLongitude){
        this.endPositionLongitude = endPositionLongitude;
    }

    public final short getEndPositionAltitude(){
        return endPositionAltitude;
    }

    public final void setEndPositionAltitude(short endPositionAltitude){
        this.endPositionAltitude = endPositionAltitude;
    }

    public final int getDestinationPositionLatitude(){
        return destinationPositionLatitude;
    }

    public final void setDestinationPositionLatitude(int destinationPositionLatitude){
        this.destinationPositionLatitude = destinationPositionLatitude;
    }

    public final int getDestinationPositionLongitude(){
        return destinationPositionLongitude;
    }

    public final void setDestinationPositionLongitude(int destinationPositionLongitude){
        this.destinationPositionLongitude = destinationPositionLongitude;
    }

    public final int getTripFuelConsumption(){
        return unsignedTripFuelConsumption;
    }

    public final long getTripFuelConsumptionConverted(){
        return UnsignedValueConverter.convertUnsignedIntToLong(unsignedTripFuelConsumption);
    }

    public final void setTripFuelConsumption(int unsignedTripFuelConsumption){
        this.unsignedTripFuelConsumption = unsignedTripFuelConsumption;
    }

    public final int getUnsignedDistanceToNextMaintenance(){
        return unsignedDistanceToNextMaintenance;
    }

    public final long getUnsignedDistanceToNextMaintenanceConverted(){
        return UnsignedValueConverter.convertUnsignedIntToLong(unsignedDistanceToNextMaintenance);
    }

    public final void setUnsignedDistanceToNextMaintenance(int unsignedDistanceToNextMaintenance){
        this.unsignedDistanceToNextMaintenance = unsignedDistanceToNextMaintenance;
    }

    public final short getUnsignedDaysUntilNextMaintenance(){
        return unsignedDaysUntilNextMaintenance;
    }

    /**
     * Declared as long, so the converter result is widened to long here, while the other short
     * fields' Converted getters return int.
     */
    public final long getUnsignedDaysUntilNextMaintenanceConverted(){
        return UnsignedValueConverter.convertUnsignedShortToInt(unsignedDaysUntilNextMaintenance);
    }

    public final void setUnsignedDaysUntilNextMaintenance(short unsignedDaysUntilNextMaintenance){
        this.unsignedDaysUntilNextMaintenance = unsignedDaysUntilNextMaintenance;
    }

    public final byte getMaintenancePassed(){
        return maintenancePassed;
    }

    public final void setMaintenancePassed(byte maintenancePassed){
        this.maintenancePassed = maintenancePassed;
    }

    public final byte getUnsignedFuelLevel(){
        return unsignedFuelLevel;
    }

    /**
     * The only Converted getter returning short, which is wide enough for any unsigned byte from 0
     * to 255.
     */
    public final short getUnsignedFuelLevelConverted(){
        return UnsignedValueConverter.convertUnsignedByteToShort(unsignedFuelLevel);
    }

    public final void setUnsignedFuelLevel(byte unsignedFuelLevel){
        this.unsignedFuelLevel = unsignedFuelLevel;
    }

    public final short getUnsignedFuelAutonomy(){
        return unsignedFuelAutonomy;
    }

    public final int getUnsignedFuelAutonomyConverted(){
        return UnsignedValueConverter.convertUnsignedShortToInt(unsignedFuelAutonomy);
    }

    public final void setUnsignedFuelAutonomy(short unsignedFuelAutonomy){
        this.unsignedFuelAutonomy = unsignedFuelAutonomy;
    }

    public final byte getOtherEnergyType(){
        return otherEnergyType;
    }

    public final void setOtherEnergyType(byte otherEnergyType){
        this.otherEnergyType = otherEnergyType;
    }

    public final short getUnsignedOtherEnergyLevel(){
        return unsignedOtherEnergyLevel;
    }

    public final int getUnsignedOtherEnergyLevelConverted(){
        return UnsignedValueConverter.convertUnsignedShortToInt(unsignedOtherEnergyLevel);
    }

    public final void setUnsignedOtherEnergyLevel(short unsignedOtherEnergyLevel){
        this.unsignedOtherEnergyLevel = unsignedOtherEnergyLevel;
    }

    public final short getUnsignedOtherEnergyAutonomy(){
        return unsignedOtherEnergyAutonomy;
    }

    public final int getUnsignedOtherEnergyAutonomyConverted(){
        return UnsignedValueConverter.convertUnsignedShortToInt(unsignedOtherEnergyAutonomy);
    }

    public final void setUnsignedOtherEnergyAutonomy(short unsignedOtherEnergyAutonomy){
        this.unsignedOtherEnergyAutonomy = unsignedOtherEnergyAutonomy;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this message.
     */
    public final byte[] getMiscIndicatorsAndAlerts(){
        return miscIndicatorsAndAlerts;
    }

    /**
     * Stores the reference as given; null is accepted and later returned by the getter.
     */
    public final void setMiscIndicatorsAndAlerts(byte[] array){
        this.miscIndicatorsAndAlerts = array ;
    }

    public final short getEndPositionAddrTextLength(){
        return endPositionAddrTextLength;
    }

    public final void setEndPositionAddrTextLength(short endPositionAddrTextLength){
        this.endPositionAddrTextLength = endPositionAddrTextLength;
    }

    public final byte[] getEndPositionAddrText(){
        return endPositionAddrText;
    }

    /**
     * Assigns the array before reading its length, so a null argument leaves the field null and
     * throws NullPointerException without touching the length. A length above 32767 wraps in the
     * short cast, for example 40000 becomes -25536.
     */
    public final void setEndPositionAddrText(byte[] endPositionAddrText){
        this.endPositionAddrText = endPositionAddrText;
        this.setEndPositionAddrTextLength((short)endPositionAddrText.length);
    }

    public final short getDestinationAddrTextLength(){
        return destinationAddrTextLength;
    }

    /**
     * Overrides the length set by setDestinationAddrText; nothing checks it against the array's
     * actual size.
     */
    public final void setDestinationAddrTextLength(short destinationAddrTextLength){
        this.destinationAddrTextLength = destinationAddrTextLength;
    }

    public final byte[] getDestinationAddrText(){
        return destinationAddrText;
    }

    /**
     * Same order and edge cases as setEndPositionAddrText, for the destination text and its
     * length.
     */
    public final void setDestinationAddrText(byte[] destinationAddrText){
        this.destinationAddrText = destinationAddrText;
        this.setDestinationAddrTextLength((short) destinationAddrText.length);
    }

    /**
     * Prints the raw signed fields rather than the Converted values, so unsigned values above the
     * signed range appear negative.
     */
    @Override
    public String toString() {
        return "TripMessage [unsignedTripNumber=" + unsignedTripNumber + ", startDateTime=" + startDateTime
                + ", unsignedStartMileage=" + unsignedStartMileage + ", startPositionPQI=" + startPositionPQI
                + ", startPositionLatitude=" + startPositionLatitude + ", startPositionLongitude="
                + startPositionLongitude + ", startPositionAltitude=" + startPositionAltitude + ", endDateTime="
                + endDateTime + ", unsignedEndMileage=" + unsignedEndMileage + ", endPositionPQI=" + endPositionPQI
                + ", endPositionLatitude=" + endPositionLatitude + ", endPositionLongitude=" + endPositionLongitude
                + ", endPositionAltitude=" + endPositionAltitude + ", destinationPositionLatitude="
                + destinationPositionLatitude + ", destinationPositionLongitudeLatitude="
                + destinationPositionLongitude + ", unsignedTripFuelConsumption=" + unsignedTripFuelConsumption
                + ", unsignedDistanceToNextMaintenance=" + unsignedDistanceToNextMaintenance
                + ", unsignedDaysUntilNextMaintenance=" + unsignedDaysUntilNextMaintenance + ", maintenancePassed="
                + maintenancePassed + ", unsignedFuelLevel=" + unsignedFuelLevel + ", unsignedFuelAutonomy="
                + unsignedFuelAutonomy + ", otherEnergyType=" + otherEnergyType + ", unsignedOtherEnergyLevel="
                + unsignedOtherEnergyLevel + ", unsignedOtherEnergyAutonomy=" + unsignedOtherEnergyAutonomy
                + ", miscIndicatorsAndAlerts=" + Arrays.toString(miscIndicatorsAndAlerts) + ", endPositionAddrTextLength="
                + endPositionAddrTextLength + ", endPositionAddrText=" + Arrays.toString(endPositionAddrText)
                + ", destinationAddrTextLength=" + destinationAddrTextLength + ", destinationAddrText="
                + Arrays.toString(destinationAddrText) + "]";
    }
}
