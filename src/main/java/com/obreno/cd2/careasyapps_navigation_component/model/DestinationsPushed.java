/*
 * Gson model of the navigation history file; its list of history locations is read from and
 * written to the JSON key History.
 */
package com.obreno.cd2.careasyapps_navigation_component.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationsPushed {

    @SerializedName("History")
    @Expose
    private List<HistoryLocation> locations = null;

    public List<HistoryLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<HistoryLocation> locations) {
        this.locations = locations;
    }

}
