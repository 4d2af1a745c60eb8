/*
 * Carries one outgoing request for Gson serialization, with SerializedName mapping several Java
 * field names onto different JSON keys and plain accessors for the caller to fill it.
 */
package com.obreno.mmx.rczconnector.bo;

import com.google.gson.annotations.SerializedName;

public class Request {

    //region Variables declaration

    @SerializedName("req_date")
    private String requestDate;
    /**
     * Without an annotation, Gson uses the field name itself as the JSON key, the same as for
     * action.
     */
    private String vin;
    /**
     * Sent under the JSON key client_code even though the Java field is named clientId.
     */
    @SerializedName("client_code")
    private String clientId;
    @SerializedName("correlation_id")
    private String correlationId;
    private String action;
    /**
     * Declared as the empty RequestParameters interface, so any implementing class can be attached
     * as this request's parameters.
     */
    @SerializedName("req_parameters")
    private RequestParameters requestParameters;

    //endregion

    //region Getter & Setter

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public RequestParameters getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(RequestParameters requestParameters) {
        this.requestParameters = requestParameters;
    }

    //endregion
}
