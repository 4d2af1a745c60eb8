package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * Represents an event triggered when the EndPoint is found
 *
 */
public class EndPointFoundSuccessEvent {

    /**
     * URI representing the EndPoint
     */
    private String endPointUri;

    /**
     * Constructor
     *
     * @param endPointUri The endPoint URI
     */
    public EndPointFoundSuccessEvent(String endPointUri) {
        // The URI is stored as given, with no check for null or format.
        this.endPointUri = endPointUri;
    }

    /**
     * Return EndPoint URI
     *
     * @return The endPoint URI
     */
    public String getEndPointUri() {
        return this.endPointUri;
    }

    /**
     * Return EndPointFound event as String
     *
     * @return EndPointFound event as String
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EndPointFoundSuccessEvent{");
        // A null URI is printed as the text null inside the quotes.
        sb.append("endPointUri='").append(endPointUri).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
