/*
 * Runs one vehicle command and suspends until the command reports its first non-null Command
 * result.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal suspend fun executeCommand(command: (ProducerScope<Command>) -> Unit) = coroutineScope {
    // first() cancels the flow after one result; if the flow closes without emitting, first()
    // throws NoSuchElementException.
    callbackFlow<Command> { executeCommandProducer(command) }
        .filterNotNull()
        .first()
}
