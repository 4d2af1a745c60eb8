/*
 * Builds this module's snapshot of a vehicle's state from a big-data connector record. Each
 * non-null part (service, last trip, preconditioning, electric and fuel energy, doors) is wrapped
 * by that LRR type's own constructor, and ignition is mapped through EnumExtensionsKt. After
 * construction every field is reachable through plain getters and setters, so the object is both a
 * conversion result and a mutable bean. The electric and fuel parts share one type, and the
 * deprecated battery accessors read and write the same two fields as the energy accessors.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.longrangeremote.enums.LRRIgnition;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;

import java.util.Date;

public class LRRVehicleInformation {
    private LRRVehicleDoorsState doorState;
    private LRRIgnition ignition;
    private String vin;
    private LRRTripInformation lastTrip;
    private LRRPrecondInformation precondInformation;
    private LRREnergyInformation electricEnergyInformation;
    private LRREnergyInformation fuelEnergyInformation;
    /**
     * Kept as a primitive so it is never null: a missing source value becomes 0.0, which callers
     * cannot tell apart from a real zero.
     */
    private double autonomy;
    private Date lastUpdate;
    private LRRVehicleService vehicleService;
    
    /**
     * Copies each part only when the source getter returns non-null, so absent parts stay null
     * rather than becoming empty objects; a null argument leaves every reference field null and
     * autonomy at 0.0.
     */
    public LRRVehicleInformation(BDVehicleInformation pVehicleInformation){
        if(pVehicleInformation!=null) {
            if(pVehicleInformation.getIgnition()!=null) this.ignition=EnumExtensionsKt.toLRRIgnition(pVehicleInformation.getIgnition());
            if(pVehicleInformation.getVehicleService()!=null) this.vehicleService=new LRRVehicleService(pVehicleInformation.getVehicleService());
            if(pVehicleInformation.getVin()!=null)
               this.vin=pVehicleInformation.getVin();
            if(pVehicleInformation.getLastTrip()!=null)
               this.lastTrip=new LRRTripInformation(pVehicleInformation.getLastTrip());
            if(pVehicleInformation.getPrecondInformation()!=null)
               this.precondInformation=new LRRPrecondInformation(pVehicleInformation.getPrecondInformation());
            if(pVehicleInformation.getElectricEnergyInformation()!=null)
               this.electricEnergyInformation=new LRREnergyInformation(pVehicleInformation.getElectricEnergyInformation());
            if(pVehicleInformation.getFuelEnergyInformation()!=null)
               this.fuelEnergyInformation=new LRREnergyInformation(pVehicleInformation.getFuelEnergyInformation());
            // Runs after precondInformation and electricEnergyInformation are assigned; the date
            // is non-null here, so verifyLastUpdate returns it unchanged.
            if(pVehicleInformation.getLastUpdate()!=null)
               this.lastUpdate=verifyLastUpdate(pVehicleInformation.getLastUpdate());
            if(pVehicleInformation.getVehicleDoorsState()!=null)
               this.doorState=new LRRVehicleDoorsState(pVehicleInformation.getVehicleDoorsState());
            // Read into a Double first because assigning a null Double straight to the double
            // field would throw NullPointerException on unboxing; null becomes 0 while 12.5 stays
            // 12.5.
            Double pAutonomy = pVehicleInformation.getAutonomy();
            this.autonomy = pAutonomy == null ? 0 : pAutonomy;
        }
    }

    /**
     * Leaves every reference field null and autonomy at 0.0, for callers that fill the object
     * through setters.
     */
    public LRRVehicleInformation(){
        super();
    }
    
    /**
     * Returns the given date when it is non-null. Otherwise, if both the preconditioning and the
     * electric energy parts carry a date, it returns the later one; Date.after is strict, so
     * precond 10:05 against electric 10:00 gives 10:05, while equal dates give the electric one.
     * If either date is missing it returns null.
     */
    private Date verifyLastUpdate(Date pPrecondLastUpdate) {
    	if(pPrecondLastUpdate!=null){
    		return pPrecondLastUpdate;
    	} else if(precondInformation.getLastUpdate() != null){
    		if(electricEnergyInformation.getLastUpdate() != null){
    			if(precondInformation.getLastUpdate().after(electricEnergyInformation.getLastUpdate())){
    				return precondInformation.getLastUpdate();
    			} else {
    				return electricEnergyInformation.getLastUpdate();
    			}
    		}
    	}
    	return pPrecondLastUpdate;
    }

    /**
     * @return the ignition
     */
    public LRRIgnition getIgnition() {
        return ignition;
    }
    /**
     * @param pIgnition the ignition to set
     */
    public void setIgnition(LRRIgnition pIgnition) {
        this.ignition = pIgnition;
    }
    /**
     * @return the vin
     */
    public String getVin() {
        return vin;
    }
    /**
     * @param pVin the vin to set
     */
    public void setVin(String pVin) {
        this.vin = pVin;
    }
    
    public Date getLastUpdate() {
        return lastUpdate;
    }
    public void setLastUpdate(Date pLastUpdate) {
        this.lastUpdate = pLastUpdate;
    }
	/**
	 * @return the lastTrip
	 */
	public LRRTripInformation getLastTrip() {
		return lastTrip;
	}
	/**
	 * @param lastTripInformation the lastTrip to set
	 */
	public void setLastTrip(LRRTripInformation lastTripInformation) {
		this.lastTrip = lastTripInformation;
	}
	/**
	 * @return the precondInformation
	 */
	public LRRPrecondInformation getPrecondInformation() {
		return precondInformation;
	}
	/**
	 * @param pPreconditioningInformation the precondInformation to set
	 */
	public void setPrecondInformation(LRRPrecondInformation pPreconditioningInformation) {
		this.precondInformation = pPreconditioningInformation;
	}
	/**
	 * @return the electricEnergyInformation
	 */
	public LRREnergyInformation getElectricEnergyInformation() {
		return electricEnergyInformation;
	}
	/**
	 * @param pElectricEnergyInformation the electricEnergyInformation to set
	 */
	public void setElectricEnergyInformation(LRREnergyInformation pElectricEnergyInformation) {
		this.electricEnergyInformation = pElectricEnergyInformation;
	}
	/**
	 * @return the fuelEnergyInformation
	 */
	public LRREnergyInformation getFuelEnergyInformation() {
		return fuelEnergyInformation;
	}
	/**
	 * @param pFuelEnergyInformation the fuelEnergyInformation to set
	 */
	public void setFuelEnergyInformation(LRREnergyInformation pFuelEnergyInformation) {
		this.fuelEnergyInformation = pFuelEnergyInformation;
	}
	/**
	 * @return the electricEnergyInformation
	 * @deprecated use {@link #getElectricEnergyInformation()}
	 */
	@Deprecated
	public LRREnergyInformation getElectricBatteryInformation() {
		return electricEnergyInformation;
	}
	/**
	 * @param pElectricBatteryInformation the electricEnergyInformation to set
	 * @deprecated use {@link #setElectricEnergyInformation(LRREnergyInformation)}
	 */
	@Deprecated
	public void setElectricBatteryInformation(LRREnergyInformation pElectricBatteryInformation) {
		// Writes the same field as setElectricEnergyInformation, so the two setters overwrite each
		// other.
		this.electricEnergyInformation = pElectricBatteryInformation;
	}
	
	/**
	 * @return the autonomy
	 */
	public double getAutonomy() {
		return autonomy;
	}
	/**
	 * @param pAutonomy the autonomy to set
	 */
	public void setAutonomy(double pAutonomy) {
		this.autonomy = pAutonomy;
	}
	/**
	 * @return the fuelEnergyInformation
	 * @deprecated use {@link #getFuelEnergyInformation()}
	 */
	@Deprecated
	public LRREnergyInformation getFuelBatteryInformation() {
		return fuelEnergyInformation;
	}
	/**
	 * @param pFuelBatteryInformation the fuelEnergyInformation to set
	 * @deprecated use {@link #setFuelEnergyInformation(LRREnergyInformation)}
	 */
	@Deprecated
	public void setFuelBatteryInformation(LRREnergyInformation pFuelBatteryInformation) {
		// Writes the same field as setFuelEnergyInformation, so the two setters overwrite each
		// other.
		this.fuelEnergyInformation = pFuelBatteryInformation;
	}

	public LRRVehicleDoorsState getDoorState() {
		return this.doorState;
	}

	public void setDoorState(LRRVehicleDoorsState pDoorState) {
		this.doorState = pDoorState;
	}

    /**
     * @return the vehicleService
     */
    public LRRVehicleService getVehicleService() {
        return vehicleService;
    }

    /**
     * @param pVehicleService the vehicleService to set
     */
    public void setVehicleService(LRRVehicleService pVehicleService) {
        vehicleService = pVehicleService;
    }
	
}
