package fr.cynenex.scanmycar.plugin;

/**
 * Status of a user vehicle as shown to the app.
 */
public enum UserVehicleStatus {
    NEW,
    DOWNLOAD_IN_PROGRESS,
    READY,
    FAILED,
    FAILED_INSUFFICIENT_SPACE,
    UPDATE_DETECTED,
    VEHICLE_NOT_FOUND
}
