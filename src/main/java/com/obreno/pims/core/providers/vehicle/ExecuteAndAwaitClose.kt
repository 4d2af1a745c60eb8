package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Executes a command then await close
 * @param command callback function to execute
 */
internal suspend inline fun ProducerScope<Command>.executeAndAwaitClose(command: ProducerScope<Command>.() -> Unit) {
    // The command only starts the request. Results arrive later through the scope.
    this.command()
    // Suspends until the channel closes or is cancelled, so later callback results can still be
    // sent.
    this.awaitClose()
}
