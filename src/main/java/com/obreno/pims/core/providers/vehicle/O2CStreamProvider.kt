/*
 * Fans the O2C manager's events out to every open subscription through one shared callback. The
 * commands and producers lists stay index-aligned: the command at index i belongs to the producer
 * at index i. Every change takes both locks, commands first, then producers, in subscribe, in
 * awaitClose and in unsubscribe alike. The callback receives copies of both lists and asks the
 * manager, at each call, whether the O2C service is started. Unsubscribe removes by name and
 * closes the flows of the removed entries.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Streams the O2C dongle's events to the subscribed commands: one manager callback serves every
 * open subscription, each of which receives its registration result first.
 */
internal class O2CStreamProvider(private val o2cManager: () -> O2CManager) : BaseComponentProvider() {

    /**
     * Must stay the same length and order as producers; each pair is added and removed together.
     */
    private val commands: MutableList<Command> = mutableListOf()
    private val producers: MutableList<ProducerScope<Command>> = mutableListOf()

    private val callback = BaseO2CManagerCallback(
        producerScope = { synchronized(producers) { producers.toList() } },
        commands = { synchronized(commands) { commands.toList() } },
        isO2CServiceStarted = { o2cManager().isServiceStarted }
    )

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        return callbackFlow {
            // Both lists change in one critical section so their indices never drift apart; the
            // fixed lock order keeps this from deadlocking against awaitClose or unsubscribe.
            synchronized(commands) { synchronized(producers) { commands.add(command); producers.add(this) } }
            // Set again on every subscribe, always with the same callback instance.
            o2cManager().setO2CManagerCallback(callback)
            trySend(command.asSuccess(emptyMap()))
            awaitClose {
                synchronized(commands) {
                    synchronized(producers) {
                        // A producer already removed by unsubscribe gives -1, so nothing is
                        // removed twice.
                        val index = producers.indexOf(this)
                        if (index >= 0) {
                            producers.removeAt(index)
                            commands.removeAt(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the subscriptions of the same name and type Subscribe; none is CommandNotRegistered.
     */
    override suspend fun unsubscribe(command: Command): Command {
        verbose(this, "unsubscribe", "command: ${command.serialize()}")
        val removed = synchronized(commands) {
            synchronized(producers) {
                // Matches on name only. Indices are removed from highest to lowest so each removal
                // leaves the pending ones valid: with commands [A, B, A], unsubscribing A removes
                // 2 then 0 and leaves [B]; in rising order, index 2 would be past the end after
                // removing 0. The map collects the removed producers.
                commands.indices.filter { commands[it].name == command.name }.reversed()
                    .map { commands.removeAt(it); producers.removeAt(it) }
            }
        }
        if (removed.isEmpty()) return command.asFailure(PIMSError.CommandNotRegistered(command.name.name))
        // Closed outside the locks; each close runs that flow's awaitClose, which then finds no
        // index and removes nothing.
        removed.forEach { it.close() }
        if (synchronized(commands) { commands.isEmpty() }) {
            synchronized(producers) { producers.toList() }.forEach { it.close() }
        }
        return command.asSuccess(emptyMap())
    }
}
