/*
 * Mutable holder for the data tied to one car connection: the car's VIN and uin, a car data string
 * with its time value, and a token string with its signature and time value. Values go in through
 * the full constructor or the setters and come back unchanged through the getters; nothing is
 * validated or derived.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.bo;

public class CarInfoConnexionBO {

    private String vin;
    private String uin;
    private String carData;
    /**
     * Stored as a plain long; the code attaches no unit or time zone to it.
     */
    private long carDataDate;
    private String yesToken;
    private String yesTokenSignature;
    private long yesTokenDate;

    /**
     * Leaves all string fields null and both long fields at 0.
     */
    public CarInfoConnexionBO() {
    }

    /**
     * Takes uin before vin, the reverse of the field order, so swapping the first two arguments
     * still compiles but stores each value in the other field.
     */
    public CarInfoConnexionBO(final String uin,
                              final String vin,
                              final String carData,
                              final long carDataDate,
                              final String yesToken,
                              final String yesTokenSignature,
                              final long yesTokenDate) {

        this.uin = uin;
        this.vin = vin;
        this.carData = carData;
        this.carDataDate = carDataDate;
        this.yesToken = yesToken;
        this.yesTokenSignature = yesTokenSignature;
        this.yesTokenDate = yesTokenDate;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCarData() {
        return carData;
    }

    public void setCarData(String carData) {
        this.carData = carData;
    }

    public long getCarDataDate() {
        return carDataDate;
    }

    public void setCarDataDate(long carDataDate) {
        this.carDataDate = carDataDate;
    }

    public String getYesToken() {
        return yesToken;
    }

    public void setYesToken(String yesToken) {
        this.yesToken = yesToken;
    }

    public String getYesTokenSignature() {
        return yesTokenSignature;
    }

    public void setYesTokenSignature(String yesTokenSignature) {
        this.yesTokenSignature = yesTokenSignature;
    }

    public long getYesTokenDate() {
        return yesTokenDate;
    }

    public void setYesTokenDate(long yesTokenDate) {
        this.yesTokenDate = yesTokenDate;
    }

    /**
     * Prints every field, including the token and its signature.
     */
    @Override
    public String toString() {
        return "CarInfoConnexionBO{" +
                "uin='" + uin + '\'' +
                ", vin='" + vin + '\'' +
                ", carData='" + carData + '\'' +
                ", carDataDate=" + carDataDate +
                ", yesToken='" + yesToken + '\'' +
                ", yesTokenSignature='" + yesTokenSignature + '\'' +
                ", yesTokenDate=" + yesTokenDate +
                '}';
    }
}
