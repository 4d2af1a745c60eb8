/*
 * Orders trips by start date, newest first, because rhs is compared to lhs.
 */
package com.peldeto.carprotocol.strategy.service;

import com.peldeto.carprotocol.interfaces.bo.TripBO;

import java.util.Comparator;

public class TripDateComparator implements Comparator<TripBO> {
    @Override
    public int compare(TripBO lhs, TripBO rhs) {
        return rhs.getCarInfoStart().getDateInfo().compareTo(lhs.getCarInfoStart().getDateInfo());
    }
}
