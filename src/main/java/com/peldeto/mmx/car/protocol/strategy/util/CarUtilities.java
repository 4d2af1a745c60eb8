/*
 * Static helpers that fold a list of TripBO records into sums of length, distance and consumption,
 * and into an average of consumption per 100 units of distance. Each method returns zero for a
 * null list instead of throwing, and an empty list also gives zero.
 */
package com.peldeto.mmx.car.protocol.strategy.util;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.List;

public final class CarUtilities {

    /**
     * Get the time of the all trip
     */
    public static  long getTotalTime(List<TripBO> list) {
        long totalTime = 0;
        if (list != null){
            for (TripBO temp : list) {
                totalTime += temp.getLength();
            }
            return totalTime;
        }else{
            return 0;
        }
    }
    /**
     * Get the distance of the all trip
     */
    public static  float getTotalDistance(List<TripBO> list) {
        float total = 0;
        if (list != null){
            for (TripBO temp : list) {
                total += temp.getDistance();
            }
            return total;
        }else{
            return 0;
        }
    }

    /**
     * Get total consumption
     */
    public static  float getTotalConsumptions(List<TripBO> list) {
        float totalConsumption = 0;
        if (list != null){
            for (TripBO temp : list) {
                totalConsumption += temp.getConsumption();
            }
            return totalConsumption;
        }else{
            return 0;
        }
    }

    /**
     * Get average consumption
     *    the parameter minimum it is distance minimum
     *    if it is negative, not take into account this parameter
     */
    public static  float getAverageConsumption(List<TripBO> list, float minimum) {
        float totalConsumption = 0;
        float totalDistance = 0;
        float average = 0;
        if (list != null){


            for (TripBO temp : list) {

                // A negative minimum counts every trip. Otherwise only trips whose distance is
                // strictly above minimum are counted, so a trip exactly at minimum is left out.
                if (minimum < 0) {
                    totalConsumption += temp.getConsumption();
                    totalDistance += temp.getDistance();
                } else if (minimum > -1) {
                    if (temp.getDistance() > minimum) {
                        totalConsumption += temp.getConsumption();
                        totalDistance += temp.getDistance();
                    }
                }
            }

            // Zero raw bits mean no distance was counted, so the average stays 0 instead of
            // becoming NaN or infinity. For example, consumptions 3 and 5 over distances 40 and 60
            // give 8*100/100 = 8.
            if (Float.floatToRawIntBits(totalDistance) != 0) {
                average = totalConsumption * 100 / totalDistance;
            }

            return average;
        }else {
            return 0;
        }
    }

    private   CarUtilities() {
    }
}
