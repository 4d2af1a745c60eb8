/*
 * A Gson model for one exported trip: start and end time, mileage and position, destination, fuel
 * and maintenance figures, and lists of active and resolved alerts. Every field carries @Expose
 * and an explicit JSON name, so a Gson that keeps only exposed fields still writes them all, and
 * renaming a Java field does not change its key. Most numeric fields start at -1, so one never set
 * is written as -1. id, both date-times and distance start at 0, and maintenancePassed starts at
 * false. The two alert lists start empty, so they are written as [] rather than left out.
 */
package com.peldeto.carprotocol.smartapps.export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON model for trip
 */

public class TripJSON {
	/**
	 * A primitive, so when a JSON document has no "id" key, the value read back stays 0.
	 */
	@Expose
	@SerializedName("id")
	private long	id;

	/**
	 * Stored and written as a raw long; this class does no unit or time-zone conversion.
	 */
	@Expose
	@SerializedName("startDateTime")
	private long	startDateTime;

	/**
	 * Gson builds this class through its implicit no-arg constructor, so initializers like this -1
	 * also apply to keys that are missing when reading.
	 */
	@Expose
	@SerializedName("startMileage")
	private float	startMileage			= -1;

	@Expose
	@SerializedName("startPosLatitude")
	private double	startPosLatitude		= -1;

	@Expose
	@SerializedName("startPosLongitude")
	private double	startPosLongitude		= -1;

	@Expose
	@SerializedName("endDateTime")
	private long	endDateTime;

	/**
	 * No -1 default here, so a distance that was never set reads as 0, the same as a trip of zero
	 * length.
	 */
	@Expose
	@SerializedName("distance")
	private float	distance;

	@Expose
	@SerializedName("endMileage")
	private float	endMileage				= -1;

	@Expose
	@SerializedName("endPosLatitude")
	private double	endPosLatitude			= -1;

	@Expose
	@SerializedName("endPosLongitude")
	private double	endPosLongitude			= -1;

	/**
	 * Null until set, and Gson leaves null fields out of its output unless serializeNulls is
	 * enabled.
	 */
	@Expose
	@SerializedName("endPosAddress")
	private String	endPosAddress;

	@Expose
	@SerializedName("destLatitude")
	private double	destLatitude			= -1;

	@Expose
	@SerializedName("destLongitude")
	private double	destLongitude			= -1;

	@Expose
	@SerializedName("destAddress")
	private String	destAddress;

	@Expose
	@SerializedName("consumption")
	private double	consumption				= -1;

	@Expose
	@SerializedName("fuelLevel")
	private float	fuelLevel				= -1;

	@Expose
	@SerializedName("fuelAutonomy")
	private float	fuelAutonomy			= -1;

	/**
	 * A long, whereas maintenanceDistance is a float; both start at -1.
	 */
	@Expose
	@SerializedName("maintenanceDays")
	private long	maintenanceDays			= -1;

	@Expose
	@SerializedName("maintenanceDistance")
	private float	maintenanceDistance		= -1;

	/**
	 * Defaults to false, so "not set" and "not passed" give the same output.
	 */
	@Expose
	@SerializedName("maintenancePassed")
	private boolean	maintenancePassed;

	/**
	 * Starts empty so the key is always written; passing null to setAlertsActive would drop it
	 * under Gson's default settings.
	 */
	@Expose
	@SerializedName("alertsActive")
	private List<AlertsJSON> alertsActive = new ArrayList<>();

	@Expose
	@SerializedName("alertsResolved")
	private List<AlertsJSON> alertsResolved = new ArrayList<>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(long startDateTime) {
		this.startDateTime = startDateTime;
	}

	public float getStartMileage() {
		return startMileage;
	}

	public void setStartMileage(float startMileage) {
		this.startMileage = startMileage;
	}

	public double getStartPosLatitude() {
		return startPosLatitude;
	}

	public void setStartPosLatitude(double startPosLatitude) {
		this.startPosLatitude = startPosLatitude;
	}

	public double getStartPosLongitude() {
		return startPosLongitude;
	}

	public void setStartPosLongitude(double startPosLongitude) {
		this.startPosLongitude = startPosLongitude;
	}

	public long getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(long endDateTime) {
		this.endDateTime = endDateTime;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getEndMileage() {
		return endMileage;
	}

	public void setEndMileage(float endMileage) {
		this.endMileage = endMileage;
	}

	public double getEndPosLatitude() {
		return endPosLatitude;
	}

	public void setEndPosLatitude(double endPosLatitude) {
		this.endPosLatitude = endPosLatitude;
	}

	public double getEndPosLongitude() {
		return endPosLongitude;
	}

	public void setEndPosLongitude(double endPosLongitude) {
		this.endPosLongitude = endPosLongitude;
	}

	public String getEndPosAddress() {
		return endPosAddress;
	}

	public void setEndPosAddress(String endPosAddress) {
		this.endPosAddress = endPosAddress;
	}

	public double getDestLatitude() {
		return destLatitude;
	}

	public void setDestLatitude(double destLatitude) {
		this.destLatitude = destLatitude;
	}

	public double getDestLongitude() {
		return destLongitude;
	}

	public void setDestLongitude(double destLongitude) {
		this.destLongitude = destLongitude;
	}

	public String getDestAddress() {
		return destAddress;
	}

	public void setDestAddress(String destAddress) {
		this.destAddress = destAddress;
	}

	public double getConsumption() {
		return consumption;
	}

	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	public float getFuelLevel() {
		return fuelLevel;
	}

	public void setFuelLevel(float fuelLevel) {
		this.fuelLevel = fuelLevel;
	}

	public float getFuelAutonomy() {
		return fuelAutonomy;
	}

	public void setFuelAutonomy(float fuelAutonomy) {
		this.fuelAutonomy = fuelAutonomy;
	}

	public long getMaintenanceDays() {
		return maintenanceDays;
	}

	public void setMaintenanceDays(long maintenanceDays) {
		this.maintenanceDays = maintenanceDays;
	}

	public float getMaintenanceDistance() {
		return maintenanceDistance;
	}

	public void setMaintenanceDistance(float maintenanceDistance) {
		this.maintenanceDistance = maintenanceDistance;
	}

	public boolean isMaintenancePassed() {
		return maintenancePassed;
	}

	public void setMaintenancePassed(boolean maintenancePassed) {
		this.maintenancePassed = maintenancePassed;
	}

	/**
	 * Returns the live list, so callers can add alerts to it directly instead of calling the
	 * setter.
	 */
	public List<AlertsJSON> getAlertsActive() {
		return alertsActive;
	}

	public void setAlertsActive(List<AlertsJSON> alertsActive) {
		this.alertsActive = alertsActive;
	}

	public List<AlertsJSON> getAlertsResolved() {
		return alertsResolved;
	}

	public void setAlertsResolved(List<AlertsJSON> alertsResolved) {
		this.alertsResolved = alertsResolved;
	}

	/**
	 * One alert, written as {"code": ...}; a null code makes Gson write {} by default.
	 */
	public static class AlertsJSON {
		@Expose
		@SerializedName("code")
		private String	code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}
}
