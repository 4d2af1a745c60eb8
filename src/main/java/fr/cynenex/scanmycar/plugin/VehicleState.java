package fr.cynenex.scanmycar.plugin;

/**
 * Stored state of a user vehicle; UserVehicle.state holds its name.
 */
public enum VehicleState {
    NEW(UserVehicleStatus.NEW),
    DOWNLOAD_IN_PROGRESS(UserVehicleStatus.DOWNLOAD_IN_PROGRESS),
    READY(UserVehicleStatus.READY),
    FAILED(UserVehicleStatus.FAILED),
    FAILED_INSUFFICIENT_SPACE(UserVehicleStatus.FAILED_INSUFFICIENT_SPACE),
    UPDATE(UserVehicleStatus.UPDATE_DETECTED);

    private final UserVehicleStatus userVehicleStatus;

    VehicleState(UserVehicleStatus userVehicleStatus) {
        this.userVehicleStatus = userVehicleStatus;
    }

    /**
     * The status of the state whose name is given; VEHICLE_NOT_FOUND for null or an unknown name.
     */
    public UserVehicleStatus getUserVehicleStatusFromType(String type) {
        for (VehicleState state : values()) {
            if (state.name().equals(type)) {
                return state.userVehicleStatus;
            }
        }
        return UserVehicleStatus.VEHICLE_NOT_FOUND;
    }
}
