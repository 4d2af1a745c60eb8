/*
 * Routes vehicle event subscribe and unsubscribe commands to one of three stream providers, chosen
 * by the command's "service" parameter. For the Remote service, it first registers a notification
 * bit mask with the long range remote. Only if that succeeds does it return the LRR stream,
 * filtered to Remote events and vehicle Set commands. The SendToNav and O2C services skip
 * registration and just filter their own provider's stream by service name. Unsubscribe mirrors
 * this: Remote clears the same mask before the stream provider is told to stop.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.rczconnector.enums.RczNotification
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.tools.extensions.has
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.NotificationType
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.toLrrNotification
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlin.experimental.or
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The LRR provider serves two roles: it supplies the long range remote for notification
 * registration and the event stream for the Remote service.
 */
internal class EventProvider(
    private val provider: LRRStreamProvider,
    private val o2CStreamProvider: IComponentProvider,
    private val navigationProvider: IComponentProvider
) :
    BaseComponentProvider() {

    /**
     * Turns the command's "type" list into one byte mask and hands it to the long range remote. It
     * then suspends until a callback fires, returning a success with an empty map or a failure
     * carrying the error.
     */
    internal suspend fun subscribeToNotification(command: Command): Command {
        val types = try {
            // mapNotNull silently drops strings that match no NotificationType, so a mix of known
            // and unknown types subscribes only to the known ones.
            command.parameters.required<List<String>>("type").mapNotNull { it.toEnumOrNull<NotificationType>() }
        } catch (error: PIMSError) {
            warning(this, "subscribeToNotification", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }

        // Reached when the list is empty or every entry is unknown, for example ["foo"]; reduce
        // below would throw on an empty list.
        if (types.isEmpty()) return command.asFailure(PIMSError.InvalidParams("type"))
        // Example of the mask: flags 0x01 and 0x04 OR together to 0x05.
        val notifications = types.map { it.toLrrNotification() }
        // All requested notification flags combined into one bit mask
        val value = notifications.map { RczNotification.valueOf(it.name).data.toByte() }.reduce { acc, byte -> acc or byte }

        // The coroutine resumes from whichever of the three callbacks fires first.
        return suspendCancellableCoroutine { coroutine ->
            provider.longRangeRemote().subscribeToLRRNotifications(
                value, object : LRRConnectCallback {
                    override fun onSuccess() {
                        debug(this, "subscribeToNotification", "onSuccess")
                        // A continuation may be resumed only once, and isActive is false after
                        // completion or cancellation, so later or late callbacks are dropped.
                        if (coroutine.isActive) coroutine.resume(command.asSuccess(hashMapOf()))
                    }

                    override fun onError(error: LRRError?) {
                        warning(this, "subscribeToNotification", "error: ${error.asMap().asJson()}")
                        if (coroutine.isActive) coroutine.resume(command.asFailure(error))
                    }

                    // The supplied OTP callback is not used; the request is reported as a
                    // NeedCodePin failure instead.
                    override fun onNeedOTP(callback: LRRNeedOTPCallback?) {
                        warning(this, "subscribeToNotification", "error: ${PIMSError.NeedCodePin.asMap().asJson()}")
                        if (coroutine.isActive) coroutine.resume(command.asFailure(PIMSError.NeedCodePin))
                    }
                })
        }
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")

        // An unknown service string is turned into InvalidParams, so the catch below handles both
        // a missing parameter and an unrecognised one.
        val service: VehicleService? = try {
            command.parameters.required<String>("service").toEnumOrNull<VehicleService>()
                ?: throw PIMSError.InvalidParams("service")
        } catch (error: PIMSError) {
            // Errors are delivered as a one-element flow, because this method returns a Flow
            // rather than a Command.
            return flowOf(command.asFailure(error))
        }
        // service is non-null here, so else covers any other VehicleService constants; they get an
        // empty flow that completes at once.
        return when (service) {
            VehicleService.Remote -> {
                // Registration must finish before the stream is opened; on failure the stream
                // provider is never subscribed.
                val response = subscribeToNotification(command)
                when (response.status) {
                    CommandStatus.Failure -> flowOf(response)
                    else -> {
                        // Keeps Remote events (service compared case-insensitively, null never
                        // matching) plus every vehicle Set command, whatever its service.
                        provider.subscribe(command).filter {
                            (it.name == CommandName.Vehicle.Event && it.type == CommandType.Subscribe &&
                                (it.parameters["service"] as? String).equals(VehicleService.Remote.value, true)) ||
                                (it.name == CommandName.Vehicle.Command && it.type == CommandType.Set)
                        }
                    }
                }
            }
            VehicleService.SendToNav -> {
                // A missing or non-string service parameter makes the safe call yield null, and
                // null == true is false, so such events are dropped.
                navigationProvider.subscribe(command).filter {
                    it.name == CommandName.Vehicle.Event &&
                        it.type == CommandType.Subscribe &&
                        (it.parameters["service"] as? String)?.equals(VehicleService.SendToNav.value, true) == true
                }
            }
            VehicleService.O2C -> {
                o2CStreamProvider.subscribe(command).filter {
                    it.name == CommandName.Vehicle.Event && it.type == CommandType.Subscribe &&
                        (it.parameters["service"] as? String)?.equals(VehicleService.O2C.value, true) == true
                }
            }
            else -> flowOf()
        }
    }

    override suspend fun unsubscribe(command: Command): Command {
        verbose(this, "unsubscribe", "command: ${command.serialize()}")
        
        val service: VehicleService? = try {
            command.parameters.required<String>("service").toEnumOrNull<VehicleService>()
                ?: throw PIMSError.InvalidParams("service")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        return when (service) {
            VehicleService.Remote -> {
                val types = try {
                    command.parameters.required<List<String>>("type")
                        .mapNotNull { it.toEnumOrNull<NotificationType>() }
                } catch (error: PIMSError) {
                    warning(this, "unsubscribe", "error: ${error.asMap().asJson()}")
                    return command.asFailure(error)
                }
                if (types.isEmpty()) return command.asFailure(PIMSError.InvalidParams("type"))
                val notifications = types.map { it.toLrrNotification() }
                // Same mask as in subscribeToNotification. Each type's flag is combined with
                // bitwise or, so duplicate types add nothing. An empty type list returns a
                // failure before this point.
                val value = notifications.map { RczNotification.valueOf(it.name).data.toByte() }.reduce { acc, byte -> acc or byte }
                // No callback is passed, so the outcome of clearing the mask is not awaited. The
                // command returned is the stream provider's reply from the next line.
                provider.longRangeRemote().unsubscribeToLRRNotifications(value)
                provider.unsubscribe(command)
            }
            VehicleService.SendToNav -> {
                navigationProvider.unsubscribe(command)
            }
            VehicleService.O2C -> {
                o2CStreamProvider.unsubscribe(command)
            }
            else -> {
                // Unlike subscribe, which returns an empty flow here, unsupported services are
                // reported as an InvalidParams failure.
                command.asFailure(PIMSError.InvalidParams("service"))
            }
        }
    }
}

/**
 * The value under [key] as [T]; a missing or blank value is MissingParams, another type
 * InvalidParams.
 */
private inline fun <reified T : Any> Map<String, Any>.required(key: String): T = has(key)

/**
 * The constant of [T] whose value is this string, ignoring case, or null.
 */
private inline fun <reified T> String.toEnumOrNull(): T? where T : Enum<T>, T : EnumValue =
    enumValues<T>().firstOrNull { it.value.equals(this, ignoreCase = true) }
