/*
 * Holds one trip's record for a vehicle as plain mutable fields: identifiers, times, mileage and
 * distance, three positions (start, end and destination) with coordinates, altitude, a PQI value
 * and address parts, maintenance and energy readings, and a list of alerts. Fields are read and
 * written only through getters and setters that store and return values as given, with no checks
 * and no values derived from other fields. The two mileage fields also have int setters that widen
 * into the same float fields. All fields but the alert list start at Java defaults (zero, false or
 * null), so no call order is required, and toString prints every field on one line.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one creates an empty trip that callers
 * fill field by field; equals and hashCode are not overridden, so two trips compare equal only
 * when they are the same instance.
 */
public class Trip {

	private String vin;
	private String uin;
	private int tripNumber;
	/**
	 * Holds whatever long the caller passes; nothing in the class relates startDateTime,
	 * endDateTime and travelTime, so each of the three is stored exactly as set.
	 */
	private long startDateTime;
	private long travelTime;			
	private float distance;
	private float tripFuelConsumption;	
	/**
	 * Stored as float even though an int setter also exists; a float holds every integer exactly
	 * only up to 16,777,216, so 16,777,217 passed to either setter reads back as 16,777,216.0.
	 */
	private float startMileage;		
	/**
	 * A short, like every PQI and altitude field here, so values run from -32,768 to 32,767 and a
	 * wider value must be narrowed by the caller before the setter accepts it.
	 */
	private short startPositionPQI;		
	private float startPositionLatitude;
	private float startPositionLongitude;	
	private short startPositionAltitude;
	/**
	 * The start position keeps only its address text; unlike end and destination it has no
	 * separate length field.
	 */
	private String startPositionAddressText;
	private String startPositionCity;
	private String startPositionCountry;
	private String startPositionIntersection;
	private String startPositionNumber;
	private String startPositionPostalCode;
	private String startPositionStreet;
	private long endDateTime;
	/**
	 * Spelled endMileAge, unlike startMileage, so its accessors are getEndMileAge and
	 * setEndMileAge.
	 */
	private float endMileAge;		
	private short endPositionPQI;
	private float endPositionLatitude;
	private float endPositionLongitude;
	private short endPositionAltitude;
	private String endPositionCity;
	private String endPositionCountry;
	private String endPositionIntersection;
	private String endPositionNumber;
	private String endPositionPostalCode;
	private String endPositionStreet;
	/**
	 * The destination has coordinates, address parts, altitude and PQI but no date or mileage,
	 * unlike start and end.
	 */
	private float destinationPositionLatitude;
	private float destinationPositionLongitude;
	private String destinationPositionCity;
	private String destinationPositionCountry;
	private String destinationPositionIntersection;
	private String destinationPositionNumber;
	private String destinationPositionPostalCode;
	private String destinationPositionStreet;
	private short destinationPositionAltitude;
	private short destinationPositionPQI;
	/**
	 * The three maintenance values are independent: maintenancePassed is not computed from the day
	 * or distance counts, so setting one leaves the others unchanged.
	 */
	private int distanceToNextMaintenance;
	private int daysUntilNextMaintenance;
	private boolean maintenancePassed;
	/**
	 * Fuel and other-energy values are shorts stored as passed; otherEnergyType is a raw number
	 * whose meaning this class does not define.
	 */
	private short fuelLevel;
	private short fuelAutonomy;
	private short otherEnergyType;
	private short otherEnergyLevel;
	private short otherEnergyAutonomy;
	/**
	 * The length is its own field and is not computed from endPositionAddressText, so after
	 * setting only the text the length still reads 0, or its earlier value, until its own setter
	 * is called.
	 */
	private int endPositionAddressTextLength;
	private String endPositionAddressText;
	/**
	 * Works the same way for the destination; note the matching text field is named
	 * destinationAddressText, without "Position", so its accessors are getDestinationAddressText
	 * and setDestinationAddressText.
	 */
	private int destinationPositionAddressTextLength;
	private String destinationAddressText;
	/**
	 * Starts as an empty ArrayList, so a new trip returns a non-null empty list from
	 * getListAlerts; setListAlerts can replace it with any list, including null.
	 */
	private List<AlertBO> listAlerts = new ArrayList<AlertBO>();
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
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
	 * Java resolves an int, short, byte or char argument to this overload and a long or float
	 * argument to the float one further down; both write the same field, so 1200 passed here reads
	 * back as 1200.0.
	 */
	public void setStartMileage(int mileage) {
		this.startMileage = mileage;
	}
	/**
	 * Start-position accessors; the start city, country, intersection, number, postal code and
	 * street accessors come further down with the other string address parts.
	 */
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
	public String getStartPositionAddressText() {
		return startPositionAddressText;
	}
	public void setStartPositionAddressText(String startPositionAddressText) {
		this.startPositionAddressText = startPositionAddressText;
	}
	public long getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(long endDateTime) {
		this.endDateTime = endDateTime;
	}
	/**
	 * Mirrors the int setStartMileage: the int widens into the float endMileAge field, so this
	 * overload and the float one agree for whole values up to 16,777,216.
	 */
	public void setEndMileAge(int mileAge) {
		this.endMileAge = mileAge;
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
	/**
	 * Only the destination coordinates are handled here; its altitude and PQI accessors come last
	 * in the class, after the destination street.
	 */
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
	/**
	 * Returns the stored length, not endPositionAddressText.length(); the two agree only when the
	 * caller set them to match.
	 */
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
	public void setDestinationPositionAddressTextLength(
			int destinationPositionAddressTextLength) {
		this.destinationPositionAddressTextLength = destinationPositionAddressTextLength;
	}
	public String getDestinationAddressText() {
		return destinationAddressText;
	}
	public void setDestinationAddressText(String destinationAddressText) {
		this.destinationAddressText = destinationAddressText;
	}
	/**
	 * distance is set directly and not computed from the mileage fields; a trip with start mileage
	 * 1000 and end mileage 1050 still reports distance 0.0 until setDistance is called.
	 */
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public float getStartMileage() {
		return startMileage;
	}
	public void setStartMileage(float startMileage) {
		this.startMileage = startMileage;
	}
	public float getEndMileAge() {
		return endMileAge;
	}
	public void setEndMileAge(float endMileAge) {
		this.endMileAge = endMileAge;
	}
	public String getStartPositionCity() {
		return startPositionCity;
	}
	public void setStartPositionCity(String startPositionCity) {
		this.startPositionCity = startPositionCity;
	}
	public String getStartPositionCountry() {
		return startPositionCountry;
	}
	public void setStartPositionCountry(String startPositionCountry) {
		this.startPositionCountry = startPositionCountry;
	}
	public String getStartPositionIntersection() {
		return startPositionIntersection;
	}
	public void setStartPositionIntersection(String startPositionIntersection) {
		this.startPositionIntersection = startPositionIntersection;
	}
	public String getStartPositionNumber() {
		return startPositionNumber;
	}
	public void setStartPositionNumber(String startPositionNumber) {
		this.startPositionNumber = startPositionNumber;
	}
	public String getStartPositionPostalCode() {
		return startPositionPostalCode;
	}
	public void setStartPositionPostalCode(String startPositionPostalCode) {
		this.startPositionPostalCode = startPositionPostalCode;
	}
	public String getStartPositionStreet() {
		return startPositionStreet;
	}
	public void setStartPositionStreet(String startPositionStreet) {
		this.startPositionStreet = startPositionStreet;
	}
	public String getEndPositionCity() {
		return endPositionCity;
	}
	public void setEndPositionCity(String endPositionCity) {
		this.endPositionCity = endPositionCity;
	}
	public String getEndPositionCountry() {
		return endPositionCountry;
	}
	public void setEndPositionCountry(String endPositionCountry) {
		this.endPositionCountry = endPositionCountry;
	}
	public String getEndPositionIntersection() {
		return endPositionIntersection;
	}
	public void setEndPositionIntersection(String endPositionIntersection) {
		this.endPositionIntersection = endPositionIntersection;
	}
	public String getEndPositionNumber() {
		return endPositionNumber;
	}
	public void setEndPositionNumber(String endPositionNumber) {
		this.endPositionNumber = endPositionNumber;
	}
	public String getEndPositionPostalCode() {
		return endPositionPostalCode;
	}
	public void setEndPositionPostalCode(String endPositionPostalCode) {
		this.endPositionPostalCode = endPositionPostalCode;
	}
	public String getEndPositionStreet() {
		return endPositionStreet;
	}
	public void setEndPositionStreet(String endPositionStreet) {
		this.endPositionStreet = endPositionStreet;
	}
	public String getDestinationPositionCity() {
		return destinationPositionCity;
	}
	public void setDestinationPositionCity(String destinationPositionCity) {
		this.destinationPositionCity = destinationPositionCity;
	}
	public String getDestinationPositionCountry() {
		return destinationPositionCountry;
	}
	public void setDestinationPositionCountry(String destinationPositionCountry) {
		this.destinationPositionCountry = destinationPositionCountry;
	}
	public String getDestinationPositionIntersection() {
		return destinationPositionIntersection;
	}
	public void setDestinationPositionIntersection(
			String destinationPositionIntersection) {
		this.destinationPositionIntersection = destinationPositionIntersection;
	}
	public String getDestinationPositionNumber() {
		return destinationPositionNumber;
	}
	public void setDestinationPositionNumber(String destinationPositionNumber) {
		this.destinationPositionNumber = destinationPositionNumber;
	}
	public String getDestinationPositionPostalCode() {
		return destinationPositionPostalCode;
	}
	public void setDestinationPositionPostalCode(
			String destinationPositionPostalCode) {
		this.destinationPositionPostalCode = destinationPositionPostalCode;
	}
	public String getDestinationPositionStreet() {
		return destinationPositionStreet;
	}
	public void setDestinationPositionStreet(String destinationPositionStreet) {
		this.destinationPositionStreet = destinationPositionStreet;
	}
	public short getDestinationPositionAltitude() {
		return destinationPositionAltitude;
	}
	public void setDestinationPositionAltitude(short destinationPositionAltitude) {
		this.destinationPositionAltitude = destinationPositionAltitude;
	}
	public short getDestinationPositionPQI() {
		return destinationPositionPQI;
	}
	public void setDestinationPositionPQI(short destinationPositionPQI) {
		this.destinationPositionPQI = destinationPositionPQI;
	}

	/**
	 * Builds one line naming every field; string fields are wrapped in single quotes, so a null
	 * string prints as 'null', and the alert list prints through the list's own toString, which in
	 * turn calls each AlertBO's toString.
	 */
	@Override
	public String toString() {
		return "Trip{" +
				"vin='" + vin + '\'' +
				", uin='" + uin + '\'' +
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
				", startPositionAddressText='" + startPositionAddressText + '\'' +
				", startPositionCity='" + startPositionCity + '\'' +
				", startPositionCountry='" + startPositionCountry + '\'' +
				", startPositionIntersection='" + startPositionIntersection + '\'' +
				", startPositionNumber='" + startPositionNumber + '\'' +
				", startPositionPostalCode='" + startPositionPostalCode + '\'' +
				", startPositionStreet='" + startPositionStreet + '\'' +
				", endDateTime=" + endDateTime +
				", endMileAge=" + endMileAge +
				", endPositionPQI=" + endPositionPQI +
				", endPositionLatitude=" + endPositionLatitude +
				", endPositionLongitude=" + endPositionLongitude +
				", endPositionAltitude=" + endPositionAltitude +
				", endPositionCity='" + endPositionCity + '\'' +
				", endPositionCountry='" + endPositionCountry + '\'' +
				", endPositionIntersection='" + endPositionIntersection + '\'' +
				", endPositionNumber='" + endPositionNumber + '\'' +
				", endPositionPostalCode='" + endPositionPostalCode + '\'' +
				", endPositionStreet='" + endPositionStreet + '\'' +
				", destinationPositionLatitude=" + destinationPositionLatitude +
				", destinationPositionLongitude=" + destinationPositionLongitude +
				", destinationPositionCity='" + destinationPositionCity + '\'' +
				", destinationPositionCountry='" + destinationPositionCountry + '\'' +
				", destinationPositionIntersection='" + destinationPositionIntersection + '\'' +
				", destinationPositionNumber='" + destinationPositionNumber + '\'' +
				", destinationPositionPostalCode='" + destinationPositionPostalCode + '\'' +
				", destinationPositionStreet='" + destinationPositionStreet + '\'' +
				", destinationPositionAltitude=" + destinationPositionAltitude +
				", destinationPositionPQI=" + destinationPositionPQI +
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
				", listAlerts=" + listAlerts +
				'}';
	}
	/**
	 * Returns the stored list itself, so adding to or clearing the returned list changes this
	 * trip's alerts; it is null if setListAlerts was given null.
	 */
	public List<AlertBO> getListAlerts() {
		return listAlerts;
	}
	/**
	 * Stores the reference passed in, so later changes the caller makes to that list show through
	 * getListAlerts and toString.
	 */
	public void setListAlerts(List<AlertBO> listAlerts) {
		this.listAlerts = listAlerts;
	}





}
