/*
 * Turns suspend work and flows of Command into callbacks that receive each result as an exposed
 * map. execute runs process on the io dispatcher, replaces a PIMSError with a failure built from
 * command, and passes the map to callback on the main dispatcher. subscribe turns an upstream
 * error into one failure emission and moves upstream work to io. Nothing in subscribe runs until
 * the returned flow is collected.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.DefaultDispatcherProvider
import com.obreno.pims.core.tools.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

/**
 * This extension executes a coroutine job.
 *
 * The job is launched on the main dispatcher of [dispatcher], the [process] runs on its io dispatcher,
 * and its result, or the failure of [command], is given to [callback].
 */
internal fun CoroutineScope.execute(
    dispatcher: DispatcherProvider = DefaultDispatcherProvider(),
    command: Command,
    logMethodName: String,
    callback: (Map<String, Any?>) -> Unit,
    process: suspend () -> Command,
) {
    launch(context = dispatcher.main()) {
        val results = withContext(dispatcher.io()) {
            try {
                process().asExposedMap()
            } catch (exception: PIMSError) {
                // Only PIMSError is caught; any other exception leaves withContext, and callback
                // is not called.
                this.error("execute", exception)
                command.asFailure(exception).asExposedMap()
            }.also { results ->
                results.debug(logMethodName, "result: ${results.asJson()}")
            }
        }
        callback(results)
    }
}

/**
 * This extension add catch & callback management on [Flow]
 */
internal fun Flow<Command>.subscribe(
    dispatcher: DispatcherProvider = DefaultDispatcherProvider(),
    command: Command,
    logMethodName: String,
    callback: (Map<String, Any?>) -> Unit,
): Flow<Command> = catch { error ->
    val cause = error.cause
    // A wrapped error is unwrapped to its cause, so a PIMSError thrown inside another exception
    // still gets its own failure.
    val throwable = cause ?: error.fillInStackTrace()
    this.error("subscribe", throwable)
    // Any other throwable becomes a failure with code -1 and its localized message as the label.
    emit(when (throwable) {
        is PIMSError -> command.asFailure(throwable)
        else -> command.asFailure(
            mapOf(
                PIMSError::code.name to -1,
                PimsCoreConstants.LABEL to throwable.localizedMessage,
            )
        )
    })
}.cancellable()
    .flowOn(dispatcher.io())
    .onEach { upstream ->
        val results = upstream.let { command ->
            command.asExposedMap()
        }
        // This step comes after flowOn, so logging and callback run in the collector's context,
        // not on io.
        this@subscribe.verbose(logMethodName, "result: ${results.asJson()}")
        callback(results)
    }
