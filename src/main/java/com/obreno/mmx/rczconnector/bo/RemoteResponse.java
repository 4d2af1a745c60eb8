package com.obreno.mmx.rczconnector.bo;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;
import com.obreno.mmx.rczconnector.utils.RCZError;

import java.util.Date;

/**
 * Business Object Response return from JSON Server.
 */
public abstract class RemoteResponse {

    //region Variables declaration

    /**
     * response date
     */
    @SerializedName("resp_date")
    private Date responseDate;

    /**
     * VIN issued from the request
     */
    @SerializedName("vin")
    private String vin;

    /**
     * unique identifier between microservice and application layer
     */
    @SerializedName("correlation_id")
    private String correlationId;

    /**
     * operation return code
     */
    @SerializedName("return_code")
    private ReturnCode returnCode;

    /**
     * operation error return message
     */
    @SerializedName("reason")
    private String returnMessage;

    /**
     * remote error
     */
    private RCZError error;

    //endregion

    //region Getter & Setter

    /**
     * Returns the unique identifier between microservice and application layer
     *
     * @return unique identifier
     */
    public String getCorrelationId() {
        return correlationId;
    }

    /**
     * Set the unique identifier between microservice and application layer
     *
     * @param correlationId correlationId
     */
    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    /**
     * Returns the operation return code
     *
     * @return the operation return code
     */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /**
     * Set the operation return code
     *
     * @param returnCode the operation return code
     */
    public void setReturnCode(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Returns the operation error return message
     *
     * @return the operation error return message
     */
    public String getReturnMessage() {
        return returnMessage;
    }

    /**
     * Set the operation error return message
     *
     * @param returnMessage the operation error return message
     */
    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    /**
     * Returns the response date
     *
     * @return the response date
     */
    public Date getResponseDate() {
        // Gson parses "resp_date" into a Date with its default date format; no setter exists, so
        // it is only filled by deserialisation.
        return responseDate;
    }

    /**
     * Returns the VIN issued from the request
     *
     * @return the VIN issued from the request
     */
    public String getVin() {
        return vin;
    }

    /**
     * Returns the RCZ error
     *
     * @return the error
     */
    public RCZError getError() {
        // Not annotated, so Gson fills it from any JSON key named "error" as matched against the
        // field name; otherwise it stays null until set.
        return error;
    }

    /**
     * Set the RCZ error
     *
     * @param error the error
     */
    public void setError(RCZError error) {
        this.error = error;
    }

    /**
     * Each concrete response states its own type, since the JSON carries no field that Gson maps
     * to it.
     */
    public abstract RemoteResponseType getRemoteResponseType();

    //endregion

    //region To String

    @Override
    public String toString() {
        // A missing return code prints as UNKNOWN instead of throwing; the error field is left out
        // of the text.
        return "RemoteResponse{" +
                "responseDate=" + responseDate +
                ", vin='" + vin + '\'' +
                ", correlationId='" + correlationId + '\'' +
                ", returnCode=" + (returnCode != null ? returnCode.name() : "UNKNOWN") +
                ", returnMessage='" + returnMessage + '\'' +
                '}';
    }

    //endregion
}
