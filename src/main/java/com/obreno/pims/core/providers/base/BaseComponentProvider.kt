/*
 * Gives component providers a default for each of the four command operations: log the serialized
 * command at verbose level, then throw. A subclass overrides only the operations it serves.
 */
package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow

abstract class BaseComponentProvider : IComponentProvider {

	// Operations not overridden by a concrete provider are rejected as invalid.
	override suspend fun get(command: Command): Command {
		verbose(this, "get", "command: ${command.serialize()}")
		throw PIMSError.InvalidParams("api")
	}

	override suspend fun set(command: Command): Command {
		verbose(this, "set", "command: ${command.serialize()}")
		throw PIMSError.InvalidParams("api")
	}

	/**
	 * The error is thrown from the suspend call itself, before any flow exists, so callers see it
	 * at the call rather than on collection.
	 */
	override suspend fun subscribe(command: Command): Flow<Command> {
		verbose(this, "subscribe", "command: ${command.serialize()}")
		throw PIMSError.InvalidParams("api")
	}

	override suspend fun unsubscribe(command: Command): Command {
		verbose(this, "unsubscribe", "command: ${command.serialize()}")
		throw PIMSError.InvalidParams("api")
	}
}
