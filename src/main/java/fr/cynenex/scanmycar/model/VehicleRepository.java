package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Root of the vehicle list JSON, read from the "list_vehicles" key.
 */
public class VehicleRepository {
    @JsonProperty("list_vehicles")
    public List<Vehicle> vehicles;
}
