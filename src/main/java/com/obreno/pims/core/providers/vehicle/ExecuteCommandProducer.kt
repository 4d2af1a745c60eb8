package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// Runs the command in its own callback flow and relays every non-null result to this producer.
internal suspend fun ProducerScope<Command>.executeCommandProducer(command: (ProducerScope<Command>) -> Unit) =
    callbackFlow<Command> {
        // The command gets the inner flow's scope, so callback results land here before being
        // relayed outward.
        command(this)
        // Keeps the inner flow open until it is cancelled; without it callbackFlow fails once this
        // block returns.
        awaitClose()
    }
        .filterNotNull()
        .onEach { send(it) }
        .launchIn(this)
        .let { awaitClose() }
