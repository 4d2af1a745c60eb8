package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.bo.doors.DoorsState;
import com.obreno.mmx.rczconnector.enums.Reason;
import com.obreno.mmx.rczconnector.enums.SevState;

import java.util.Date;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Full vehicle state snapshot. Nested objects and enums are null when their keys are missing, and
 * primitive ints default to 0, so a 0 cannot be told apart from an absent value.
 */
public class VehicleStateResponseData {

    private static transient boolean[] $jacocoData;
    @SerializedName("alarm_activation")
    private int alarmActivation;

    @SerializedName("charging_state")
    private ChargingState chargingState;

    @SerializedName("date")
    private Date date;

    @SerializedName("doors_state")
    private DoorsState doorsState;

    /**
     * Kept as a raw int under the key "etat_res_elec"; no mapping is applied in this class.
     */
    @SerializedName("etat_res_elec")
    private int etatResElec;

    /**
     * Vehicle immobilization state.
     */
    @SerializedName("immo_state")
    private int immoState;

    /**
     * This nested object exposes preconditioning programs and a derived state via getState.
     */
    @SerializedName("precond_state")
    private PrecondState precondState;

    /**
     * Vehicle's privacy state
     */
    @SerializedName("privacy_state")
    private int privacyState;

    /**
     * Vehicle SEV state.
     */
    @SerializedName("sev_state")
    private SevState sevState;

    /**
     * Date when vehicle stopped last SEV session.
     */
    @SerializedName("sev_stop_date")
    private Date sevStopDate;

    /**
     * Cellular signal quality
     */
    @SerializedName("signal_quality")
    private int signalQuality;

    /**
     * Vehicle Identification Number (17 characters - ISO 3779)
     */
    @SerializedName("vin")
    private String vin;

    /**
     * Enum value. It stays null if the key is absent or the value does not match a constant Gson
     * can map.
     */
    @SerializedName("reason")
    private Reason reason;

    public VehicleStateResponseData() {
        $jacocoInit()[0] = true;
    }

    /**
     * Multi-line dump with one "label: value" line per field. The last line, reason, has no
     * trailing newline. Nested objects print through their own toString and nulls as "null".
     * Probes 1 to 14 mark the progress of each line.
     */
    @Override
    public String toString() {
        boolean[] probes = $jacocoInit();
        StringBuilder stringBuilder = new StringBuilder();
        // The header line comes before the field lines, which follow in the order of the field
        // declarations.
        stringBuilder.append("Vehicle State: \n");
        probes[1] = true;
        stringBuilder.append("Alarm Activation: ");
        stringBuilder.append(getAlarmActivation());
        stringBuilder.append("\n");
        probes[2] = true;
        stringBuilder.append("ChargingState: ");
        stringBuilder.append(getChargingState());
        stringBuilder.append("\n");
        probes[3] = true;
        stringBuilder.append("date: ");
        stringBuilder.append(getDate());
        stringBuilder.append("\n");
        probes[4] = true;
        stringBuilder.append("Doors State: ");
        stringBuilder.append(getDoorsState());
        stringBuilder.append("\n");
        probes[5] = true;
        stringBuilder.append("etat res elec: ");
        stringBuilder.append(getEtatResElec());
        stringBuilder.append("\n");
        probes[6] = true;
        stringBuilder.append("immo state: ");
        stringBuilder.append(getImmoState());
        stringBuilder.append("\n");
        probes[7] = true;
        stringBuilder.append("precond state: ");
        stringBuilder.append(getPrecondState());
        stringBuilder.append("\n");
        probes[8] = true;
        stringBuilder.append("privacy state: ");
        stringBuilder.append(getPrivacyState());
        stringBuilder.append("\n");
        probes[9] = true;
        stringBuilder.append("sev state: ");
        stringBuilder.append(getSevState());
        stringBuilder.append("\n");
        probes[10] = true;
        // This label is followed by the value of sevStopDate.
        stringBuilder.append("sev stop state: ");
        stringBuilder.append(getSevStopDate());
        stringBuilder.append("\n");
        probes[11] = true;
        stringBuilder.append("signal quality: ");
        stringBuilder.append(getSignalQuality());
        stringBuilder.append("\n");
        probes[12] = true;
        stringBuilder.append("vin: ");
        stringBuilder.append(getVin());
        stringBuilder.append("\n");
        probes[13] = true;
        stringBuilder.append("reason: ");
        stringBuilder.append(getReason());
        String result = stringBuilder.toString();
        probes[14] = true;
        return result;
    }

    /**
     * Getters use probe slots 15 to 27, after the toString slots. Adding a probe means updating
     * the count 28 in $jacocoInit.
     */
    public int getAlarmActivation() {
        boolean[] probes = $jacocoInit();
        int alarmActivation = this.alarmActivation;
        probes[15] = true;
        return alarmActivation;
    }

    public ChargingState getChargingState() {
        boolean[] probes = $jacocoInit();
        ChargingState chargingState = this.chargingState;
        probes[16] = true;
        return chargingState;
    }

    public Date getDate() {
        boolean[] probes = $jacocoInit();
        Date date = this.date;
        probes[17] = true;
        return date;
    }

    public DoorsState getDoorsState() {
        boolean[] probes = $jacocoInit();
        DoorsState doorsState = this.doorsState;
        probes[18] = true;
        return doorsState;
    }

    public int getEtatResElec() {
        boolean[] probes = $jacocoInit();
        int etatResElec = this.etatResElec;
        probes[19] = true;
        return etatResElec;
    }

    public int getImmoState() {
        boolean[] probes = $jacocoInit();
        int immoState = this.immoState;
        probes[20] = true;
        return immoState;
    }

    public PrecondState getPrecondState() {
        boolean[] probes = $jacocoInit();
        PrecondState precondState = this.precondState;
        probes[21] = true;
        return precondState;
    }

    public int getPrivacyState() {
        boolean[] probes = $jacocoInit();
        int privacyState = this.privacyState;
        probes[22] = true;
        return privacyState;
    }

    public SevState getSevState() {
        boolean[] probes = $jacocoInit();
        SevState sevState = this.sevState;
        probes[23] = true;
        return sevState;
    }

    public Date getSevStopDate() {
        boolean[] probes = $jacocoInit();
        Date sevStopDate = this.sevStopDate;
        probes[24] = true;
        return sevStopDate;
    }

    public int getSignalQuality() {
        boolean[] probes = $jacocoInit();
        int signalQuality = this.signalQuality;
        probes[25] = true;
        return signalQuality;
    }

    public String getVin() {
        boolean[] probes = $jacocoInit();
        String vin = this.vin;
        probes[26] = true;
        return vin;
    }

    public Reason getReason() {
        boolean[] probes = $jacocoInit();
        Reason reason = this.reason;
        probes[27] = true;
        return reason;
    }

    /**
     * The count 28 must exceed the highest probe index used in this class (27).
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoArtificialProbesArray = $jacocoData;
        if ($jacocoArtificialProbesArray != null) {
            return $jacocoArtificialProbesArray;
        }
        $jacocoArtificialProbesArray = Offline.getProbes(6600340576578392420L, "com/obreno/mmx/rczconnector/bo/vehiculestate/VehicleStateResponseData", 28);
        $jacocoData = $jacocoArtificialProbesArray;
        return $jacocoArtificialProbesArray;
    }
}
