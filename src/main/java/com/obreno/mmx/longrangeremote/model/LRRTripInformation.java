package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDTripInformation;

import java.util.Date;

/**
 * <b>LRRTripInformation</b> version of {@link BDTripInformation}
 */
public class LRRTripInformation {

    private Date startDate;
    private Date endDate;
    private long duration;
    private double distance;
    private double emissionRate;
    private double totalMileage;
    private double consoFuel;
    private double consoElec;
    private LRRGpsPosition startPosition;
    private LRRGpsPosition stopPosition;

    /**
     * Constructor
     */
    public LRRTripInformation() {
    }

    /**
     * Constructor
     * @param tripInformation object {@link BDTripInformation}
     */
    public LRRTripInformation(BDTripInformation tripInformation) {
        // A null source leaves dates and positions null and all numbers at 0.
        if (tripInformation == null) {
            return;
        }
        this.startDate = tripInformation.getStartDate();
        this.endDate = tripInformation.getEndDate();
        // Duration and the numeric measures are copied as the source reports them, with no unit
        // conversion.
        this.duration = tripInformation.getDuration();
        this.distance = tripInformation.getDistance();
        this.emissionRate = tripInformation.getEmissionRate();
        this.totalMileage = tripInformation.getTotalMileage();
        this.consoFuel = tripInformation.getConsoFuel();
        this.consoElec = tripInformation.getConsoElec();
        // Positions are always wrapped in new objects, even when the source position is null, so
        // these fields are non-null after this constructor.
        this.startPosition = new LRRGpsPosition(tripInformation.getStartPosition());
        this.stopPosition =  new LRRGpsPosition(tripInformation.getStopPosition());
    }

    // Getters & Setters

    /**
     * Getter for starting GPS position
     * @return {@link LRRGpsPosition} instance
     */
    public LRRGpsPosition getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(LRRGpsPosition startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Getter for stopping GPS position
     * @return {@link LRRGpsPosition} instance
     */
    public LRRGpsPosition getStopPosition() {
        return stopPosition;
    }

    public void setStopPosition(LRRGpsPosition stopPosition) {
        this.stopPosition = stopPosition;
    }

    /**
     * Getter for starting date
     * @return date instance
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Getter for ending date
     * @return date instance
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Getter for trip duration
     * @return duration as long
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Getter for trip distance
     * @return trip distance as double
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Getter for emission rate
     * @return emission rate as double
     */
    public double getEmissionRate() {
        return emissionRate;
    }

    public void setEmissionRate(double emissionRate) {
        this.emissionRate = emissionRate;
    }

    /**
     * Getter for total mileage
     * @return  total mileage as double
     */
    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    /**
     * Getter for fuel consumption
     * @return fuel consumption as double
     */
    public double getConsoFuel() {
        return consoFuel;
    }

    public void setConsoFuel(double consoFuel) {
        this.consoFuel = consoFuel;
    }

    /**
     * Getter for electric consumption
     * @return electric consumption as double
     */
    public double getConsoElec() {
        return consoElec;
    }

    public void setConsoElec(double consoElec) {
        this.consoElec = consoElec;
    }

}
