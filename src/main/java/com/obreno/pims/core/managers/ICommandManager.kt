/*
 * Declares the four suspending command operations; each takes a Command, and get, set and
 * unsubscribe return one, while subscribe returns a Flow of them.
 */
package com.obreno.pims.core.managers

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.flow.Flow

interface ICommandManager {
    /**
     *
     * @Throws [Exception]
     */
    suspend fun get(command: Command): Command

    /**
     *
     * @Throws [Exception]
     */
    suspend fun set(command: Command): Command

    /**
     *
     * @Throws [Exception]
     */
    suspend fun subscribe(command: Command): Flow<Command>

    /**
     *
     * @Throws [Exception]
     */
    suspend fun unsubscribe(command: Command): Command
}
