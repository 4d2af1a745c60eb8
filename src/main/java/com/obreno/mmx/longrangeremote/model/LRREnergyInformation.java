/*
 * Holds a vehicle's energy figures (type, level, consumption, autonomy) and its nested charging
 * information, built from a big-data energy record. update() takes a live ChargingState and
 * refreshes level, autonomy and the nested charging data. Type, consumption and lastUpdate keep
 * the record's values. There are two timestamps: lastUpdate, filled from the record's update time,
 * and the deprecated updatedAt, which only its setter fills.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDEnergyInformation;
import com.obreno.mmx.longrangeremote.enums.LRREnergyType;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;

import java.util.Date;

/**
 * Class defining a Vehicle energy information
 */
public class LRREnergyInformation
{
    private LRREnergyType type;
    private double chargingLevel;
    private double consumption;
    private double autonomy;
    private LRRChargingInformation chargingInfo;

    public LRREnergyInformation(BDEnergyInformation energyInformation)
    {
        // A null record leaves all fields at their defaults, including a null chargingInfo.
        if (energyInformation == null)
            return;

        this.type = EnumExtensionsKt.toLRREnergyType(energyInformation.getType());
        this.chargingLevel = energyInformation.getChargingLevel();
        this.consumption = energyInformation.getConsumption();
        this.autonomy = energyInformation.getAutonomy();
        // A charging object is always built here; from a null nested record it holds only
        // defaults.
        this.chargingInfo = new LRRChargingInformation(energyInformation.getChargingInfo());
        // The record's update time goes into lastUpdate, not into this class's own updatedAt
        // field.
        this.lastUpdate = energyInformation.getUpdatedAt();
    }

    public void update(ChargingState chargingState)
    {
        // A null state is ignored, so the last values stay.
        if (chargingState == null)
            return;

        this.chargingLevel = chargingState.getSocBatt();
        this.autonomy = chargingState.getAutonomyZev();
        // Passes the same state down, so mode, state, plug flag and rate change together with
        // level and autonomy. chargingInfo must already be set, by the record constructor or
        // setChargingInfo, before this call.
        this.chargingInfo.update(chargingState);
    }

    /**
     * Leaves every field at its default, chargingInfo included, for the setters to fill.
     */
    public LRREnergyInformation()
    {
        // just do nothing
    }

    public LRREnergyType getType()
    {
        return type;
    }

    public void setType(LRREnergyType type)
    {
        this.type = type;
    }

    public double getChargingLevel()
    {
        return chargingLevel;
    }

    public void setChargingLevel(double chargingLevel)
    {
        this.chargingLevel = chargingLevel;
    }

    public double getConsumption()
    {
        return consumption;
    }

    public void setConsumption(double consumption)
    {
        this.consumption = consumption;
    }

    public double getAutonomy()
    {
        return autonomy;
    }

    public void setAutonomy(double autonomy)
    {
        this.autonomy = autonomy;
    }

    public LRRChargingInformation getChargingInfo()
    {
        return chargingInfo;
    }

    public void setChargingInfo(LRRChargingInformation chargingInfo)
    {
        this.chargingInfo = chargingInfo;
    }

    /**
     * Set from the record's update time by the record constructor; update() does not change it.
     */
    private Date lastUpdate;
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Charging level satellite update time.
     */
    @Deprecated
    private Date updatedAt;

    /**
     * Sets Charging level satellite update time time.
     *
     * @param updatedAt the Charging level satellite update time time
     */
    public void setUpdatedAt(Date updatedAt)
    {
        // Only this setter writes the field; neither constructor nor update() touches it.
        this.updatedAt = updatedAt;
    }

    /**
     * Gets Charging level satellite update time time.
     *
     * @return the Charging level satellite update time time
     */
    public Date getUpdatedAt()
    {
        return updatedAt;
    }
}
