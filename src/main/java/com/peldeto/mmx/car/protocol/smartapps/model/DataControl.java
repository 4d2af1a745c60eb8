/*
 * Mutable holder that pairs a vin with a last trip date kept as text and an integer retry value,
 * with getters, setters and a toString that prints all three fields.
 */
package com.peldeto.mmx.car.protocol.smartapps.model;

public class DataControl {
    private String vin;
    /**
     * Kept as a plain String; no date parsing or format check happens in this class.
     */
    private String lastTripDate;
    /**
     * Stored and returned as given; this class checks no range.
     */
    private int retryValue;

    public DataControl(String vin, String lastTripDate, int retryValue) {
        this.vin = vin;
        this.lastTripDate = lastTripDate;
        this.retryValue = retryValue;
    }


    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLastTripDate() {
        return lastTripDate;
    }

    public void setLastTripDate(String lastTripDate) {
        this.lastTripDate = lastTripDate;
    }

    public int getRetryValue() {
        return retryValue;
    }

    public void setRetryValue(int retryValue) {
        this.retryValue = retryValue;
    }

    @Override
    public String toString() {
        return "DataControl{" +
                "vin='" + vin + '\'' +
                ", lastTripDate='" + lastTripDate + '\'' +
                ", retryValue=" + retryValue +
                '}';
    }
}
