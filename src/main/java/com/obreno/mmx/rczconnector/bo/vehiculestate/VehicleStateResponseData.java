/*
 * Gson model of a vehicle state snapshot covering alarm, charging, doors, preconditioning,
 * immobilization, privacy, SEV, signal quality, VIN and a reason, each bound to a snake_case JSON
 * key. Nested blocks are parsed into their own types, plain codes stay as ints and two fields are
 * enums. No field has a setter, and toString gathers them all through the getters into a readable
 * dump.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.bo.doors.DoorsState;
import com.obreno.mmx.rczconnector.enums.Reason;
import com.obreno.mmx.rczconnector.enums.SevState;

import java.util.Date;

public class VehicleStateResponseData {
    /**
     * Integer fields such as this one default to 0 when their key is missing, so a 0 cannot be
     * told apart from an absent value.
     */
    @SerializedName("alarm_activation")
    private int alarmActivation;

    /**
     * Nested block parsed into ChargingState. It stays null if charging_state is absent, and
     * toString then prints null.
     */
    @SerializedName("charging_state")
    private ChargingState chargingState;

    @SerializedName("date")
    private Date date;

    @SerializedName("doors_state")
    private DoorsState doorsState;

    @SerializedName("etat_res_elec")
    private int etatResElec;

    /**
     * Vehicle immobilization state.
     */
    @SerializedName("immo_state")
    private int immoState;

    /**
     * Nested preconditioning block, which is null when precond_state is absent.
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
     * Enum parsed by Gson from the reason key, and null when the key is missing.
     */
    @SerializedName("reason")
    private Reason reason;

    public VehicleStateResponseData() {
    }

    /**
     * Multi-line dump with one "label: value" line per field. The last line, reason, has no
     * trailing newline. Nested objects print through their own toString and nulls as "null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The header ends with a newline so that every field starts on its own line.
        stringBuilder.append("Vehicle State: \n");
        stringBuilder.append("Alarm Activation: ");
        // Values are read through the getters, not the fields, so a subclass overriding a getter
        // changes what is printed.
        stringBuilder.append(getAlarmActivation());
        stringBuilder.append("\n");
        stringBuilder.append("ChargingState: ");
        stringBuilder.append(getChargingState());
        stringBuilder.append("\n");
        stringBuilder.append("date: ");
        stringBuilder.append(getDate());
        stringBuilder.append("\n");
        stringBuilder.append("Doors State: ");
        stringBuilder.append(getDoorsState());
        stringBuilder.append("\n");
        stringBuilder.append("etat res elec: ");
        stringBuilder.append(getEtatResElec());
        stringBuilder.append("\n");
        stringBuilder.append("immo state: ");
        stringBuilder.append(getImmoState());
        stringBuilder.append("\n");
        stringBuilder.append("precond state: ");
        // PrecondState does not override toString, so this line shows the default class name and
        // hash code rather than its contents.
        stringBuilder.append(getPrecondState());
        stringBuilder.append("\n");
        stringBuilder.append("privacy state: ");
        stringBuilder.append(getPrivacyState());
        stringBuilder.append("\n");
        stringBuilder.append("sev state: ");
        stringBuilder.append(getSevState());
        stringBuilder.append("\n");
        // The value printed here is sevStopDate although the label says state, so anything parsing
        // this dump must match the label as written.
        stringBuilder.append("sev stop state: ");
        stringBuilder.append(getSevStopDate());
        stringBuilder.append("\n");
        stringBuilder.append("signal quality: ");
        stringBuilder.append(getSignalQuality());
        stringBuilder.append("\n");
        stringBuilder.append("vin: ");
        stringBuilder.append(getVin());
        stringBuilder.append("\n");
        stringBuilder.append("reason: ");
        stringBuilder.append(getReason());
        String result = stringBuilder.toString();
        return result;
    }

    public int getAlarmActivation() {
        int alarmActivation = this.alarmActivation;
        return alarmActivation;
    }

    public ChargingState getChargingState() {
        ChargingState chargingState = this.chargingState;
        return chargingState;
    }

    /**
     * Returns the stored Date itself, not a copy, so mutating it changes this snapshot. The same
     * holds for getSevStopDate.
     */
    public Date getDate() {
        Date date = this.date;
        return date;
    }

    public DoorsState getDoorsState() {
        DoorsState doorsState = this.doorsState;
        return doorsState;
    }

    public int getEtatResElec() {
        int etatResElec = this.etatResElec;
        return etatResElec;
    }

    public int getImmoState() {
        int immoState = this.immoState;
        return immoState;
    }

    public PrecondState getPrecondState() {
        PrecondState precondState = this.precondState;
        return precondState;
    }

    public int getPrivacyState() {
        int privacyState = this.privacyState;
        return privacyState;
    }

    public SevState getSevState() {
        SevState sevState = this.sevState;
        return sevState;
    }

    public Date getSevStopDate() {
        Date sevStopDate = this.sevStopDate;
        return sevStopDate;
    }

    public int getSignalQuality() {
        int signalQuality = this.signalQuality;
        return signalQuality;
    }

    /**
     * Returns the VIN as received, and its length is not checked here.
     */
    public String getVin() {
        String vin = this.vin;
        return vin;
    }

    public Reason getReason() {
        Reason reason = this.reason;
        return reason;
    }
}
