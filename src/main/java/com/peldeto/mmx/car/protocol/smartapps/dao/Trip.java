/*
 * Mutable holder for one trip record: identity (VIN and trip number), start and end readings and
 * positions, destination, maintenance state, energy levels, and two address texts each paired with
 * a separate length field. The class declares no constructor and no validation, so each field
 * starts at its Java default (0, 0.0f, false or null) and changes only through its setter. The two
 * mileage fields are floats that can be written through both int and float setter overloads.
 * toString prints the whole state in one line.
 */
package com.peldeto.mmx.car.protocol.smartapps.dao;

public class Trip {

    /**
     * Not checked by any setter, so it may stay null; toString then prints vin='null'.
     */
    private String vin;

    /**
     * Defaults to 0 until set.
     */
    private int tripNumber;

    /*Start Infos*/

    private long startDateTime;

    private long travelTime;

    /**
     * Its getter and setter sit near the end of the class, beside the mileage accessors.
     */
    private float distance;


    /**
     * Float, with no unit or range enforced here.
     */
    private float tripFuelConsumption;

    /**
     * Declared as float, but it can be set through either an int or a float overload.
     */
    private float startMileage;

    private short startPositionPQI;

    /**
     * Latitude and longitude both default to 0.0f; a pair left unset would be rejected by
     * GeoUtils.isValidCoordinates.
     */
    private float startPositionLatitude;

    private float startPositionLongitude;

    /**
     * Altitudes are shorts, so they hold only -32768 to 32767.
     */
    private short startPositionAltitude;


    /*End Infos*/

    private long endDateTime;

    /**
     * Same float storage and dual int/float setters as startMileage.
     */
    private float endMileAge;

    private short endPositionPQI;

    /**
     * Same 0.0f default as the start coordinates, so an unset end position also looks like the (0,
     * 0) pair.
     */
    private float endPositionLatitude;

    private float endPositionLongitude;

    private short endPositionAltitude;

    /*Destination*/

    private float destinationPositionLatitude;

    /**
     * Destination has latitude and longitude only, with no altitude or PQI.
     */
    private float destinationPositionLongitude;

    /*Maintenance*/

    private int distanceToNextMaintenance;

    private int daysUntilNextMaintenance;

    /**
     * Defaults to false until set.
     */
    private boolean maintenancePassed;

    /*Energies*/

    private short fuelLevel;

    private short fuelAutonomy;

    /**
     * A numeric code stored as a short; its meaning is not defined in this class.
     */
    private short otherEnergyType;

    private short otherEnergyLevel;

    private short otherEnergyAutonomy;

    /*Strings part*/

    private int endPositionAddressTextLength;

    /**
     * The length lives in the separate field above and is not derived from this string. For
     * example, setEndPositionAddressText("abc") leaves the length at 0 until it is set separately.
     */
    private String endPositionAddressText;

    /**
     * Independent of destinationAddressText, like the end-position length field.
     */
    private int destinationPositionAddressTextLength;

    /**
     * Named without "Position", unlike its length field, so the accessor names differ in the same
     * way.
     */
    private String destinationAddressText;

    /**
     * Each setter stores its argument as given and each getter returns the stored value; no
     * accessor copies, checks or converts beyond Java's numeric widening.
     */
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(int tripNumber) {
        this.tripNumber = tripNumber;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public long getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(long travelTime) {
        this.travelTime = travelTime;
    }

    public float getTripFuelConsumption() {
        return tripFuelConsumption;
    }

    public void setTripFuelConsumption(float tripFuelConsumption) {
        this.tripFuelConsumption = tripFuelConsumption;
    }

    /**
     * Java picks this overload for int arguments and widens the value to float. Ints above
     * 16777216 can round: 16777217 is stored as 16777216.
     */
    public void setStartMileage(int startMileage) {
        this.startMileage = startMileage;
    }

    public short getStartPositionPQI() {
        return startPositionPQI;
    }

    public void setStartPositionPQI(short startPositionPQI) {
        this.startPositionPQI = startPositionPQI;
    }

    public float getStartPositionLatitude() {
        return startPositionLatitude;
    }

    public void setStartPositionLatitude(float startPositionLatitude) {
        this.startPositionLatitude = startPositionLatitude;
    }

    public float getStartPositionLongitude() {
        return startPositionLongitude;
    }

    public void setStartPositionLongitude(float startPositionLongitude) {
        this.startPositionLongitude = startPositionLongitude;
    }

    public short getStartPositionAltitude() {
        return startPositionAltitude;
    }

    public void setStartPositionAltitude(short startPositionAltitude) {
        this.startPositionAltitude = startPositionAltitude;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * An int overload writing the same float field as setEndMileAge(float), with the same rounding
     * above 16777216.
     */
    public void setEndMileAge(int endMileAge) {
        this.endMileAge = endMileAge;
    }

    public short getEndPositionPQI() {
        return endPositionPQI;
    }

    public void setEndPositionPQI(short endPositionPQI) {
        this.endPositionPQI = endPositionPQI;
    }

    public float getEndPositionLatitude() {
        return endPositionLatitude;
    }

    public void setEndPositionLatitude(float endPositionLatitude) {
        this.endPositionLatitude = endPositionLatitude;
    }

    public float getEndPositionLongitude() {
        return endPositionLongitude;
    }

    public void setEndPositionLongitude(float endPositionLongitude) {
        this.endPositionLongitude = endPositionLongitude;
    }

    public short getEndPositionAltitude() {
        return endPositionAltitude;
    }

    public void setEndPositionAltitude(short endPositionAltitude) {
        this.endPositionAltitude = endPositionAltitude;
    }

    public float getDestinationPositionLatitude() {
        return destinationPositionLatitude;
    }

    public void setDestinationPositionLatitude(float destinationPositionLatitude) {
        this.destinationPositionLatitude = destinationPositionLatitude;
    }

    public float getDestinationPositionLongitude() {
        return destinationPositionLongitude;
    }

    public void setDestinationPositionLongitude(float destinationPositionLongitude) {
        this.destinationPositionLongitude = destinationPositionLongitude;
    }

    public int getDistanceToNextMaintenance() {
        return distanceToNextMaintenance;
    }

    public void setDistanceToNextMaintenance(int distanceToNextMaintenance) {
        this.distanceToNextMaintenance = distanceToNextMaintenance;
    }

    public int getDaysUntilNextMaintenance() {
        return daysUntilNextMaintenance;
    }

    public void setDaysUntilNextMaintenance(int daysUntilNextMaintenance) {
        this.daysUntilNextMaintenance = daysUntilNextMaintenance;
    }

    /**
     * Boolean getter with the "is" prefix, so the property reads as maintenancePassed.
     */
    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    public short getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(short fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public short getFuelAutonomy() {
        return fuelAutonomy;
    }

    public void setFuelAutonomy(short fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    public short getOtherEnergyType() {
        return otherEnergyType;
    }

    public void setOtherEnergyType(short otherEnergyType) {
        this.otherEnergyType = otherEnergyType;
    }

    public short getOtherEnergyLevel() {
        return otherEnergyLevel;
    }

    public void setOtherEnergyLevel(short otherEnergyLevel) {
        this.otherEnergyLevel = otherEnergyLevel;
    }

    public short getOtherEnergyAutonomy() {
        return otherEnergyAutonomy;
    }

    public void setOtherEnergyAutonomy(short otherEnergyAutonomy) {
        this.otherEnergyAutonomy = otherEnergyAutonomy;
    }

    public int getEndPositionAddressTextLength() {
        return endPositionAddressTextLength;
    }

    public void setEndPositionAddressTextLength(int endPositionAddressTextLength) {
        this.endPositionAddressTextLength = endPositionAddressTextLength;
    }

    public String getEndPositionAddressText() {
        return endPositionAddressText;
    }

    public void setEndPositionAddressText(String endPositionAddressText) {
        this.endPositionAddressText = endPositionAddressText;
    }

    public int getDestinationPositionAddressTextLength() {
        return destinationPositionAddressTextLength;
    }

    public void setDestinationPositionAddressTextLength(int destinationPositionAddressTextLength) {
        this.destinationPositionAddressTextLength = destinationPositionAddressTextLength;
    }

    public String getDestinationAddressText() {
        return destinationAddressText;
    }

    public void setDestinationAddressText(String destinationAddressText) {
        this.destinationAddressText = destinationAddressText;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getStartMileage() {
        return startMileage;
    }

    /**
     * A float argument selects this overload. An int argument selects the int overload instead,
     * and both write the same field.
     */
    public void setStartMileage(float startMileage) {
        this.startMileage = startMileage;
    }

    /**
     * The getter keeps the field's MileAge spelling, unlike the Mileage spelling used for the
     * start value.
     */
    public float getEndMileAge() {
        return endMileAge;
    }

    public void setEndMileAge(float endMileAge) {
        this.endMileAge = endMileAge;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. String fields are wrapped in single quotes and
        // null prints as 'null', so a fresh Trip starts "Trip{vin='null', tripNumber=0,
        // startDateTime=0".
        return "Trip{" +
                "vin='" + vin + '\'' +
                ", tripNumber=" + tripNumber +
                ", startDateTime=" + startDateTime +
                ", travelTime=" + travelTime +
                ", distance=" + distance +
                ", tripFuelConsumption=" + tripFuelConsumption +
                ", startMileage=" + startMileage +
                ", startPositionPQI=" + startPositionPQI +
                ", startPositionLatitude=" + startPositionLatitude +
                ", startPositionLongitude=" + startPositionLongitude +
                ", startPositionAltitude=" + startPositionAltitude +
                ", endDateTime=" + endDateTime +
                ", endMileAge=" + endMileAge +
                ", endPositionPQI=" + endPositionPQI +
                ", endPositionLatitude=" + endPositionLatitude +
                ", endPositionLongitude=" + endPositionLongitude +
                ", endPositionAltitude=" + endPositionAltitude +
                ", destinationPositionLatitude=" + destinationPositionLatitude +
                ", destinationPositionLongitude=" + destinationPositionLongitude +
                ", distanceToNextMaintenance=" + distanceToNextMaintenance +
                ", daysUntilNextMaintenance=" + daysUntilNextMaintenance +
                ", maintenancePassed=" + maintenancePassed +
                ", fuelLevel=" + fuelLevel +
                ", fuelAutonomy=" + fuelAutonomy +
                ", otherEnergyType=" + otherEnergyType +
                ", otherEnergyLevel=" + otherEnergyLevel +
                ", otherEnergyAutonomy=" + otherEnergyAutonomy +
                ", endPositionAddressTextLength=" + endPositionAddressTextLength +
                ", endPositionAddressText='" + endPositionAddressText + '\'' +
                ", destinationPositionAddressTextLength=" + destinationPositionAddressTextLength +
                ", destinationAddressText='" + destinationAddressText + '\'' +
                '}';
    }
}
