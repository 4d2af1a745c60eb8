package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.channels.ProducerScope

/**
 * Offers the command to the channel, then closes the channel
 */
internal suspend inline fun ProducerScope<Command>.offerAndClose(command: Command) {
    // offer does not suspend. If the channel is full or closed, the command is dropped.
    this.trySend(command)
    // Closing still lets the consumer receive an item that was already sent.
    this.close()
}
