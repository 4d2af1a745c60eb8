/*
 * Reads and updates the environment configuration carried on a command. A get returns the
 * command's environmentSummary as the success payload. A set merges the parameters over that
 * summary, builds a PIMSConfig from the result, hands it to the updateConfig callback, then writes
 * the config's raw form back onto the command.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

internal class ConfigurationProvider constructor(
	private val updateConfig: (PIMSConfig) -> Unit
): BaseComponentProvider() {

	override suspend fun get(command: Command): Command {
		verbose(this, "get", "command: ${command.serialize()}")

		return command.asSuccess(command.environmentSummary)
	}

	override suspend fun set(command: Command): Command {
		verbose(this, "set", "command: ${command.serialize()}")

		val params = command.parameters
		// Null or empty parameters succeed with an empty payload and change nothing.
		return if (params.isNullOrEmpty()) command.asSuccess(emptyMap()) else {
			try {
				// putAll lets parameters win: summary {a:1, b:2} merged with {b:3} gives {a:1,
				// b:3}.
				val newConfigMap = command.environmentSummary.toMutableMap().apply {
					putAll(params)
				}
				// If create throws, neither the callback nor the command's summary is touched.
				val newConfig = PIMSConfig.create(newConfigMap)
				updateConfig(newConfig)
				command.environmentSummary = newConfig.raw
				command.asSuccess(emptyMap())
			} catch (error: PIMSError) {
				warning(this, "set", "exception: ${error.localizedMessage}")

				command.asFailure(error)
			}
		}
	}
}
