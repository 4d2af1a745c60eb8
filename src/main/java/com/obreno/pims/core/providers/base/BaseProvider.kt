/*
 * Routes every operation to one component provider, chosen by getProvider from the command's name,
 * and returns that component's result. Errors thrown while choosing the component, or by the
 * component itself, reach the caller unchanged.
 */
package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow

internal abstract class BaseProvider : IProvider {

	/**
	 * Implementations may throw for names they do not serve, as SDKProvider does with
	 * ApiNotSupported.
	 */
	internal abstract fun getProvider(name: CommandName): IComponentProvider

	override suspend fun get(command: Command): Command {
		verbose(this, "get", "command: ${command.serialize()}")
		return getProvider(command.name).get(command)
	}

	override suspend fun set(command: Command): Command {
		verbose(this, "set", "command: ${command.serialize()}")
		return getProvider(command.name).set(command)
	}

	override suspend fun subscribe(command: Command): Flow<Command> {
		verbose(this, "subscribe", "command: ${command.serialize()}")
		return getProvider(command.name).subscribe(command)
	}

	override suspend fun unsubscribe(command: Command): Command {
		verbose(this, "unsubscribe", "command: ${command.serialize()}")
		return getProvider(command.name).unsubscribe(command)
	}
}
