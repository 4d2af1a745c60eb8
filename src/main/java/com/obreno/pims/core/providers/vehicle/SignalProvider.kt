/*
 * Exposes vehicle signal subscriptions by passing them to an LRRStreamProvider and narrowing the
 * stream it returns.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

internal class SignalProvider(
    private val provider: LRRStreamProvider
) : BaseComponentProvider() {
    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose("subscribe", "command: ${command.serialize()}")

        // Only Vehicle.Signal and Vehicle.Command messages pass; any other command name on the
        // shared stream is dropped.
        return provider.subscribe(command).filter { it.name == CommandName.Vehicle.Signal || it.name == CommandName.Vehicle.Command }
    }

    override suspend fun unsubscribe(command: Command): Command {
        verbose("unsubscribe", "command: ${command.serialize()}")

        // Unsubscribing goes straight to the same provider, with no filtering.
        return provider.unsubscribe(command)
    }
}
