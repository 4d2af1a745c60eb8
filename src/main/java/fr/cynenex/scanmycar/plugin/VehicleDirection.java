package fr.cynenex.scanmycar.plugin;

/**
 * Steering side of a vehicle: DAG left-hand drive, DAD right-hand drive, DEFAULT when the data has
 * one package for both. The direction string is what the LCDV rules resolve and what is stored.
 */
public enum VehicleDirection {
    DAG("DAG"),
    DAD("DAD"),
    DEFAULT("DEFAULT");

    private final String direction;

    VehicleDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * The direction whose string matches, ignoring case; DEFAULT for any other value or null.
     */
    public static VehicleDirection getEnumByString(String direction) {
        for (VehicleDirection value : values()) {
            if (value.direction.equalsIgnoreCase(direction)) {
                return value;
            }
        }
        return DEFAULT;
    }
}
