/*
 * Holds the values of one vehicle trip as a plain mutable bean: the VIN and trip number, start and
 * end times and mileage, start, end and destination positions, the maintenance countdown, fuel and
 * other-energy readings, and the end and destination address texts with separate length fields.
 * The no-arg constructor leaves every field at its Java default, so unset numbers read as 0, the
 * boolean as false and the strings as null. Each accessor stores or returns its field unchanged,
 * with no validation and no value derived from another, and toString prints every field on one
 * line.
 */
package com.peldeto.carprotocol.smartapps.dao;

public class Trip {

    /**
     * These two values identify the vehicle and the trip; this class accepts a null VIN and any
     * trip number, including zero or negative ones.
     */
    private String vin;
    private int    tripNumber;

    /**
     * Times are held as long, and mileage and distance as float; the class attaches no unit to
     * them and does not check that endDateTime follows startDateTime or that distance matches the
     * mileage difference.
     */
    private long  startDateTime;
    private float startMileage;
    private long  travelTime;
    private float distance;
    private float tripFuelConsumption;
    private long  endDateTime;
    /**
     * Spelled endMileAge, unlike startMileage; its getter, both setters and toString use this
     * spelling, so a rename must touch all of them.
     */
    private float endMileAge;
    private float destinationPositionLatitude;
    private float destinationPositionLongitude;
    /**
     * maintenancePassed is set on its own and is not derived from either of the two maintenance
     * counts kept beside it.
     */
    private int   distanceToNextMaintenance;
    private int   daysUntilNextMaintenance;
    private boolean maintenancePassed;

    /**
     * Each length is stored separately from its text, and no setter keeps it equal to the string's
     * length, so a caller that fills one must fill the other itself; the destination text field
     * drops "Position" from its name while its length field keeps it.
     */
    private int   endPositionAddressTextLength;
    private String endPositionAddressText;
    private int   destinationPositionAddressTextLength;
    private String destinationAddressText;

    /**
     * PQI and altitude are shorts, so values must fit in -32768 to 32767; a wider int has to be
     * cast by the caller, and the cast wraps silently on overflow.
     */
    private short startPositionPQI;
    private float startPositionLatitude;
    private float startPositionLongitude;
    private short startPositionAltitude;
    private short endPositionPQI;
    private float endPositionLatitude;
    private float endPositionLongitude;
    private short endPositionAltitude;
    /**
     * The fuel and other-energy readings are shorts as well; otherEnergyType is a bare code whose
     * meaning is not defined here.
     */
    private short fuelLevel;
    private short fuelAutonomy;
    private short otherEnergyType;
    private short otherEnergyLevel;
    private short otherEnergyAutonomy;

    /**
     * Leaves every field at its default so the bean can be filled one setter at a time.
     */
    public Trip() {
    }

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
     * One of two overloads that write the float startMileage field; an int argument selects this
     * one and is widened to float, so ints above 16,777,216 may be rounded, for example 16,777,217
     * is stored as 16,777,216.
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
     * Int overload of setEndMileAge; it widens into the same float field in the same way as
     * setStartMileage(int), and the float overload writes that field too.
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

	/**
	 * Returns the float field, whichever setStartMileage overload last wrote it.
	 */
	public float getStartMileage() {
		return startMileage;
	}

	/**
	 * Float overload; a float argument, or a double cast to float, picks this one rather than the
	 * int version.
	 */
	public void setStartMileage(float startMileage) {
		this.startMileage = startMileage;
	}

	public float getEndMileAge() {
		return endMileAge;
	}

	/**
	 * Float overload for endMileAge; an int argument would resolve to setEndMileAge(int) instead,
	 * with the same stored result for values up to 2^24.
	 */
	public void setEndMileAge(float endMileAge) {
		this.endMileAge = endMileAge;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes, and a null string prints as 'null'; the output
		// groups start, end, destination, maintenance, energy and address values, which differs
		// from the field declaration order.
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
