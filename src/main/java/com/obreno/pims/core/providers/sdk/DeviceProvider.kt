/*
 * Reports device details and keeps a push token in memory. A get builds a map of OS, OS version,
 * model and brand from DeviceConfig, adding PushIDToken only after a set has stored one. A set
 * checks the PushIDToken parameter, stores it in pushId, and turns any validation error into a
 * failure command instead of throwing.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.DeviceConfig
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

internal class DeviceProvider : BaseComponentProvider() {

	/**
	 * Held per instance; SDKProvider reuses one instance, so the token persists between commands.
	 */
	var pushId: String? = null

	override suspend fun get(command: Command): Command {
		verbose(this, "get", "command: ${command.serialize()}")

		return command.asSuccess(hashMapOf<String, Any>(
			"OS" to DeviceConfig.os,
			"OSVersion" to DeviceConfig.osVersion,
			"PhoneModel" to DeviceConfig.model,
			"PhoneBrand" to DeviceConfig.phoneBrand).also {
				pushId?.let { token -> it["PushIDToken"] = token }
		})
	}

	override suspend fun set(command: Command): Command {
		verbose(this, "set", "command: ${command.serialize()}")

		try {
			val key = "PushIDToken"
			(command.parameters ?: throw PIMSError.MissingParams(key)).let { p ->
				if (p.isEmpty()) { throw PIMSError.MissingParams(key) }
				if (!p.containsKey(key)) { throw PIMSError.MissingParams(key) }
				// For example, {"PushIDToken": 5} fails with InvalidParams, while {"PushIDToken":
				// "  "} fails with MissingParams.
				if (p[key] !is String) { throw PIMSError.InvalidParams(key) }
				if (p[key]  is String && (p[key] as String).isBlank()) { throw PIMSError.MissingParams(key) }
				if (p[key] !is String) { throw PIMSError.MissingParams(key) } }

			// The checks above guarantee that parameters is non-null here and that the value is a
			// non-blank String.
			pushId = command.parameters!![key] as String

			return command.asSuccess(emptyMap())
		} catch (error: PIMSError) {
			return command.asFailure(error)
		}
	}
}
