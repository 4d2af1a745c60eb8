package com.peldeto.carprotocol.bta.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the last-position payload. The coordinates object is null when the server leaves
 * it out.
 */
public class Position {

    /**
     * Car last position date in timestamp base
     */
    @SerializedName("timestamp")
    private long timestamp;

    /**
     * Car last position coordinates
     */
    @SerializedName("coordinates")
    private Coordinate coordinates;

    /**
     * GMP state
     */
    @SerializedName("gmp_state")
    private int gmpState;

    /**
     * Position source
     */
    @SerializedName("source")
    private String source;

    /**
     * Number of satellites
     */
    @SerializedName("nb_sat")
    private String nb_sat;

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public String getSource() {
        return source;
    }

    /**
     * Set attribute.
     *
     * @param source attribute to set.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public String getNb_sat() {
        // The accessor names mirror the field name, so renaming the field means renaming these as
        // well.
        return nb_sat;
    }

    /**
     * Set attribute.
     *
     * @param nb_sat attribute to set.
     */
    public void setNb_sat(String nb_sat) {
        this.nb_sat = nb_sat;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set attribute.
     *
     * @param timestamp attribute to set.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public Coordinate getCoordinates() {
        return coordinates;
    }

    /**
     * Set attribute.
     *
     * @param coordinates attribute to set.
     */
    public void setCoordinates(Coordinate coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public int getGmpState() {
        return gmpState;
    }

    /**
     * Set attribute.
     *
     * @param gmpState attribute to set.
     */
    public void setGmpState(int gmpState) {
        this.gmpState = gmpState;
    }
}
