/*
 * Serves SDK-scope commands by mapping the Configuration, Version and Device names to one
 * component each. Each component is created lazily on first use and reused afterwards, so state
 * such as the stored push token survives between calls. The updateConfig callback is passed
 * straight through to the configuration component.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.verbose

internal class SDKProvider constructor(
	updateConfig: (PIMSConfig) -> Unit
): BaseProvider() {

	internal val configurationProvider: IComponentProvider by lazy {
		ConfigurationProvider(updateConfig)
	}

	internal val versionProvider: IComponentProvider by lazy {
		VersionProvider()
	}

	internal val deviceProvider: IComponentProvider by lazy {
		DeviceProvider()
	}

	override fun getProvider(name: CommandName): IComponentProvider {
		verbose(this, "getProvider", "name: ${name.name}")
		// Any other name throws ApiNotSupported before a component runs, so get, set and the other
		// operations fail with that error.
		return when (name) {
			CommandName.SDK.Configuration -> configurationProvider
			CommandName.SDK.Version -> versionProvider
			CommandName.SDK.Device -> deviceProvider
			else -> throw PIMSError.ApiNotSupported("api")
		}
	}
}
