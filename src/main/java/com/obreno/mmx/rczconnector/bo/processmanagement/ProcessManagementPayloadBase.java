/*
 * Gson-mapped payload of a process-management event: a process date, VIN, correlation id, numeric
 * process code and message, each bound to a snake_case JSON key. Only the correlation id can be
 * set after construction. Code and message are read-only, and the date and VIN can be read only
 * through toString.
 */
package com.obreno.mmx.rczconnector.bo.processmanagement;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Base class for the ProcessManagement Payload
 */

public class ProcessManagementPayloadBase {
    @SerializedName("process_date")
    private Date processDate;

    @SerializedName("vin")
    private String vin;

    @SerializedName("correlation_id")
    private String correlationId;

    /**
     * Primitive int, so a payload without process_code leaves it at 0 rather than null.
     */
    @SerializedName("process_code")
    private int processCode;

    @SerializedName("process_message")
    private String processMessage;

    public ProcessManagementPayloadBase() {
    }

    public String getCorrelationId() {
        String correlationId = this.correlationId;
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public int getProcessCode() {
        int processCode = this.processCode;
        return processCode;
    }

    public String getProcessMessage() {
        String processMessage = this.processMessage;
        return processMessage;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProcessManagementPayloadBase{processDate=");
        stringBuilder.append(this.processDate);
        stringBuilder.append(", vin='");
        stringBuilder.append(this.vin);
        stringBuilder.append('\'');
        stringBuilder.append(", correlationId='");
        stringBuilder.append(this.correlationId);
        stringBuilder.append('\'');
        stringBuilder.append(", processCode=");
        stringBuilder.append(this.processCode);
        stringBuilder.append(", processMessage='");
        stringBuilder.append(this.processMessage);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        String result = stringBuilder.toString();
        return result;
    }
}
