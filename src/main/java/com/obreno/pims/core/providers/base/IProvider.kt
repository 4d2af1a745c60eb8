/*
 * Top-level contract with the same four operations; BaseProvider meets it by delegating to
 * component providers.
 */
package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.flow.Flow

internal interface IProvider {

	suspend fun get(command: Command): Command

	suspend fun set(command: Command): Command

	suspend fun subscribe(command: Command): Flow<Command>

	suspend fun unsubscribe(command: Command): Command
}
