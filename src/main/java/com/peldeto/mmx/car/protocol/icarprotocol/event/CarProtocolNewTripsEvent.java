/*
 * Success event for a car's trips. Depending on the constructor used, it holds a list of trip ids,
 * a list of TripBO objects, or both. hasMore is set only by the three-argument TripBO constructor
 * and is false otherwise. getTripBOs returns an empty list instead of null.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Success list of trip list
 */
public class CarProtocolNewTripsEvent {

	private List<Long> tripsIds;
	private String carID;
	private List<TripBO> tripsBO;
    private boolean hasMore;
	
	public CarProtocolNewTripsEvent(String carID, List<Long> tripsIds,
			List<TripBO> tripBO) {
		this.carID = carID;
		this.tripsIds = tripsIds;
		this.tripsBO = tripBO;
	}

    public CarProtocolNewTripsEvent(String carID, List<TripBO> tripBO) {
        this.tripsBO = tripBO;
        this.carID = carID;
    }

    public CarProtocolNewTripsEvent(String carID, List<TripBO> tripBO, boolean hasMore) {
        this(carID, tripBO);
        this.hasMore = hasMore;
    }

    public CarProtocolNewTripsEvent(String carID, ArrayList<Long> tripsList) {
        this.tripsIds = tripsList;
        this.carID = carID;
    }

    public List<TripBO> getTripBOs() {
        return tripsBO == null ? Collections.<TripBO>emptyList() : tripsBO;
    }
	
	public String getCarID() {
		return carID;
	}

	/**
	 * Returns the explicit id list when there is one. Otherwise it builds the ids from the TripBO
	 * list, for example trips with ids 7 and 9 give [7, 9] in a new list on each call. If neither
	 * list is present it returns an empty list.
	 */
	public List<Long> getTripsIds() {
		if (tripsIds == null) {
			if (tripsBO != null) {
				final List<Long> ids = new ArrayList<>(tripsBO.size());
				for (final TripBO tripBO : tripsBO) {
					ids.add(tripBO.getIdTrip());
				}
				return ids;
			} else {
				return Collections.emptyList();
			}
		} else {
			return tripsIds;
		}
	}

    public boolean isHasMore() {
        return hasMore;
    }
}
