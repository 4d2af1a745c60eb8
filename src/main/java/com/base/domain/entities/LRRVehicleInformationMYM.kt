/*
 * Maps the long-range-remote library's vehicle status model to this package's immutable MYM data
 * classes and back. LRRVehicleInformationMYM.toMMX rebuilds a library object from the snapshot,
 * while the top-level toMym extension functions read library objects into MYM form. Composite
 * types are converted by recursing into their children with safe calls, so an absent child stays
 * null instead of breaking the whole conversion. Enum types are mapped constant by constant
 * through when expressions. The same pattern also covers the big-data connector's GPS position and
 * vehicle service types.
 */
package com.base.domain.entities

import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import com.obreno.mmx.bigdataconnector.api.models.BDGpsPosition
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService
import com.obreno.mmx.longrangeremote.enums.LRRChargingMode
import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRREnergyType
import com.obreno.mmx.longrangeremote.enums.LRRIgnition
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import com.obreno.mmx.longrangeremote.enums.LRRServiceType
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation
import com.obreno.mmx.longrangeremote.model.LRRGpsPosition
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling
import com.obreno.mmx.longrangeremote.model.LRRTime
import com.obreno.mmx.longrangeremote.model.LRRTripInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleDoorsState
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleService
import java.util.Date
/**
 * All vehicle information
 */
data class LRRVehicleInformationMYM(val vin: String,
                               val lastUpdate: Date?,
                               val autonomy: Double,
                               val ignition: LRRIgnitionMYM?,
                               val lastTrip: LRRTripInformationMYM?,
                               val precondInformation: LRRPrecondInformationMYM?,
                               val electricEnergyInformation: LRREnergyInformationMYM?,
                               val fuelEnergyInformation: LRREnergyInformationMYM?,
                               val doorState: LRRVehicleDoorsStateMYM?,
                               val vehicleService: LRRVehicleServiceMYM?
) {

    /**
     * Each nested MYM value is converted by its own toMMX, so every call builds the tree of
     * library objects from scratch. Scalar fields such as vin and autonomy are set directly.
     */
    fun toMMX(): LRRVehicleInformation {
        return LRRVehicleInformation().apply {
            setVin(this@LRRVehicleInformationMYM.vin)
            setLastUpdate(this@LRRVehicleInformationMYM.lastUpdate)
            setAutonomy(this@LRRVehicleInformationMYM.autonomy)
            setIgnition(this@LRRVehicleInformationMYM.ignition?.toMMX())
            setLastTrip(this@LRRVehicleInformationMYM.lastTrip?.toMMX())
            setPrecondInformation(this@LRRVehicleInformationMYM.precondInformation?.toMMX())
            setElectricEnergyInformation(this@LRRVehicleInformationMYM.electricEnergyInformation?.toMMX())
            setFuelEnergyInformation(this@LRRVehicleInformationMYM.fuelEnergyInformation?.toMMX())
            setDoorState(this@LRRVehicleInformationMYM.doorState?.toMMX())
            setVehicleService(this@LRRVehicleInformationMYM.vehicleService?.toMMX())
        }
    }
}

/**
 * Reverse of toMMX. The constructor arguments are positional, so their order must match the
 * primary constructor of LRRVehicleInformationMYM exactly. Swapping the electric and fuel energy
 * entries, for example, would still compile because both have the same type.
 */
fun LRRVehicleInformation.toMym(): LRRVehicleInformationMYM{
   return LRRVehicleInformationMYM(
       vin,
       lastUpdate,
       autonomy,
       ignition?.toMym(),
       lastTrip?.toMym(),
       precondInformation?.toMym(),
       electricEnergyInformation?.toMym(),
       fuelEnergyInformation?.toMym(),
       doorState?.toMym(),
       vehicleService?.toMym()
   )
}
 /**
  * Maps constants one to one by name. Because the when is the function's value, adding a constant
  * to LRRIgnition stops compilation until a branch is added here.
  */
 fun LRRIgnition.toMym() =
     when(this){
        LRRIgnition.STOP -> LRRIgnitionMYM.STOP
         LRRIgnition.START_UP -> LRRIgnitionMYM.START_UP
         LRRIgnition.START -> LRRIgnitionMYM.START
         LRRIgnition.FREE -> LRRIgnitionMYM.FREE
         LRRIgnition.UNKNOWN ->LRRIgnitionMYM.UNKNOWN
    }
 /**
  * Carries only latitude and longitude across.
  */
 fun LRRGpsPosition.toMym() = LRRGpsPositionMYM(latitude, longitude)
 fun BDGpsPosition.toMym() = BDGpsPositionMYM( latitude, longitude)
 /**
  * Arguments follow the LRRTripInformationMYM constructor order. duration is a Long and the five
  * measurements after it are all Doubles, so swapping two of them would compile without any
  * warning.
  */
 fun LRRTripInformation.toMym() =
     LRRTripInformationMYM(
         startDate,
         endDate,
         duration,
         distance,
         emissionRate,
         totalMileage,
         consoFuel,
         consoElec,
         startPosition?.toMym(),
         stopPosition?.toMym()
     )
 fun LRRPrecondState.toMym() =
     when(this){
        LRRPrecondState.DISABLED ->LRRPrecondStateMYM.DISABLED
         LRRPrecondState.ENABLED ->LRRPrecondStateMYM.ENABLED
         LRRPrecondState.FINISHED ->LRRPrecondStateMYM.FINISHED
         LRRPrecondState.FAILURE ->LRRPrecondStateMYM.FAILURE
         LRRPrecondState.UNKNOWN ->LRRPrecondStateMYM.UNKNOWN
    }

 fun LRRPreconditioningFailureCause.toMym() =
     when(this){
        LRRPreconditioningFailureCause.DEFECT -> LRRPreconditioningFailureCauseMYM.DEFECT
         LRRPreconditioningFailureCause.DOOR_OPENED -> LRRPreconditioningFailureCauseMYM.DOOR_OPENED
         LRRPreconditioningFailureCause.LOW_BATTERY -> LRRPreconditioningFailureCauseMYM.LOW_BATTERY
         LRRPreconditioningFailureCause.LOW_FUEL_LEVEL ->LRRPreconditioningFailureCauseMYM.LOW_FUEL_LEVEL
         LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG ->LRRPreconditioningFailureCauseMYM.TOO_MANY_UNUSED_PROG
         LRRPreconditioningFailureCause.UNKNOWN -> LRRPreconditioningFailureCauseMYM.UNKNOWN
    }
 /**
  * A null occurence list becomes an empty array, and null entries inside it are kept as null
  * elements. For a list [MONDAY, null], the array holds [MONDAY, null].
  */
 fun LRRPrecondScheduling.toMym() =
     LRRPrecondSchedulingMYM(
         occurence?.map { it?.toMym() }.orEmpty().toTypedArray(),
         hour,
         minutes,
         isEnabled,
         recurrence?.toMym(),
         slot
     )
 fun LRRDays.toMym() =
     when(this){
        LRRDays.MONDAY -> LRRDaysMYM.MONDAY
         LRRDays.TUESDAY ->LRRDaysMYM.TUESDAY
         LRRDays.WEDNESDAY ->LRRDaysMYM.WEDNESDAY
         LRRDays.THURSDAY ->LRRDaysMYM.THURSDAY
         LRRDays.FRIDAY ->LRRDaysMYM.FRIDAY
         LRRDays.SATURDAY ->LRRDaysMYM.SATURDAY
         LRRDays.SUNDAY ->LRRDaysMYM.SUNDAY
         LRRDays.UNKNOWN -> LRRDaysMYM.UNKNOWN
    }

 fun LRRRecurrence.toMym() =
     when(this){
        LRRRecurrence.NONE -> LRRRecurrenceMYM.NONE
         LRRRecurrence.DAILY ->LRRRecurrenceMYM.DAILY
         LRRRecurrence.WEEKLY ->LRRRecurrenceMYM.WEEKLY
         LRRRecurrence.UNKNOWN ->LRRRecurrenceMYM.UNKNOWN
    }
 /**
  * Unlike occurence above, mapNotNull drops null schedules. A list [s1, null, s2] yields a
  * two-element array, and a null list yields an empty array.
  */
 fun LRRPrecondInformation.toMym() =
     LRRPrecondInformationMYM(
         lastUpdate,
         updatedAt,
         preconditionState?.toMym(),
         precondScheduling?.mapNotNull { it?.toMym() }.orEmpty().toTypedArray(),
         failureCause?.toMym()
     )

 /**
  * type and chargingInfo are converted by the matching toMym functions below, and the numeric
  * fields are copied as they are.
  */
 fun LRREnergyInformation.toMym() =
     LRREnergyInformationMYM(
         lastUpdate,
         updatedAt,
         type?.toMym(),
         chargingLevel,
         consumption,
         autonomy,
         chargingInfo?.toMym()
     )
 fun LRREnergyType.toMym() =
     when(this){
        LRREnergyType.FUEL -> LRREnergyTypeMYM.FUEL
         LRREnergyType.ELECTRIC ->LRREnergyTypeMYM.ELECTRIC
         LRREnergyType.UNKNOWN -> LRREnergyTypeMYM.UNKNOWN
    }

 /**
  * A null chargingState, nextDeferedChargingDate or chargingMode stays null; it does not fall back
  * to an UNKNOWN constant.
  */
 fun LRRChargingInformation.toMym() =
     LRRChargingInformationMYM(
         isPlugged,
         chargingState?.toMym(),
         chargingRate,
         remainingTime,
         nextDeferedChargingDate?.toMym(),
         chargingMode?.toMym()
     )
 fun LRRChargingState.toMym() =
     when(this){
        LRRChargingState.DISCONNECTED ->  LRRChargingStateMYM.DISCONNECTED
         LRRChargingState.INPROGRESS ->  LRRChargingStateMYM.INPROGRESS
         LRRChargingState.FAILURE ->  LRRChargingStateMYM.FAILURE
         LRRChargingState.STOPPED ->  LRRChargingStateMYM.STOPPED
         LRRChargingState.FINISHED ->  LRRChargingStateMYM.FINISHED
         LRRChargingState.UNKNOWN ->  LRRChargingStateMYM.UNKNOWN
    }
 /**
  * Carries only the hours and minutes fields.
  */
 fun LRRTime.toMym() =
     LRRTimeMYM(
         hours,
         minutes
     )
 fun LRRChargingMode.toMym() =
     when(this){
        LRRChargingMode.NO -> LRRChargingModeMYM.NO
         LRRChargingMode.SLOW ->LRRChargingModeMYM.SLOW
         LRRChargingMode.QUICK ->LRRChargingModeMYM.QUICK
         LRRChargingMode.UNKNOWN ->LRRChargingModeMYM.UNKNOWN
    }
 /**
  * Argument order must match the seven Boolean parameters of LRRVehicleDoorsStateMYM, because
  * swapping any two of them would still compile.
  */
 fun LRRVehicleDoorsState.toMym() =
     LRRVehicleDoorsStateMYM(
         isLocked,
         isDriverDoorOpen,
         isDriverPassengerOpen,
         isRearRightDoorOpen,
         isRearLeftDoorOpen,
         isDriverTrunkOpen,
         isRearWindowDoorOpen
     )
 /**
  * A null type stays null, while updatedAt is passed through unchanged.
  */
 fun LRRVehicleService.toMym() =
     LRRVehicleServiceMYM(
         type?.toMym(),
         updatedAt
     )
 fun LRRServiceType.toMym() =
     when(this){
        LRRServiceType.ELECTRIC -> LRRServiceTypeMYM.ELECTRIC
         LRRServiceType.HYBRID -> LRRServiceTypeMYM.HYBRID
         LRRServiceType.UNKNOWN -> LRRServiceTypeMYM.UNKNOWN
    }
 /**
  * Big-data connector counterpart of LRRVehicleService.toMym. It builds a BDVehicleServiceMYM from
  * the same two fields, and a null type stays null.
  */
 fun BDVehicleService.toMym() =
     BDVehicleServiceMYM(
         type?.toMym(),
         updatedAt
     )
 fun BDServiceType.toMym() =
     when(this){
        BDServiceType.ELECTRIC -> BDServiceTypeMYM.ELECTRIC
         BDServiceType.HYBRID -> BDServiceTypeMYM.HYBRID
         BDServiceType.UNKNOWN -> BDServiceTypeMYM.UNKNOWN
    }
