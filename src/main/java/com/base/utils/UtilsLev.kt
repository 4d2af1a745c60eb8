/*
 * Finds the most recent update time across a vehicle's precondition, fuel and electric information
 * blocks, skipping absent blocks and missing dates.
 */
package com.base.utils

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

import java.util.ArrayList
import java.util.Collections
import java.util.Date

class UtilsLev
{
    fun getLastUpdate(vehicleInformation : LRRVehicleInformation?) : Date?
    {
        val dateList : ArrayList<Date?> = ArrayList<Date?>()
        // A null vehicle and a vehicle without any dates both give null.
        if(vehicleInformation == null)
            return null



        if(vehicleInformation.precondInformation != null) {
            val preConditioningInfo = vehicleInformation.precondInformation
            val date = preConditioningInfo.lastUpdate
            if (date != null) {
                dateList.add(date)
            }
        }

        if(vehicleInformation.fuelEnergyInformation != null) {
            val fuelInfo = vehicleInformation.fuelEnergyInformation
            val date  = fuelInfo.lastUpdate
            if (date != null) {
                dateList.add(date)
            }
        }

        if(vehicleInformation.electricEnergyInformation != null) {
            val eletricInfo = vehicleInformation.electricEnergyInformation
            val date = eletricInfo.lastUpdate

            if (date != null) {
                dateList.add(date)
            }
        }


        // Only non-null dates are added, so Collections.max compares them by Date order without
        // nulls; e.g. fuel updated at 10:00 and electric at 10:30 returns the 10:30 date.
        return  if(!dateList.isEmpty()) Collections.max(dateList) else null

    }

}
