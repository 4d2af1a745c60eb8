/*
 * Looks up connected services and contracts from an integer service code, refreshes
 * device-activation steps and reads enrolment state from them, and finds the user's REMOTELEV
 * contract. Codes 1 to 6 map to the same services in the lookup by VIN and in the contract lookup,
 * and any other code gives null. Step refreshes go through a repository callback, and both
 * successes and failures are passed to the caller's function as one UpdateStepsResult.
 */
package com.base.domain.usecases

import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.toMym
import com.base.domain.entities.toMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractDetailRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.SettingsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContractDetailUseCase(
    private val carRepository: CarRepository,
    private val settingsRepository: SettingsRepository,
    private val contractRepository: ContractRepository,
    private val contractDetailRepository: ContractDetailRepository,
    private val contractUseCase: ContractUseCase,
) {

    /**
     * Inside run, this is the selected car's VIN, read before the code is checked. For example,
     * code 4 looks up "navcozar" with that VIN. Any known code throws NullPointerException when no
     * VIN is returned.
     */
    suspend fun getServiceByIDAndVIN(serviceType: Int?) = carRepository.getSelectedCarVin().run {
        when(serviceType) {
            1 -> settingsRepository.getServiceByIDAndVIN("navco", this!!)
            2 -> settingsRepository.getServiceByIDAndVIN("zar", this!!)
            3 -> settingsRepository.getServiceByIDAndVIN("tmts", this!!)
            4 -> settingsRepository.getServiceByIDAndVIN("navcozar", this!!)
            6 -> settingsRepository.getServiceByIDAndVIN("dimbo", this!!)
            5 -> settingsRepository.getServiceByIDAndVIN("remotelev_", this!!)
            else -> null
        }
    }

    //-----------------------------------------------------------------
    //
    // Contract for a connected service
    //
    //-----------------------------------------------------------------
    suspend fun getContractForService(serviceType: Int?) = when(serviceType) {
        // Uses the same code-to-service mapping as the VIN lookup above, so the two must be
        // changed together.
        1 -> contractRepository.getContractForService(ConnectedServiceType.NavCo)
        2 -> contractRepository.getContractForService(ConnectedServiceType.Zar)
        3 -> contractRepository.getContractForService(ConnectedServiceType.tmts)
        4 -> contractRepository.getContractForService(ConnectedServiceType.NavCoZar)
        6 -> contractRepository.getContractForService(ConnectedServiceType.Dimbo)
        5 -> contractRepository.getContractForService(ConnectedServiceType.RLev)
        else -> null
    }


    //-----------------------------------------------------------------
    //
    // Device Activation Steps
    //
    //-----------------------------------------------------------------

    fun getSteps() = contractDetailRepository.getSteps()

    /**
     * Success and failure both reach callbackViewModel. A failure carries null steps, with a
     * missing error code turned into 0 and a missing label into an empty string.
     */
    fun updateSteps(callbackViewModel: (UpdateStepsResult) -> Unit) {
        // Contract type is hardcoded as REMOTELEV
        contractDetailRepository.updateSteps(
            "REMOTELEV",
            false,
            object: CallBackListener<ResultEvent<StepsMYM>> {
                // Called with a ResultEvent, which may itself be a Failure and is handled like
                // onError.
                override fun invoke(result: ResultEvent<StepsMYM>) {
                    when (result) {
                        is ResultEvent.Success -> callbackViewModel(UpdateStepsResult(steps = result.value))
                        is ResultEvent.Failure -> callbackViewModel(
                            UpdateStepsResult(
                                steps = null,
                                errorCode = result.errorCode ?: 0,
                                errorMessage = result.errorLabel ?: ""
                            )
                        )
                    }
                }

                override fun onError(error: Failure) {
                    callbackViewModel(UpdateStepsResult(steps = null, errorCode = error.errorCode ?: 0, errorMessage = error.errorLabel ?: ""))
                }
            }
        )
    }

    /**
     * Gives false when steps is null or there is no next to-do step, because null never equals
     * DEVICE_ACTIVATION.
     */
    fun isEnrolement(steps: StepsMYM?) = steps?.toMMX()?.getNextToDoStep()?.toMym()?.name == StepMYM.NameMYM.DEVICE_ACTIVATION

    /**
     * Gives 0 when steps or its to-do list is null.
     */
    fun getStepsToDo(steps: StepsMYM?) = steps?.toMMX()?.getToDoSteps()?.size ?: 0

    /**
     * Reads contracts with arguments 1 and false off the main thread. A non-Success result or an
     * empty list ends with null.
     */
    suspend fun getRlevContract() = withContext(Dispatchers.Default) {
        (contractUseCase.getContracts(1, false) as? ResultEvent.Success<List<UserContractMergeBO>>)?.value?.ifEmpty { null }?.forEach { userContractBO ->
            if (userContractBO.type == "REMOTELEV")
                // Returns at the first REMOTELEV contract, so any later ones are ignored.
                return@withContext userContractBO.toMyM()
        }
        return@withContext null
    }

}
