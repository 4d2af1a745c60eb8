package com.obreno.mmx.o2c.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.o2c.enums.O2CBatteryState
import java.lang.reflect.Type

/**
 * Gson deserializer mapping a battery state string, written as a name and a code joined by a
 * comma, onto O2CBatteryState.
 */
class BatteryStateTypeAdapter : JsonDeserializer<O2CBatteryState> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): O2CBatteryState {

        // Matching is exact and case sensitive on the whole string, so the name and its number
        // must both match. Any other text, including a known name with a different number, becomes
        // UNKNOWN rather than failing. One key is also matched without its number: both
        // "MAINTENACE_AutoId" and "MAINTENACE_AutoId,115" are accepted. "BOOTLOADER_,128" keeps its
        // trailing underscore while the constant drops it. asString throws on a JSON object or
        // array instead of returning UNKNOWN.
        return when (json.asString) {
            "CHARGE_HeatingAfterCharging,57" -> O2CBatteryState.CHARGE_HeatingAfterCharging
            "ERROR_Wait,66" -> O2CBatteryState.ERROR_Wait
            "DOWNGRADED_Exit,33" -> O2CBatteryState.DOWNGRADED_Exit
            "CHARGE_ChargingWithHeating,55" -> O2CBatteryState.CHARGE_ChargingWithHeating
            "RUN_SafetyLine,22" -> O2CBatteryState.RUN_SafetyLine
            "BOOT_Exit,81" -> O2CBatteryState.BOOT_Exit
            "MAINTENACE_AutoId", "MAINTENACE_AutoId,115" -> O2CBatteryState.MAINTENACE_AutoId
            "RUN_Exit,17" -> O2CBatteryState.RUN_Exit
            "MAINTENANCE_LogFlash,114" -> O2CBatteryState.MAINTENANCE_LogFlash
            "CHARGE_Charging,54" -> O2CBatteryState.CHARGE_Charging
            "RUN_Waiting,23" -> O2CBatteryState.RUN_Waiting
            "BOOTLOADER_,128" -> O2CBatteryState.BOOTLOADER
            "RUN_OpenPwrRelays,21" -> O2CBatteryState.RUN_OpenPwrRelays
            "ERROR_Init,64" -> O2CBatteryState.ERROR_Init
            "DOWNGRADED_Running,35" -> O2CBatteryState.DOWNGRADED_Running
            "CHARGE_Wait,58" -> O2CBatteryState.CHARGE_Wait
            "MAINTENANCE_Exit,113" -> O2CBatteryState.MAINTENANCE_Exit
            "DOWNGRADED_OpenPwrRelays,37" -> O2CBatteryState.DOWNGRADED_OpenPwrRelays
            "DOWNGRADED_Heating,36" -> O2CBatteryState.DOWNGRADED_Heating
            "CHARGE_Init,48" -> O2CBatteryState.CHARGE_Init
            "ERROR_Exit,65" -> O2CBatteryState.ERROR_Exit
            "CHARGE_CheckChargerStatus,51" -> O2CBatteryState.CHARGE_CheckChargerStatus
            "CHARGE_OpenPwrRelays,56" -> O2CBatteryState.CHARGE_OpenPwrRelays
            "DOWNGRADED_SafetyLine,38" -> O2CBatteryState.DOWNGRADED_SafetyLine
            "SHUTDOWN_Wait,96" -> O2CBatteryState.SHUTDOWN_Wait
            "CHARGE_HeatingForCharging,52" -> O2CBatteryState.CHARGE_HeatingForCharging
            "CHARGE_ActiveBalTest,50" -> O2CBatteryState.CHARGE_ActiveBalTest
            "BOOT_Wait,82" -> O2CBatteryState.BOOT_Wait
            "CHARGE_Exit,49" -> O2CBatteryState.CHARGE_Exit
            "RUN_ClosePwrRelays,18" -> O2CBatteryState.RUN_ClosePwrRelays
            "RUN_Running,19" -> O2CBatteryState.RUN_Running
            "CHARGE_ClosePwrRelays,53" -> O2CBatteryState.CHARGE_ClosePwrRelays
            "DOWNGRADED_Init,32" -> O2CBatteryState.DOWNGRADED_Init
            "BOOT_Init,80" -> O2CBatteryState.BOOT_Init
            "RUN_Init,16" -> O2CBatteryState.RUN_Init
            "MAINTENANCE_Init,112" -> O2CBatteryState.MAINTENANCE_Init
            "DOWNGRADED_ClosePwrRelays,34" -> O2CBatteryState.DOWNGRADED_ClosePwrRelays
            "RUN_Heating,20" -> O2CBatteryState.RUN_Heating
            "READY,0" -> O2CBatteryState.READY
            else -> O2CBatteryState.UNKNOWN
        }
    }
}
