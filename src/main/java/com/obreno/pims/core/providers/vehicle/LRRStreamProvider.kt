/*
 * Streams long-range-remote results for one subscribed command as a Flow of Command values.
 * subscribe registers the command through checkQueue, attaches the shared BaseLRRProcessCallback
 * to the LongRangeRemote, then polls every 500 ms. Each tick drains at most one entry from each of
 * the CommandProvider's failure queue, received-information queue and vehicle-information map.
 * Polling lasts while listCommand holds entries, so unsubscribe removing the last command is what
 * ends the stream. listCommand is shared by checkQueue, unsubscribe, inProgress and the callback,
 * which reads it through its lambda.
 */
package com.obreno.pims.core.providers.vehicle

import androidx.annotation.VisibleForTesting
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.CommandAction
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.DefaultDispatcherProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.asVehicle
import com.obreno.pims.core.tools.extensions.brand
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

/**
 * longRangeRemote and provider are lambdas, so each call fetches the instance anew; the code calls
 * provider() at every access instead of holding one instance.
 */
internal class LRRStreamProvider internal constructor(
    internal val longRangeRemote: () -> LongRangeRemote,
    private val provider: () -> CommandProvider
) : BaseComponentProvider() {

    /**
     * Commands registered by checkQueue. Entries are unique by name and type, while unsubscribe
     * removes them by name alone.
     */
    @VisibleForTesting
    internal val listCommand: MutableList<Command> = mutableListOf()

    /**
     * Built once per provider; the lambda returns the live listCommand itself, and subscribe fills
     * in producerScope before installing it.
     */
    @VisibleForTesting
    internal val baseLRRProcessCallback = BaseLRRProcessCallback(
        provider,
        null
    ) { listCommand }

    // Returns true while commands are pending; otherwise runs block and returns false.
    internal suspend fun inProgress(block: suspend () -> Unit): Boolean {
        // In subscribe the block is close(), so an empty list both ends the polling loop and
        // closes the channel, letting awaitClose return.
        return (listCommand.isNotEmpty()).also { if (!it) block.invoke() }
    }

    internal suspend fun notifyVehicleCode(): Command? {
        // Parses the "action" parameter into a CommandAction, turning each PIMSError thrown for a
        // missing, non-string, blank or unmatched value into null.
        val actionOf: (Command) -> CommandAction? = { command ->
            try {
                val parameters = command.parameters
                if (parameters.isNullOrEmpty() || !parameters.containsKey("action")) {
                    throw PIMSError.MissingParams("action")
                }
                val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
                if (value.isBlank()) {
                    throw PIMSError.MissingParams("action")
                }
                // Case-insensitive match on each entry's value; no match gives null, which the
                // next line turns into InvalidParams.
                val action = try {
                    CommandAction.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                } catch (e: IllegalArgumentException) {
                    null
                }
                action ?: throw PIMSError.InvalidParams("action")
            } catch (e: PIMSError) {
                null
            }
        }

        return coroutineScope {
            var command: Command? = null

            // The entry is removed before parsing, so one whose action cannot be parsed is dropped
            // and this tick yields null.
            provider().vehicleReceivedInformation.removeFirstOrNull()?.let { origin ->
                actionOf(origin)?.let { action ->
                    command = origin.asResult(
                        hashMapOf(
                            "code" to when (action) {
                                // Example: an origin whose action maps to Horn or Warning yields
                                // code 200; any other matched action yields code 0.
                                CommandAction.Horn,
                                CommandAction.Warning -> COMMAND_RESULT_CODE
                                else -> COMMAND_EXECUTION_CODE
                            }
                        )
                    )
                }
            }

            command
        }
    }

    internal suspend fun notifyVehicleInformation(): Command? =
        coroutineScope {
            var command: Command? = null

            // Takes whichever key the map yields first and removes it, so each entry is reported
            // once, as a result with code 200 and the vehicle map built with the origin's brand.
            provider().mapVehicleInformation.keys.firstOrNull()?.let { key ->
                provider().mapVehicleInformation[key]?.let { pair ->
                    provider().mapVehicleInformation.remove(key)
                    val origin = pair.first
                    val information = pair.second
                    val brand = origin.brand()

                    command = origin.asResult(
                        hashMapOf(
                            "code" to COMMAND_RESULT_CODE,
                            "vehicle" to information?.asVehicle(brand).asMap()
                        )
                    )
                }
            }

            command
        }

    /**
     * The queued failure command is returned as it was stored, without being wrapped in a result.
     */
    internal suspend fun notifyFailure(): Command? =
        coroutineScope {
            provider().vehicleFailure.removeFirstOrNull()
        }

    internal suspend fun checkQueue(command: Command): Command {
        verbose(this@LRRStreamProvider, "checkQueue", "command: ${command.serialize()}")

        return coroutineScope {
            // A duplicate needs both name and type to match; the same name with another type is
            // added.
            if (listCommand.firstOrNull { it.name == command.name && it.type == command.type } == null) {
                listCommand.add(command)
                command.asSuccess(hashMapOf())
            } else {
                command.asFailure(PIMSError.CommandAlreadyExecuted(command.name.name))
            }
        }
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this@LRRStreamProvider, "subscribe", "command: ${command.serialize()}")

        var registered = false
        // registered is set inside the producer so onCompletion clears shared state only for a
        // stream that added its command.
        return callbackFlow {
            val result = checkQueue(command)
            when (result.status) {
                CommandStatus.Succeeded -> {
                    registered = true
                    // Init callback
                    baseLRRProcessCallback.producerScope = { this }

                    longRangeRemote().setProcessCallback(baseLRRProcessCallback)

                    // The success result is the first item emitted, before polling starts.
                    trySend(result)

                    while (inProgress { close() }) {

                        // Each tick handles at most one failure, one vehicle code and one vehicle
                        // information, in that order, so a burst of queued entries drains over
                        // several ticks.
                        delay(500)

                        notifyFailure()?.apply {
                            debug(this@callbackFlow, "notifyFailure", "command: ${serialize()}")
                            trySend(this)
                        }

                        notifyVehicleCode()?.apply {
                            debug(this@callbackFlow, "notifyVehicleCode", "command: ${serialize()}")
                            trySend(this)
                        }

                        notifyVehicleInformation()?.apply {
                            debug(
                                this@callbackFlow,
                                "notifyVehicleInformation",
                                "command: ${serialize()}"
                            )
                            trySend(this)
                        }
                    }
                }
                // Duplicate registration: the failure is emitted and the channel closed, so
                // awaitClose returns at once and no callback is installed.
                CommandStatus.Failure -> {
                    trySend(result)
                    close()
                }
                else -> Unit
            }

            // Suspends until close() or cancellation; the Succeeded branch reaches it only after
            // its polling loop ends.
            awaitClose()
        }
            .flowOn(DefaultDispatcherProvider().io())
            .cancellable()
            .catch { exception ->
                warning(
                    this,
                    "subscribe:flow",
                    "exception: ${exception.cause?.localizedMessage}"
                )
            }.onCompletion {
                // Runs on every completion of a stream that registered its command, whether the
                // flow ends by close, cancellation or a caught exception, so queued results and
                // registered commands from one session never leak into the next subscription.
                if (!registered) return@onCompletion
                provider().vehicleFailure.clear()
                provider().mapVehicleInformation.clear()
                provider().vehicleReceivedInformation.clear()
                provider().mapCorrelation.clear()
                listCommand.clear()
            }

    }

    override suspend fun unsubscribe(command: Command): Command {
        verbose(this@LRRStreamProvider, "unsubscribe", "command: ${command.serialize()}")

        return coroutineScope {
            // Matches by name only, so removal drops every registered command with that name
            // whatever its type; once listCommand is empty the loop in subscribe closes the
            // stream.
            if (listCommand.firstOrNull { it.name.name == command.name.name } == null) {
                command.asFailure(PIMSError.CommandNotRegistered(command.name.name))
            } else {
                listCommand.removeIf { it.name.name == command.name.name }
                command.asSuccess(emptyMap())
            }
        }
    }

    companion object {
        /**
         * 0 is sent for actions other than Horn and Warning; 200 for those two and for every
         * vehicle-information result.
         */
        private const val COMMAND_EXECUTION_CODE = 0
        private const val COMMAND_RESULT_CODE = 200
    }
}
