/*
 * Builds an incident report from the stored user profile, the saved culture settings and the
 * submitted form values, sends it through the customer service repository and reports the outcome
 * to the caller through callbackViewModel. Each user field falls back to an empty string when the
 * user or that field is null. A phone number is attached only when contactFrom differs from
 * "c1st". A Success result carries the returned IncidentMYM with state SUCCESS, while a Failure
 * result and onError both deliver a null payload with state FAILURE.
 */
package com.base.domain.usecases

import com.base.domain.entities.EIncidentState
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.IncidentResult
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.CustomerServiceRepository
import com.base.domain.repository.PhoneNumberUtilRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData

/**
 * Class used to call some methods for createLogIncident domain
 */
class IncidentUseCase constructor(
    private val userRepository: UserRepository,
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val customerServiceRepository: CustomerServiceRepository,
    private val phoneNumberUtilRepository: PhoneNumberUtilRepository
) {
    /**
     * Log an incident after user fill form and press send button
     */
    fun createLogIncident(
        vin: String,
        title: String,
        comment: String,
        isOpt1: Boolean,
        isOpt2: Boolean,
        country: String,
        callbackViewModel: ((IncidentResult) -> Unit)
    ) {

        //get user
        val user = userRepository.getUserData()
        var id = ""

        //check if user got Cpf or Rut
        user?.miscData?.get(EnumUserMiscData.USR_CPF.name).orEmpty()
            .also { id = it }
        // RUT is tried only when CPF is empty. A missing value leaves the id empty.
        if (id == "") id = user?.miscData?.get(EnumUserMiscData.USR_RUT.name).orEmpty()

        // The country parameter is used only here, to look up the dialling prefix that is later
        // placed in front of the user's phone number.
        val countryISOCode =
            phoneNumberUtilRepository.getCountryCodeForRegion(country)
        //Get data
        val preName = user?.firstName ?: ""
        // Here lastName is used as the name, and firstName above as preName.
        val name = user?.lastName ?: ""
        val postalCode = user?.zipCode ?: ""
        val city = user?.city ?: ""
        val email = user?.email ?: ""
        // The accountId is sent as the psaBucUid of the report.
        val psaBucUid = user?.accountId ?: ""

        //get language && country
        val userLanguage = cultureConfigurationRepository.getSavedCulture()
        // From this line on, country names the site code, which shadows the country parameter, so
        // the model receives the site code and not the form value.
        val country = cultureConfigurationRepository.getSiteCode()

        //Create logIncidentModel to send
        val logIncidentModel = LogIncidentMYM(
            preName,
            name,
            null,
            postalCode,
            city,
            email,
            psaBucUid,
            userLanguage,
            country,
            id,
            vin,
            title,
            comment,
            isOpt1,
            isOpt2
        )

        //Check if access with PSA ID
        if (sharedPreferenceRepository.contactFrom != "c1st") {
            // The prefix and the number are joined with no separator, so a code of 33 and a phone
            // of 612345678 give "+33612345678".
            logIncidentModel.phone = "+$countryISOCode${user?.phone}"
        }
        //Log Incident
        customerServiceRepository.createLogIncident(logIncidentModel, object : CallBackListener<ResultEvent<IncidentMYM>> {
            // Every result the repository delivers through this listener becomes exactly one
            // callbackViewModel call.
            override fun invoke(result: ResultEvent<IncidentMYM>) {
                // The Success value is cast to IncidentMYM, so a Success that carries any other
                // type would throw here instead of reporting a failure.
                when (result) {
                    is ResultEvent.Success<*> -> callbackViewModel(
                        IncidentResult(
                            result.value as IncidentMYM,
                            EIncidentState.SUCCESS
                        )
                    )
                    is ResultEvent.Failure -> callbackViewModel(
                        IncidentResult(
                            null,
                            EIncidentState.FAILURE
                        )
                    )
                }
            }

            // Errors delivered here are reported to the view model as a failure.
            override fun onError(error: Failure) {
                callbackViewModel(
                    IncidentResult(
                        null,
                        EIncidentState.FAILURE
                    )
                )
            }
        })
    }

}
