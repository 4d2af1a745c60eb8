/*
 * Read-only model of a roadside assistance case: driver, vehicle address and coordinates,
 * breakdown category, the dispatched patrol with its position and estimated arrival, and the case
 * status. No constructor or setter assigns any field, so a filled instance must come from
 * reflective population such as JSON deserialization. Until then, strings and dates stay null and
 * numbers stay 0.0.
 */
package com.peldeto.bouser.mym.rest.mapping;

import java.util.Date;

public class Assistance {

    private String id;
    private String caseNumber;
    /**
     * Status is a free String; no set of allowed values is enforced here.
     */
    private String status;
    private String driverFirstname;
    private String driverLastname;
    private String driverPhoneNumber;
    private String vehicleLicensePlate;
    private String vehicleLocationAddressStreet;
    private String vehicleLocationAddressStreetNumber;
    private String vehicleLocationAddressPostalCode;
    private String vehicleLocationAddressCity;
    private String breakdownCategory;
    private String patrolCompanyName;
    private String patrolCallCenterPhoneNumber;
    /**
     * These are primitive doubles, so an absent coordinate reads as 0.0 and cannot be told apart
     * from a real latitude or longitude of 0.0.
     */
    private double patrolLatitude;
    private double patrolLongitude;
    /**
     * Null when absent.
     */
    private Date estimatedArrivalTime;
    /**
     * Vehicle position is held as separate doubles, which are also 0.0 when absent.
     */
    private double vehicleLocationCoordinatesLatitude;
    private double vehicleLocationCoordinatesLongitude;
    private Date lastUpdate;

    /**
     * Getters return the stored values as they are, including the mutable Date objects, so a
     * caller that changes a returned Date changes this object.
     */
    public String getId() {
        return id;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getDriverFirstname() {
        return driverFirstname;
    }

    public String getDriverLastname() {
        return driverLastname;
    }

    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public String getVehicleLicensePlate() {
        return vehicleLicensePlate;
    }

    public String getVehicleLocationAddressStreet() {
        return vehicleLocationAddressStreet;
    }

    public String getVehicleLocationAddressStreetNumber() {
        return vehicleLocationAddressStreetNumber;
    }

    public String getVehicleLocationAddressPostalCode() {
        return vehicleLocationAddressPostalCode;
    }

    public String getVehicleLocationAddressCity() {
        return vehicleLocationAddressCity;
    }

    public String getBreakdownCategory() {
        return breakdownCategory;
    }

    public String getPatrolCompanyName() {
        return patrolCompanyName;
    }

    public String getPatrolCallCenterPhoneNumber() {
        return patrolCallCenterPhoneNumber;
    }

    public double getPatrolLatitude() {
        return patrolLatitude;
    }

    public double getPatrolLongitude() {
        return patrolLongitude;
    }

    public Date getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }

    public double getVehicleLocationCoordinatesLatitude() {
        return vehicleLocationCoordinatesLatitude;
    }

    public double getVehicleLocationCoordinatesLongitude() {
        return vehicleLocationCoordinatesLongitude;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Lists every field except the two vehicle coordinate doubles. Strings are wrapped in quotes,
     * so a null prints as 'null' with quotes, while numbers and dates print bare.
     */
    @Override
    public String toString() {
        return "Assistance{" +
                "id='" + id + '\'' +
                ", caseNumber='" + caseNumber + '\'' +
                ", status='" + status + '\'' +
                ", driverFirstname='" + driverFirstname + '\'' +
                ", driverLastname='" + driverLastname + '\'' +
                ", driverPhoneNumber='" + driverPhoneNumber + '\'' +
                ", vehicleLicensePlate='" + vehicleLicensePlate + '\'' +
                ", vehicleLocationAddressStreet='" + vehicleLocationAddressStreet + '\'' +
                ", vehicleLocationAddressStreetNumber='" + vehicleLocationAddressStreetNumber + '\'' +
                ", vehicleLocationAddressPostalCode='" + vehicleLocationAddressPostalCode + '\'' +
                ", vehicleLocationAddressCity='" + vehicleLocationAddressCity + '\'' +
                ", breakdownCategory='" + breakdownCategory + '\'' +
                ", patrolCompanyName='" + patrolCompanyName + '\'' +
                ", patrolCallCenterPhoneNumber='" + patrolCallCenterPhoneNumber + '\'' +
                ", patrolLatitude=" + patrolLatitude +
                ", patrolLongitude=" + patrolLongitude +
                ", estimatedArrivalTime=" + estimatedArrivalTime +
                ", lastUpdate=" + lastUpdate +
                '}';
    }
}
