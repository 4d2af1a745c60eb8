package com.peldeto.mmx.car.protocol.strategy.service;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.Comparator;

/**
 * This class describes comparison between alerts using date. <br /> 
 * Cette classe décrit la comparaison entre les alertes en utilisant la date.<br />
 *
 */
public class AlertDateComparator implements Comparator<Object> {

    /**
     * Sorts newest first: t2 is compared to t1, so a later date comes before an earlier one; a
     * null date throws.
     */
    public int compare(AlertBO t1, AlertBO t2) {
        return t2.getDateAlert().compareTo(t1.getDateAlert());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Any element that is not an AlertBO throws ClassCastException while sorting.
        return compare((AlertBO) lhs, (AlertBO) rhs);
    }

}
