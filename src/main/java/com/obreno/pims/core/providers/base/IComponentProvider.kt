/*
 * Contract for a handler of one command kind; subscribe yields a stream of commands, the others
 * one command.
 */
package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.flow.Flow

interface IComponentProvider {

	suspend fun get(command: Command): Command

	suspend fun set(command: Command): Command

	suspend fun subscribe(command: Command): Flow<Command>

	suspend fun unsubscribe(command: Command): Command
}
