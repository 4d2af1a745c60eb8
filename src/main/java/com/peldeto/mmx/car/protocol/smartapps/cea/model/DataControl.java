/*
 * Groups a vehicle's VIN, a trip date kept as text and a retry count in one mutable object; the
 * constructor sets all three at once, and the setters replace them with no validation, so null,
 * empty or negative values are stored exactly as given.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.model;

/**
 * Class containing the Data Control information of a vehicle.
 */
public class DataControl {

    private String vin;
    private String lastCurrentTripDate;
    private int retryValue;

    public DataControl(String vin, String lastCurrentTripDate, int retryValue) {
        this.vin = vin;
        this.lastCurrentTripDate = lastCurrentTripDate;
        this.retryValue = retryValue;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLastCurrentTripDate() {
        return lastCurrentTripDate;
    }

    public void setLastCurrentTripDate(String lastCurrentTripDate) {
        this.lastCurrentTripDate = lastCurrentTripDate;
    }

    public int getRetryValue() {
        return retryValue;
    }

    public void setRetryValue(int retryValue) {
        this.retryValue = retryValue;
    }
}
