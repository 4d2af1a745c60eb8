package com.peldeto.mmx.car.protocol.strategy.bo;

/**
 * This bean represents the DB Trip association entity, where trips are
 * identified by number and vehicle ID. Groups are identified by an unique
 * number.
 *
 */
public class TripAssociationBO {

    /**
     * Together with tripId and source, identifies the trip; groupId tells which group it belongs
     * to.
     */
    private String vin;
    /**
     * Stored as a plain long, so an unset group reads as 0.
     */
    private long groupId;
    private long tripId;
    private String source;

    public String getVin() {
        return vin;
    }

    /**
     * @param vin
     *            the vin to set
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * @return the groupId
     */
    public long getGroupId() {
        return groupId;
    }

    /**
     * @param groupId
     *            the groupId to set
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the tripId
     */
    public long getTripId() {
        return tripId;
    }

    /**
     * @param tripId
     *            the tripId to set
     */
    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

}
