package com.peldeto.carprotocol.strategy.bo;

/**
 * A trip (by vin, trip id and the protocol it came from, source) put into a group of trips.
 */
public class TripAssociationBO {

	private String vin;
	private long groupId;
	private long tripId;
	private String source;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getTripId() {
		return tripId;
	}

	public void setTripId(long tripId) {
		this.tripId = tripId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
