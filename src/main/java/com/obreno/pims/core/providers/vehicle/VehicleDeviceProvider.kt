/*
 * Reports a device connection state for a vehicle service, taken from a command's parameters. set
 * first resolves the "service" parameter to a VehicleService entry, then reads the "isConnected"
 * Boolean, and returns a failure command at the first problem it finds. Only when both are valid
 * does it act, by passing the flag and the stored Android context to
 * MMXCEANavigationManager.setDeviceConnected.
 */
package com.obreno.pims.core.providers.vehicle

import android.content.Context
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

class VehicleDeviceProvider(private val context: Context) : BaseComponentProvider() {


    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")

        // A missing parameter map, an empty map or an absent key gives MissingParams. A present
        // value that is not a String, null included, gives InvalidParams, and a blank String gives
        // MissingParams.
        val service = try {

            command.parameters?.let {
                var value: String? = null
                if (it.isEmpty()) throw PIMSError.MissingParams("service")
                else {
                    if (!it.containsKey("service")) throw PIMSError.MissingParams("service")
                    if ((it["service"] !is String)) throw PIMSError.InvalidParams("service")
                    if (it["service"] is String && (it["service"] as String).isBlank()) throw PIMSError.MissingParams("service")
                    value = (it["service"] as? String)
                    if ((it["service"] !is String)) throw PIMSError.MissingParams("service")
                }

                // The string is compared with each VehicleService value ignoring case, and the
                // first match is taken; a string that matches no entry is reported as
                // InvalidParams.
                value.let { name ->
                    VehicleService.values().firstOrNull { m ->
                        m.value.equals(
                            name,
                            true
                        )
                    }
                }
                    ?: throw PIMSError.InvalidParams("service")

            } ?: throw PIMSError.MissingParams("service")


        } catch (e: PIMSError) {
            return asFailure(command, e)
        }

        // This runs only after the service resolves, so a command that is bad in both keys reports
        // the service error. Any non-Boolean value, including the String "true", is InvalidParams.
        val isConnected = try {

            command.parameters?.let {
                var value: Boolean? = null
                if (it.isEmpty()) throw PIMSError.MissingParams("isConnected")
                else {
                    if (!it.containsKey("isConnected")) throw PIMSError.MissingParams("isConnected")
                    if ((it["isConnected"] !is Boolean)) throw PIMSError.InvalidParams("isConnected")
                    if (it["isConnected"] is String && (it["isConnected"] as String).isBlank()) throw PIMSError.MissingParams("isConnected")
                    value = (it["isConnected"] as? Boolean)
                    if ((it["isConnected"] !is Boolean)) throw PIMSError.MissingParams("isConnected")
                }

                value ?: throw PIMSError.InvalidParams("isConnected")

            } ?: throw PIMSError.MissingParams("isConnected")


        } catch (e: PIMSError) {
            return asFailure(command, e)
        }

        // SendToNav is the only service acted on; it answers with an empty success map. Other
        // VehicleService entries pass the check above but are rejected here with a service
        // InvalidParams.
        return when (service) {
            VehicleService.SendToNav -> {
                MMXCEANavigationManager.setDeviceConnected(context = this.context, isEnabled = isConnected)
                asSuccess(command, HashMap())
            }
            else -> asFailure(command, PIMSError.InvalidParams("service"))
        }

    }
}
