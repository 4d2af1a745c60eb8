/*
 * Routes each Command to one of four providers, chosen by the subtype of its name, after logging
 * the serialized command. The providers and the SDK objects behind them are built lazily from the
 * constructor's context and config, so nothing exists until a command or config update first needs
 * it. The long-range remote reaches providers only through lambdas, so it is created only when a
 * provider invokes one. The constructor's updateConfig callback goes unchanged to the SDK
 * provider.
 */
package com.obreno.pims.core.managers

import android.content.Context
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.o2c.enums.O2CLogLevel
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.o2c.manager.O2CManagerFactory
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.config.LogLevel
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.authentication.AuthenticationProvider
import com.obreno.pims.core.providers.base.IProvider
import com.obreno.pims.core.providers.sdk.SDKProvider
import com.obreno.pims.core.providers.subscriptions.SubscriptionProvider
import com.obreno.pims.core.providers.vehicle.VehicleProvider
import com.obreno.pims.core.tools.extensions.isLazyInitialized
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow

internal class CommandManager(context: Context,
                              pimsConfig: PIMSConfig,
                              updateConfig: (PIMSConfig) -> Unit
) : ICommandManager {

    internal val huTokenManager: IHUTokenManager by lazy {
        HUTokenManager(context)
    }

    /**
     * configure runs once, inside the lazy block on first access, so every later reader gets an
     * instance already set up with the context and mapped environment.
     */
    internal val longRangeRemote: LongRangeRemote by lazy {
        LongRangeRemote.getInstance().apply {
            // This when has no else, so a new PIMS Environment value fails compilation here until
            // it is mapped; for example, PreProd maps to PREPROD.
            val environment = when (pimsConfig.environment) {
                Environment.PreProd -> com.obreno.mmx.longrangeremote.enums.Environment.PREPROD
                Environment.Prod -> com.obreno.mmx.longrangeremote.enums.Environment.PROD
            }
            configure(context, environment)
        }
    }

    private val o2cManager: O2CManager by lazy {
        O2CManagerFactory.create(context, null)
    }

    internal val authenticationProvider: IProvider by lazy {
        // huTokenManager is read directly, so creating this provider also creates the token
        // manager, while longRangeRemote stays deferred behind the lambda.
        AuthenticationProvider(context, pimsConfig, huTokenManager, { longRangeRemote })
    }

    private val vehicleProvider: IProvider by lazy {
        with(context) {
            // The remote and the O2C manager are passed as lambdas, and their checks as property
            // references, so creating this provider reads neither lazy value.
            VehicleProvider(
                context = this,
                environment = pimsConfig.environment,
                huTokenManager = huTokenManager,
                longRangeRemote = { longRangeRemote },
                longRangeRemoteIsInitialized = { ::longRangeRemote.isLazyInitialized() },
                o2cManager = { o2cManager },
                o2cManagerIsInitialized = { ::o2cManager.isLazyInitialized() }
            )
        }
    }

    private val subscriptionProvider: IProvider by lazy {
        SubscriptionProvider(context = context, environment = pimsConfig.environment)
    }

    private val sdkProvider: IProvider by lazy {
        SDKProvider(updateConfig = updateConfig)
    }

    @Throws(PIMSError.InvalidParams::class)
    override suspend fun get(command: Command): Command {
        // The message string, including serialize(), is built before verbose is called, so
        // serialization runs on every call.
        verbose("get", "command : ${command.serialize()}")
        return getProvider(command.name).get(command)
    }

    @Throws(PIMSError.InvalidParams::class)
    override suspend fun set(command: Command): Command {
        verbose("set", "command : ${command.serialize()}")
        return getProvider(command.name).set(command)
    }

    @Throws(PIMSError.InvalidParams::class)
    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose("subscribe", "command : ${command.serialize()}")
        return getProvider(command.name).subscribe(command)
    }

    @Throws(PIMSError.InvalidParams::class)
    override suspend fun unsubscribe(command: Command): Command {
        verbose("unsubscribe", "command : ${command.serialize()}")
        return getProvider(command.name).unsubscribe(command)
    }

    //region Interface
    internal fun updateConfig(old: PIMSConfig?, config: PIMSConfig?) {
        // A null config, or one equal to the old one, changes nothing; otherwise reading
        // o2cManager below creates it if it does not exist yet.
        if (config == null || config == old) return

        // Only High raises O2C logging to FULL; Medium, Low or None all fall back to DEFAULT.
        when (config.logLevel) {
            LogLevel.High -> {
                o2cManager.configureLogLevel(
                    O2CLogLevel.FULL
                )
            }
            else -> {
                o2cManager.configureLogLevel(
                    O2CLogLevel.DEFAULT
                )
            }
        }
    }
    //endregion

    //region Internal
    @Throws(PIMSError.ApiNotSupported::class)
    internal fun getProvider(name: CommandName): IProvider {
        verbose("getProvider", "name : ${name.name}")

        // The first match of a branch creates that provider; any other name throws ApiNotSupported
        // out of get, set, subscribe or unsubscribe.
        return when (name) {
            is CommandName.Vehicle -> vehicleProvider
            is CommandName.Authentication -> authenticationProvider
            is CommandName.Subscription -> subscriptionProvider
            is CommandName.SDK -> sdkProvider
            else -> throw PIMSError.ApiNotSupported("api")
        }
    }
    //endregion
}
