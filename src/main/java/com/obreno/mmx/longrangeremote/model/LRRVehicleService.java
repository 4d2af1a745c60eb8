package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService;
import com.obreno.mmx.longrangeremote.enums.LRRServiceType;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;

import java.util.Date;

public class LRRVehicleService {
	private LRRServiceType type;
	private Date updatedAt;
	
    /**
     * Get the type
     * @return the type
     */
    public LRRServiceType getType() {
        return type;
    }
    
    /**
     * Set the type 
     * @param type the type to set
     */
    public void setType(LRRServiceType type) {
        this.type = type;
    }
    
    /**
     * Get the updatedAt
     * @return the updatedAt
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }
    
    /**
     * Set the updatedAt
     * @param updatedAt the updatedAt to set
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
    
    /**
     * A null argument leaves type and updatedAt null. Otherwise the type is converted to the long
     * range remote enum, and the date is kept as the same instance the connector model returns.
     */
    public LRRVehicleService(BDVehicleService pVehicleService) {
        if(pVehicleService == null){
            return;
        }
        
        this.type = EnumExtensionsKt.toLRRServiceType(pVehicleService.getType());
        this.updatedAt = pVehicleService.getUpdatedAt();
    } 
}
