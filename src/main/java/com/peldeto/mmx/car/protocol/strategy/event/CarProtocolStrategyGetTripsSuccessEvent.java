package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to propagate the event to the client when trips retrieved successful.
 */
public class CarProtocolStrategyGetTripsSuccessEvent {

    private List<Long> tripsIds;

    private List<TripBO> tripBOs;

    /**
     * The associated car vin.
     */
    private String vin;
    
    /**
     * False unless the three-argument constructor is used.
     */
    private boolean hasMore;
    
    /**
     * Default constructor for parameters.
     * 
     * @param _vin the vin
     * @param _tripBOs the trip BOs
     */
    public CarProtocolStrategyGetTripsSuccessEvent(final String _vin, final List<TripBO> _tripBOs) {
        this.tripBOs = _tripBOs;
        this.vin = _vin;
    }
    
    public CarProtocolStrategyGetTripsSuccessEvent(final String _vin, final List<TripBO> _tripBOs, boolean hasMore) {
        this(_vin, _tripBOs);
        this.hasMore = hasMore;
    }    

    /**
     * @return tripsIds
     */
    public List<Long> getTripsIds() {
        // Without explicitly set ids, they are derived from tripBOs on each call and not cached.
        if (this.tripsIds == null) {
            if (this.tripBOs != null) {
                List<Long> tmpTripsIds = new ArrayList<Long>(tripBOs.size());
                for (TripBO tripBO : tripBOs) {
                    // Each trip id is parsed as a long; a non-numeric id throws
                    // NumberFormatException.
                    tmpTripsIds.add(Long.valueOf(tripBO.getIdTrip()));
                }

                return tmpTripsIds;
            }
            
            // Returns an immutable empty list when no trips were given, so callers cannot add to
            // it.
            return Collections.emptyList();
                    
        }

        return tripsIds;
    }

    /**
     * @param _tripsIds the tripsIds to set
     */
    public void setTripsIds(final List<Long> _tripsIds) {
        this.tripsIds = _tripsIds;
    }

    /**
     * @return tripBOs
     */
    public List<TripBO> getTripBOs() {
        return this.tripBOs;
    }

    /**
     * @return vin
     */
    public String getVin() {
        return this.vin;
    }

	/**
	 * @return the hasMore
	 */
	public boolean isHasMore() {
		return hasMore;
	}

}
