/*
 * Holds user vehicles in a mutable HashMap keyed by string, exposed as a public field.
 */
package fr.cynenex.scanmycar.model;

import java.util.HashMap;

public class UserVehicleRepository {
    public HashMap<String, UserVehicle> mapUserVehicles = new HashMap<String, UserVehicle>();
}
