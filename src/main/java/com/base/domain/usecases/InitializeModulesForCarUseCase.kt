package com.base.domain.usecases

import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ScanMyCarServiceRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.entities.UserCarMYM
import fr.cynenex.scanmycar.model.VehicleLCDV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Class used to initialise some modules for current selected car
 */
class InitializeModulesForCarUseCase constructor(
    private val carRepository: CarRepository,
    private val updateCarProtocolStrategyUseCase: UpdateCarProtocolStrategyUseCase,
    private val tripsProviderRepository: TripsProviderRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val scanMyCarServiceRepository: ScanMyCarServiceRepository,
    private val boUserServiceRepository: BOUserServiceRepository,
    private val initGTMForCarUseCase: InitGTMForCarUseCase,
    private val sendCarInfoSalesForceUseCase: SendCarInfoSalesForceUseCase,
    private val btaCodeSecureUtilsRepository: BTACodeSecureUtilsRepository
) {
    /**
     * Initialise some modules and data
     * Send car info to SalesForce
     * Update protocol strategy
     * Reload the BTA user contract if the car is BTA compatible
     * Refresh trips provider
     * GTM tracking
     * Initialise ScanMyCar
     */
    suspend operator fun invoke() = withContext(Dispatchers.Default) {
        // Without a selected car none of the steps run.
        val car = carRepository.getSelectedCar() ?: return@withContext

        // SalesForce sync and protocol strategy update run before the BTA, trips, GTM and
        // ScanMyCar steps, in this fixed order.
        sendCarInfoSalesForceUseCase.invoke()

        updateCarProtocolStrategyUseCase.invoke()

        //if Car has BTA
        if (car.isBTACompatible() && !btaCodeSecureUtilsRepository.isCodeSecureNeededOrInvalid()) {
            //Reload BTA user contract
            boUserServiceRepository.reloadUserContractBTA(null)
        }

        // Runs regardless of BTA compatibility.
        tripsProviderRepository.refreshProvider()

        //GTM tracking
        initGTMForCarUseCase.invoke()

        // Runs last and switches to the main dispatcher for the ScanMyCar calls.
        initializeScanMyCar(car)

    }

    /**
     * Initialised ScanMyCar module if enable
     */
    suspend fun initializeScanMyCar(car: UserCarMYM) = withContext(Dispatchers.Main) {
        // ScanMyCar is initialised only when enabled in shared preferences.
        if (sharedPreferenceRepository.isScanMyCarEnable) {
            scanMyCarServiceRepository.initScanMyCar()
            // addVehicle is attempted only when isVehicleAdded() returns true.
            if (scanMyCarServiceRepository.isVehicleAdded) {
                // Cars with null or empty attributes yield no VehicleLCDV and are skipped.
                getVehicleLCDVDetails(car)?.let {
                    scanMyCarServiceRepository.addVehicle(it)
                }
            }
        }
    }

    /**
     * Get VehicleLCDV obj from car details
     */
    private fun getVehicleLCDVDetails(car: UserCarMYM): VehicleLCDV? {
        // Null signals that the car lacks attributes to build the details from.
        return if (car.attributes.isNullOrEmpty()) null else VehicleLCDV(
            car.lcdv,
            car.attributes
        )
    }
}
