/*
 * Builds one flat list of merged contract records for a vehicle from the contract repository's
 * grouped response, and looks up connected-service settings by service number. getContracts reads
 * the user's email and a VIN, converts each category's entries with toUserContractMergeBO, and
 * tags each record with its category. It can then replace the stored contracts for that VIN with
 * the new list. Repository failures are returned as failures and nothing is stored.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.ResultEvent.Failure
import com.base.domain.entities.ResultEvent.Success
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.UserRepository
import com.base.framework.network.AbstractErrorEvent
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.bouser.mym.bo.UserContractMergeBO

class ContractUseCase (private val carRepository: CarRepository, private val settingsRepository: SettingsRepository, private val contractRepository: ContractRepository, private val userRepository: UserRepository) {

	// Maps the numeric service type to the service key used by the settings repository
	suspend fun getServiceByIDAndVIN(serviceType: Int?): ServicesConnectedBO? {
		val vin = carRepository.getSelectedCarVin()
		// A null serviceType becomes -1 and returns null, as does any number outside 1 to 6. The
		// selected VIN is still read first in that case; for example, 4 looks up "navcozar" for
		// the selected car.
		return when (serviceType ?: -1) {
			1 -> settingsRepository.getServiceByIDAndVIN("navco", vin!!)
			2 -> settingsRepository.getServiceByIDAndVIN("zar", vin!!)
			3 -> settingsRepository.getServiceByIDAndVIN("tmts", vin!!)
			4 -> settingsRepository.getServiceByIDAndVIN("navcozar", vin!!)
			5 -> settingsRepository.getServiceByIDAndVIN("remotelev_", vin!!)
			6 -> settingsRepository.getServiceByIDAndVIN("dimbo", vin!!)
			else -> null
		}
	}

	suspend fun getContracts(refreshSamsCache: Int = 1, isContractDBUpdate: Boolean = true, selectedVin: String = ""): ResultEvent<List<UserContractMergeBO>> {

        val email = userRepository.getUserEmail()
        // An empty selectedVin (the default) means the currently selected car's VIN is used.
        val vin =
            if (selectedVin.isEmpty())
                carRepository.getSelectedCarVin()
        else
            selectedVin


		val resultEvent = contractRepository.getUserContracts(vin!!, refreshSamsCache)
		return when (resultEvent) {

			is Failure -> {
				// The error code and label are copied into a new Failure, and the stored contracts
				// are left untouched.
				return Failure(resultEvent.errorCode, resultEvent.errorLabel)
			}

			is Success -> {

				// A success with no payload is reported as an unexpected error.
				val contractV2 = resultEvent.value ?:
				return Failure(AbstractErrorEvent.ERROR_UNEXPECTED)


				// Records are appended category by category (bta, services, nac, club, flexiLease,
				// remoteLev, tmts), so the returned and stored order follows that sequence.
				val myContractList: MutableList<UserContractMergeBO> = mutableListOf()

				if (!contractV2.bta.isNullOrEmpty()) {
					contractV2.bta?.forEach { contract ->
						if (contract != null) {
							// bta entries that are null or have a null or empty code are dropped
							// before conversion.
							if (!contract.code.isNullOrEmpty()) {
								val userContractMergeBO: UserContractMergeBO? = contract.toUserContractMergeBO(vin!!, email)
								userContractMergeBO?.apply {
									type = "bta"
									myContractList.add(this)
								}
							}
						}
					}
				}

				if (!contractV2.services.isNullOrEmpty()) {
					contractV2.services?.forEach { services ->
						val userContractMergeBO: UserContractMergeBO? = services?.toUserContractMergeBO(vin!!, email)

						userContractMergeBO?.apply {
							type = "services"
							myContractList.add(this)
						}
					}
				}

				if (!contractV2.nac.isNullOrEmpty()) {
					contractV2.nac?.forEach { contractNacServicesItem ->
						val contract: UserContractMergeBO? = contractNacServicesItem?.toUserContractMergeBO(vin!!, email)
						contract?.apply {
							// NAC records take each item's own type string instead of a fixed tag.
							// For "DIMBO" items, a second conversion is tagged and added in place
							// of the first one.
							if (contractNacServicesItem?.type == "DIMBO") {
								contractNacServicesItem.toUserContractMergeBO(vin!!, email)?.apply {
									type = contractNacServicesItem.type
									myContractList.add(this)
								}
							} else {
								type = contractNacServicesItem?.type //Add the NAC Type instead of the Type of Services Object
								myContractList.add(this)
							}
						}
					}
				}


				if (!contractV2.club.isNullOrEmpty()) {
					contractV2.club?.forEach { clubItem ->
						val userContractMergeBO: UserContractMergeBO? = clubItem?.toUserContractMergeBO(vin!!, email)
						userContractMergeBO?.apply {
							type = "club"
							myContractList.add(this)
						}
					}
				}


				if (!contractV2.flexiLease.isNullOrEmpty()) {
					contractV2.flexiLease?.forEach { flexiLease ->
						val userContractMergeBO: UserContractMergeBO? = flexiLease?.toUserContractMergeBO(vin!!, email)
						userContractMergeBO?.apply {
							type = "MOBILITY_PASS_V1"
							myContractList.add(this)
						}
					}
				}


				if (!contractV2.remoteLev.isNullOrEmpty()) {
					contractV2.remoteLev?.forEach { lev ->
						if (lev != null && lev.status != 0) {
							val userContractMergeBO: UserContractMergeBO? = lev.toUserContractMergeBO(vin!!, email)
							userContractMergeBO?.apply {
								type = "REMOTELEV"
								associationID = lev.associationId
								listFDS = lev.fds
								myContractList.add(this)
							}
						}
					}
				}

				if (!contractV2.tmts.isNullOrEmpty()) {
					contractV2.tmts?.forEach { tmts ->
						val userContractMergeBO: UserContractMergeBO? = tmts?.toUserContractMergeBO(vin!!, email)
						userContractMergeBO?.apply {
							type = "TMTS"
							myContractList.add(this)
						}
					}
				}

				// Deleting before inserting makes the stored set for this user and VIN match this
				// response exactly; an empty list still clears it.
				if(isContractDBUpdate) {
                    contractRepository.deleteByUserAndVIN(vin = vin!!)
                    contractRepository.insertOrUpdate(myContractList)
				}


				return Success(myContractList)

			}
		}
	}

}
