/*
 * Holds the mutable state of a user's vehicle as public fields. getVehicleStatus turns the state
 * string and the newLanguage marker into a UserVehicleStatus.
 */
package fr.cynenex.scanmycar.model;

import fr.cynenex.scanmycar.plugin.UserVehicleStatus;
import fr.cynenex.scanmycar.plugin.VehicleState;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class UserVehicle {
    public String documentId=null;
    public String state;
    public String direction;
    public String language;
    public String uuid;
    public String idModel;
    public String idEdition;
    public String image;
    public int progress;
    public String destination;
    public Date date;
    /**
     * The literal "unknown" is the default here and in newLanguage; getVehicleStatus compares
     * newLanguage against that literal.
     */
    public String lcdvBase = "unknown";
    public String attributes = "";
    public boolean isExtractedData = false;
    public String[] configuration;
    public String pathToConfiguration; // path to configuration
    public String newLanguage = "unknown";
    public String location;
    public int version = 0; // version of userVehicle


    public UserVehicleStatus getVehicleStatus() {
        // A null state is checked first and returns VEHICLE_NOT_FOUND before any string comparison
        // or enum lookup runs.
        if (state == null) {
            return UserVehicleStatus.VEHICLE_NOT_FOUND;
        }
        // si vehicule "up to date" (newLanguage non "unknown") renvoyer "update detected"
        if (state != null && newLanguage != null && StringUtils.equals(state, VehicleState.READY.name()) && !StringUtils.equals(newLanguage, "unknown")) {
            return UserVehicleStatus.UPDATE_DETECTED;
        }
        // Every other state string is mapped by getUserVehicleStatusFromType, called through the
        // READY constant.
        return VehicleState.READY.getUserVehicleStatusFromType(state);
    }
}
