package com.peldeto.carprotocol.bta.rest.mapping;

import java.util.List;

/**
 * The positions a BTA car recorded during a trip, and when the trip was recorded (ms).
 */
public class BTAPositionTrip {

    private String id;
    private String vin;
    private long timestamp;
    private List<Position> positions;

    public String getId() {
        return id;
    }

    public String getVin() {
        return vin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Position> getPositions() {
        return positions;
    }
}
