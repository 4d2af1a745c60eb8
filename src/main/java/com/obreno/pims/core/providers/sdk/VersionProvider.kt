/*
 * Answers get with the core version from the command's sdkVersion and the facade version from the
 * environment summary.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

internal class VersionProvider : BaseComponentProvider() {
	override suspend fun get(command: Command): Command {
		verbose(this, "get", "command: ${command.serialize()}")

		return command.asSuccess(hashMapOf(
			"versionCore" to command.sdkVersion,
			"versionFacade" to command.environmentSummary["versionFacade"]))
	}
}
