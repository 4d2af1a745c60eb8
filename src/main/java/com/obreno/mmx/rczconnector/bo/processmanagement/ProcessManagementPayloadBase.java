package com.obreno.mmx.rczconnector.bo.processmanagement;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Base class for the ProcessManagement Payload
 */

public class ProcessManagementPayloadBase {
    /**
     * The static transient field is ignored by Gson, so the coverage probes never appear in the
     * serialized JSON.
     */
    private static transient boolean[] $jacocoData;
    /**
     * Field names are bound to the snake_case JSON keys. Renaming a Java field is harmless, but
     * changing a key breaks payload parsing.
     */
    @SerializedName("process_date")
    private Date processDate;

    @SerializedName("vin")
    private String vin;

    @SerializedName("correlation_id")
    private String correlationId;

    /**
     * This is a primitive int, so a payload without "process_code" leaves it at 0 rather than
     * null.
     */
    @SerializedName("process_code")
    private int processCode;

    @SerializedName("process_message")
    private String processMessage;

    /**
     * Records the constructor probe. Each method marks its own fixed slot in the shared probe
     * array.
     */
    public ProcessManagementPayloadBase() {
        $jacocoInit()[0] = true;
    }

    public String getCorrelationId() {
        boolean[] probes = $jacocoInit();
        String correlationId = this.correlationId;
        probes[1] = true;
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        boolean[] probes = $jacocoInit();
        this.correlationId = correlationId;
        probes[2] = true;
    }

    public int getProcessCode() {
        boolean[] probes = $jacocoInit();
        int processCode = this.processCode;
        probes[3] = true;
        return processCode;
    }

    public String getProcessMessage() {
        boolean[] probes = $jacocoInit();
        String processMessage = this.processMessage;
        probes[4] = true;
        return processMessage;
    }

    /**
     * Null fields are appended as the text "null". The processDate is printed via Date.toString,
     * not in its JSON format.
     */
    @Override
    public String toString() {
        boolean[] probes = $jacocoInit();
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
        probes[5] = true;
        return result;
    }

    /**
     * Lazily fetches the probe array once and caches it in the static field. The count 6 must stay
     * above the highest probe index used here (5), or marking a probe throws
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoArtificialProbesArray = $jacocoData;
        if ($jacocoArtificialProbesArray != null) {
            return $jacocoArtificialProbesArray;
        }
        $jacocoArtificialProbesArray = Offline.getProbes(7079685414806062256L, "com/obreno/mmx/rczconnector/bo/processmanagement/ProcessManagementPayloadBase", 6);
        $jacocoData = $jacocoArtificialProbesArray;
        return $jacocoArtificialProbesArray;
    }
}
