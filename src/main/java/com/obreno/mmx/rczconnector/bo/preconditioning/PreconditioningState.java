package com.obreno.mmx.rczconnector.bo.preconditioning;

/**
 * Preconditioning status code of the vehicle state.
 */
public enum PreconditioningState {
    RCZ_VEHICLE_PRECOND_STATUS_INACTIVE(0),
    RCZ_VEHICLE_PRECOND_STATUS_PROGRAMMED_ACTIVE(1),
    RCZ_VEHICLE_PRECOND_STATUS_FINISHED(2),
    RCZ_VEHICLE_PRECOND_STATUS_DEFECT(3),
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK(4),
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY(5),
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL(6),
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE(7);

    private final int value;

    PreconditioningState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the state with this status code, or null for a code that is not listed
     */
    public static PreconditioningState getPreconditionningStateByValue(int value) {
        for (PreconditioningState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
