/*
 * Routes vehicle command names to component providers, building each provider and the car key and
 * navigation managers only on first use through Kotlin lazy delegates. The long-range remote and
 * O2C manager arrive as factory lambdas, so neither is fetched until a sub-provider invokes it.
 * Several sub-providers share instances: the LRR stream provider feeds both signals and events,
 * the O2C stream provider serves clear-data, information and event handling, and one navigation
 * manager backs navigation, privacy, destinations, coordinates and clear-data. getProvider is the
 * single entry point, and any name outside its mapping raises ApiNotSupported.
 */
package com.obreno.pims.core.providers.vehicle

import android.content.Context
import com.obreno.mmx.carKey.CarKeyManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.isLazyInitialized
import com.obreno.pims.core.tools.extensions.verbose

internal class VehicleProvider(context: Context,
                               environment: Environment,
                               huTokenManager: IHUTokenManager,
                               longRangeRemote: () -> LongRangeRemote,
                               longRangeRemoteIsInitialized: () -> Boolean,
                               o2cManager: () -> O2CManager,
                               o2cManagerIsInitialized: () -> Boolean) : BaseProvider() {
    /**
     * Visible to the rest of the module as well as to the sub-providers below; Environment.Prod
     * maps to CarKeyEnvironment.PROD and every other Environment value to PREPROD.
     */
    internal val carKeyManager: CarKeyManager by lazy {
        CarKeyManager(
            context = context,
            environment = when (environment) {
                Environment.Prod -> CarKeyEnvironment.PROD
                else -> CarKeyEnvironment.PREPROD
            }
        ) }

    /**
     * A property reference is passed instead of the manager itself, so building CarKeyProvider
     * does not by itself create the CarKeyManager.
     */
    private val carKeyProvider: IComponentProvider by lazy { CarKeyProvider(::carKeyManager) }
    /**
     * Lazy bodies run only on first access, so using mMXCEANavigationManager, which is declared
     * further down, is fine here; o2cStreamProvider is handed over as a property reference and is
     * not created at this point.
     */
    private val clearDataProvider: IComponentProvider by lazy { ClearDataProvider(huTokenManager, o2cManager, mMXCEANavigationManager, ::o2cStreamProvider) }
    private val informationsProvider: IComponentProvider by lazy { InformationsProvider(longRangeRemote, o2cManager, o2cStreamProvider) }
    private val commandProvider: IComponentProvider by lazy { CommandProvider(longRangeRemote) }
    /**
     * The command provider is reached through a lambda, so it is created only when the stream
     * provider invokes that lambda, not when the stream provider is built.
     */
    private val lrrStreamProvider: IComponentProvider by lazy { LRRStreamProvider(longRangeRemote, { commandProvider as CommandProvider }) }
    private val o2cStreamProvider: IComponentProvider by lazy { O2CStreamProvider(o2cManager) }
    private val signalProvider: IComponentProvider by lazy { SignalProvider(lrrStreamProvider as LRRStreamProvider) }
    private val deviceProvider: IComponentProvider by lazy { VehicleDeviceProvider(context) }
    private val navigationProvider: IComponentProvider by lazy { NavigationProvider(mMXCEANavigationManager) }
    private val eventProvider: IComponentProvider by lazy { EventProvider(lrrStreamProvider as LRRStreamProvider, o2cStreamProvider, navigationProvider) }
    private val vinProvider: IComponentProvider by lazy { VinProvider(longRangeRemote, o2cManager) }
    /**
     * The car key check is wrapped in a lambda so it is evaluated each time ServicesProvider calls
     * it rather than once when this provider is built.
     */
    private val servicesProvider: IComponentProvider by lazy { ServicesProvider(o2cManager, o2cManagerIsInitialized, { ::carKeyManager.isLazyInitialized() }, longRangeRemoteIsInitialized) }
    private val mMXCEANavigationManager: MMXCEANavigationManager by lazy {
        MMXCEANavigationManager(
            context = context,
            environment = when (environment) {
                // Same mapping as for the car key manager: only Environment.Prod selects PROD,
                // everything else PREPROD.
                Environment.Prod -> MMXCEANavigationEnvironment.PROD
                else -> MMXCEANavigationEnvironment.PREPROD
            }
        )
    }
    private val privacyProvider: IComponentProvider by lazy { PrivacyProvider(mMXCEANavigationManager) }
    private val destinationsProvider: IComponentProvider by lazy { DestinationsProvider(mMXCEANavigationManager) }
    private val coordinateProvider: IComponentProvider by lazy { CoordinateProvider(mMXCEANavigationManager) }
    private val serviceProvider: IComponentProvider by lazy { ServiceProvider(context) }
    private val timeoutProvider: IComponentProvider by lazy { TimeoutProvider(o2cManager) }

    @Throws(PIMSError.ApiNotSupported::class)
    override fun getProvider(name: CommandName): IComponentProvider {
        verbose("getProvider", "name: ${name.name}")
        // Each branch returns the same cached instance on every call, because a lazy value is
        // computed once and then reused.
        return when (name) {
            CommandName.Vehicle.Vin -> vinProvider
            CommandName.Vehicle.CarKey -> carKeyProvider
            CommandName.Vehicle.ClearData -> clearDataProvider
            CommandName.Vehicle.Informations -> informationsProvider
            CommandName.Vehicle.Command -> commandProvider
            CommandName.Vehicle.Signal -> signalProvider
            CommandName.Vehicle.Event -> eventProvider
            CommandName.Vehicle.Privacy -> privacyProvider
            CommandName.Vehicle.Destinations -> destinationsProvider
            CommandName.Vehicle.Coordinate -> coordinateProvider
            CommandName.Vehicle.Timeout -> timeoutProvider
            CommandName.Vehicle.Services -> servicesProvider
            CommandName.Vehicle.Service -> serviceProvider
            CommandName.Vehicle.Device -> deviceProvider
            else -> throw PIMSError.ApiNotSupported("api")
        }
    }

}
