package com.peldeto.mmx.car.protocol.strategy.service;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.Comparator;

/**
 * This class compares trip using date. <br />
 * Cette classe compare les trajets en utilisant la date. <br />
 *
 */
public class TripDateComparator implements Comparator<Object> {

    /**
     * Newest start date first, compared by the start info of each trip; a trip with no start info
     * throws.
     */
    public int compare(TripBO t1, TripBO t2) {
        return t2.getCarInfoStart().getDateInfo().compareTo(t1.getCarInfoStart().getDateInfo());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Any element that is not a TripBO throws ClassCastException while sorting.
        return compare((TripBO) lhs, (TripBO) rhs);
    }
}
