package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Error reported by the CEA kernel and devices to their callbacks: a code (a CEA communication
 * status or an SDK error code), a message, the sub-statuses of the request and additional info.
 */
public class CeaError {

    private int code;
    private String message;
    private List<CEAStatus> substatuses = new ArrayList<>();
    private Map<String, Object> additionalInfo;

    public CeaError(int code) {
        this.code = code;
    }

    public CeaError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CeaError(CEACommunicationsStatus communicationsStatus) {
        this(communicationsStatus.getCode(), communicationsStatus.getDescription());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CEAStatus> getSubstatuses() {
        return substatuses;
    }

    public void setSubstatuses(List<CEAStatus> substatuses) {
        if (substatuses != null) {
            this.substatuses = substatuses;
        }
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, Object> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        return "CeaError{code=" + code + ", message=" + message + "}";
    }
}
