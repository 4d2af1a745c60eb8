/*
 * Acts as the entry point that turns API names and parameter maps or strings into Command objects
 * and sends them to a command manager, reporting every result through a callback map. A successful
 * initialize stores a PIMSConfig; its observable setter runs updateConfig, which applies the log
 * level and rebuilds the CommandManager when connection fields change. get, set, subscribe and
 * unSubscribe build commands through generateCommand, which fails them when no config or manager
 * exists or the API name is unknown. Commands still Waiting run on a shared IO coroutine scope,
 * while any other status goes straight to the callback. release cancels running work and clears
 * the config, so commands fail until initialize succeeds again.
 */
@file:Suppress("UNCHECKED_CAST")

package com.obreno.pims.core.managers

import android.content.Context
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.asExposedMap
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.error
import com.obreno.pims.core.tools.extensions.execute
import com.obreno.pims.core.tools.extensions.subscribe
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import java.util.Locale
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PIMSCore(internal val context: Context) : PIMSCoreInterface {

    // MARK: - Members

    internal val loggerProvider: LoggerProvider by lazy {
        LoggerProvider(context = context)
    }

    /**
     * Failures of one child coroutine do not cancel the others or the scope, because this job is a
     * SupervisorJob.
     */
    private val job = SupervisorJob()

    /**
     * Logs under the method name of the throwable's first stack frame, or "unknown method" when
     * the stack trace is empty.
     */
    private val loggingExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        error(
            throwable.stackTrace.firstOrNull()?.methodName ?: "unknown method",
            throwable
        )
    }

    /*
    * Scope to execute coroutines
    * It requires 3 constraint :
    * - threadpool
    * - job to ensure that all of the coroutines were started from this
    * scope are cancelled automatically when the the scope is released
    * - a coroutine exception handler to log all the execution error
    * */
    internal val scope = CoroutineScope(context = Dispatchers.IO + job + loggingExceptionHandler)

    /**
     * Assigned only inside updateConfig; checkCommandInput checks isInitialized before any command
     * can reach it.
     */
    internal lateinit var commandManager: ICommandManager

    /**
     * Every assignment, including null or an equal value, calls updateConfig with the previous and
     * new values.
     */
    internal var pimsConfig: PIMSConfig? by Delegates.observable(null) { _, old, new ->
        updateConfig(old, new)
    }

    internal fun updateConfig(old: PIMSConfig?, new: PIMSConfig?) {
        // A null config changes nothing, so release and a failed initialize keep the existing
        // logger setup and command manager.
        if (new == null) return

        // On the first config, old is null, so the level is applied unless the new level is itself
        // null.
        if (new.logLevel != old?.logLevel) {
            loggerProvider.configure(new.logLevel)
        }

        with(new) {
            // The manager is rebuilt only when a connection field differs or none exists yet;
            // changing only logLevel keeps the current manager and its state.
            if (environment != old?.environment
                || brand != old?.brand
                || clientId != old?.clientId
                || clientSecret != old?.clientSecret
                || renvoZoUrl != old?.renvoZoUrl
                || macID != old?.macID
                || ::commandManager.isInitialized.not()
            ) {
                // The lambda lets the manager write a new config back through the observable
                // property, which runs updateConfig again.
                commandManager = CommandManager(
                    context = context,
                    pimsConfig = new,
                    updateConfig = { pimsConfig = it }
                )
            }
        }

        (commandManager as? CommandManager)?.updateConfig(old, new)
    }

    // MARK: - Methods

    override fun initialize(parameters: String, callback: (Map<String, Any?>) -> Unit) {
        verbose("initialize[String]", "parameters: $parameters")
        // The String overloads parse the text with asMap and delegate to the Map overload; the
        // same pattern holds for get, set, subscribe and unSubscribe.
        initialize(parameters = parameters.asMap(), callback = callback)
    }

    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        verbose("initialize[map]", "parameters: ${parameters.asJson()}")

        // The command is built before parsing so that both the success and the failure callback
        // can be reported against it.
        val command = Command(
            name = CommandName.SDK.Configuration,
            type = CommandType.Set,
            parameters = parameters as Map<String, Any>
        )

        try {
            // PIMSConfig.create may throw PIMSError; the assignment runs updateConfig, which can
            // create the command manager.
            pimsConfig = PIMSConfig.create(parameters)
            command.environmentSummary = parameters
            callback(command.asSuccess(emptyMap<String, Any>()).asExposedMap())

        } catch (exception: PIMSError) {
            warning(
                "initialize",
                "exception: ${exception.localizedMessage}"
            )

            // Clearing the config makes checkCommandInput reject later commands even if a manager
            // from an earlier initialize remains.
            pimsConfig = null
            callback(command.asFailure(exception).asExposedMap())
        }
    }

    override fun release() {
        verbose("release", "")
        // Cancelling only the running children keeps the SupervisorJob active, so the scope can
        // run commands again after a later initialize.
        job.cancelChildren()
        // The manager is kept, but commands now fail with FacadeNotInitialized because the config
        // is null.
        pimsConfig = null
    }

    override fun get(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String {
        verbose("get[String]", "api: $api, parameters: $parameters")
        return get(api = api, parameters = parameters.asMap(), callback = callback)
    }

    override fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        verbose("get[Map]", "api: $api, parameters: ${parameters.asJson()}")
        // Null parameters become an empty map, so the command always carries a map.
        val command = generateCommand(api = api, type = CommandType.Get, params = parameters ?: emptyMap())

        // The command id is returned even when the command failed before running and its result
        // went straight to the callback.
        return command.checkCommandStatus(callback = callback) {
            scope.execute(command = command, logMethodName = "get[Map]", callback = callback) { commandManager.get(command = command) }
        }
    }

    override fun set(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String {
        verbose("set[String]", "api: $api, parameters: $parameters")
        return set(api = api, parameters = parameters.asMap(), callback = callback)
    }

    override fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        verbose("set[Map]", "api: $api, parameters: ${parameters.asJson()}")
        val command = generateCommand(api = api, type = CommandType.Set, params = parameters ?: emptyMap())

        return command.checkCommandStatus(callback = callback) {
            scope.execute(command = command, logMethodName = "set[Map]", callback = callback) { commandManager.set(command = command) }
        }
    }

    override fun subscribe(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String {
        verbose("subscribe[String]", "api: $api, parameters: $parameters")
        return subscribe(api = api, parameters = parameters.asMap(), callback = callback)
    }

    override fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        verbose("subscribe[Map]", "api: $api, parameters: ${parameters.asJson()}")
        val command = generateCommand(api = api, type = CommandType.Subscribe, params = parameters ?: emptyMap())

        return command.checkCommandStatus(callback = callback) {
            // The subscription stays collected until its coroutine is cancelled; release cancels it
            // together with every other running command.
            scope.launch { commandManager.subscribe(command = command).subscribe(command = command, logMethodName = "subscribe[Map]", callback = callback).collect() }
        }
    }

    override fun unSubscribe(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit) {
        verbose("unsubscribe[String]", "api: $api, parameters: $parameters")
        unSubscribe(api = api, parameters = parameters.asMap(), callback = callback)
    }

    override fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit) {
        verbose("unsubscribe[Map]", "api: $api, parameters: $parameters")
        val command = generateCommand(api = api, type = CommandType.Unsubscribe, params = parameters ?: emptyMap())

        // unSubscribe returns nothing, so the command id from checkCommandStatus is discarded.
        command.checkCommandStatus(callback = callback) {
            scope.execute(command = command, logMethodName = "unsubscribe[Map]", callback = callback) { commandManager.unsubscribe(command = command) }
        }
    }

    // MARK: - Internal Methods

    internal fun generateCommand(api: String, type: CommandType, params: Map<String, Any?>): Command {
        verbose("generateCommand", "api: $api, type: ${type.name}, parameters: ${params.asJson()}")
        // Logs a warning tagged with the lowercased type name, for example "get", and returns the
        // command marked as failed with the error.
        fun method(command: Command, exception: PIMSError): Command {
            warning(
                type.name.lowercase(Locale.US),
                "exception: ${exception.localizedMessage}"
            )
            return command.asFailure(exception)
        }

        try {
            val (name, environmentSummary) = checkCommandInput(api = api)
            // The environment summary is the raw config, or an empty map when it is null.
            return Command(name = name, type = type, parameters = params as Map<String, Any>, environmentSummary = (environmentSummary ?: emptyMap()) as Map<String, Any>)
        } catch (error: PIMSError.FacadeNotInitialized) {
            return method(
                command = Command(
                    name = CommandName.valueOf(api) ?: CommandName.Unknown,
                    type = type,
                    parameters = params as Map<String, Any>,
                    environmentSummary = emptyMap()
                ), exception = error
            )
        } catch (error: PIMSError.InvalidParams) {
            return method(
                command = Command(
                    name = CommandName.Unknown,
                    type = type,
                    parameters = params as Map<String, Any>,
                    environmentSummary = pimsConfig?.raw ?: emptyMap()
                ), exception = error
            )
        }
    }

    @Throws(PIMSError.InvalidParams::class, PIMSError.MissingParams::class)
    internal fun checkCommandInput(api: String): Pair<CommandName, Map<String, Any?>?> {
        verbose("checkCommandInput", "api: $api")

        // Config and manager are checked before the api name, so an uninitialized facade is
        // reported ahead of an unknown API.
        val config = this.pimsConfig ?: throw PIMSError.FacadeNotInitialized

        if (::commandManager.isInitialized.not())
            throw PIMSError.FacadeNotInitialized

        val commandName = CommandName.valueOf(api) ?: throw PIMSError.InvalidParams("api")

        return Pair(commandName, config.raw)
    }

    /**
     * Runs the closure only for commands still Waiting; any other status is reported to the
     * callback as the command's map without running it.
     */
    internal fun Command.checkCommandStatus(callback: (Map<String, Any?>) -> Unit, closure: (Command) -> Unit): String {
        if (status == CommandStatus.Waiting) {
            closure.invoke(this)
        } else {
            callback.invoke(this.asMap())
        }

        return id
    }
}
