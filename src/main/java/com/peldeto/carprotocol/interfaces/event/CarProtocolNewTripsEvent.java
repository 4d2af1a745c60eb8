/*
 * Carries a VIN's new trips, either as full TripBOs or as bare trip ids depending on the
 * constructor used; neither list getter ever returns null.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.carprotocol.interfaces.bo.TripBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A car has a finished recording a list of new trips
 */
public class CarProtocolNewTripsEvent {

    private List<TripBO> tripBOs;
    private List<Long> tripsIds;
    private String vin;

    public CarProtocolNewTripsEvent(String vin, List<TripBO> tripBOs){
        this.tripBOs = tripBOs;
        this.vin = vin;
    }

    /**
     * The parameter is an ArrayList because a List<Long> parameter would erase to the same
     * signature as the List<TripBO> constructor and fail to compile.
     */
    public CarProtocolNewTripsEvent(String vin, ArrayList<Long> tripsIds) {
        this.tripsIds = tripsIds;
        this.vin = vin;
    }

    public List<TripBO> getTripBOs(){
        return tripBOs == null ? Collections.<TripBO>emptyList() : tripBOs;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Ids given to the constructor are returned as they are. Otherwise a new list is built from
     * the TripBOs on each call, so TripBOs with ids 3 and 7 give [3, 7]. With neither, the result
     * is an empty list.
     */
    public List<Long> getTripsIds() {
        if(tripsIds == null){
            if(tripBOs != null){
                List<Long> tripIds = new ArrayList<Long>(tripBOs.size());
                for(TripBO tripBO : tripBOs){
                    tripIds.add(tripBO.getIdTrip());
                }
                return tripIds;
            } else {
                return Collections.emptyList();
            }
        } else {
            return tripsIds;
        }
    }
}
