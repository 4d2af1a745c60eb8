package com.obreno.cd2.careasyapps_navigation_component.model;

import com.google.gson.annotations.SerializedName;

/**
 * A destination sent to the car, kept in the navigation history file with the time it was sent
 * and the rating the user gave it.
 */
public class HistoryLocation {

    @SerializedName("latitud")
    private Double latitude;

    @SerializedName("longitud")
    private Double longitude;

    @SerializedName("timestamp")
    private Long timestamp;

    @SerializedName("address")
    private String address;

    @SerializedName("rating")
    private Integer rating = 0;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }
}
