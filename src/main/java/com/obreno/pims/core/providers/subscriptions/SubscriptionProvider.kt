/*
 * Routes subscription commands to one of three component providers that share a single UVS
 * manager. The manager is built lazily from the given Context, with its environment chosen from
 * the Environment argument, and each component provider is lazy too, so nothing is created until
 * getProvider first returns it.
 */
package com.obreno.pims.core.providers.subscriptions

import android.content.Context
import com.obreno.mmx.uvs.UserVehicleStepsFactory
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.enums.UVSEnvironment
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.verbose

internal class SubscriptionProvider(context: Context, environment: Environment) : BaseProvider() {

    private val uvsManager: UserVehicleStepsManager by lazy {

        val uvsConfiguration =
            when (environment) {
                // Only Prod maps to the production UVS environment, and every other Environment
                // value falls back to PREPROD.
                Environment.Prod ->
                    UVSConfiguration(UVSEnvironment.PROD, xTransactionId = "")
                else ->
                    // Default environment
                    UVSConfiguration(UVSEnvironment.PREPROD, xTransactionId = "")
            }

        // by lazy caches this result, so all three component providers receive the same manager
        // instance.
        UserVehicleStepsFactory.create(context, configuration = uvsConfiguration)
    }

    internal val servicesProvider: IComponentProvider by lazy { ServicesProvider(uvsManager) }

    internal val stepsProvider: IComponentProvider by lazy { StepsProvider(uvsManager) }

    internal val stepProvider: IComponentProvider by lazy { StepProvider(uvsManager) }

    /**
     * Any command name other than the three subscription names throws ApiNotSupported instead of
     * returning a provider.
     */
    @Throws(PIMSError.ApiNotSupported::class)
    override fun getProvider(name: CommandName): IComponentProvider {
        verbose("getProvider", "name: ${name.name}")

        return when (name) {
            CommandName.Subscription.Services -> servicesProvider
            CommandName.Subscription.Steps -> stepsProvider
            CommandName.Subscription.Step -> stepProvider
            else -> throw PIMSError.ApiNotSupported("api")
        }
    }
}
