/*
 * Checks whether the vehicle with a given VIN has verified car keys and reports the outcome
 * through a callback. execute first asks the token provider for a CVS token; on success, fetchApi
 * launches a coroutine in the shared scope to call the check endpoint. A failure at either step
 * goes straight to callback.onFailure. A successful response is reduced to one title, chosen by
 * status priority and then by recency, and the callback receives the verification flag, the status
 * and the parsed max reactivation date.
 */
package com.obreno.mmx.carKey.interactors

import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.api.model.CarTitle
import com.obreno.mmx.carKey.api.model.CheckCarKeyResponse
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.carKey.network.result.ApiResult
import com.obreno.mmx.carKey.network.result.TokenResult
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.toCVSStatus
import com.obreno.mmx.carKey.utils.extensions.toMaxReactivationDate
import com.obreno.mmx.carKey.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CheckCarKeyInteractor(private val api: HttpManager, private val scope: CoroutineScope, private val tokenProvider: CVSProvider) : BaseInteractor() {

    fun execute(vin: String, xTransactionId: String, callback: CheckCarKeyCallback) {
        verbose("execute", "vin: $vin, xTransactionId: $xTransactionId")

        tokenProvider.getCVSToken {
            debug("execute::result", it.toString())
            when (it) {
                is TokenResult.Success -> fetchApi(it.token, vin, xTransactionId, callback)
                is TokenResult.Failed -> callback.onFailure(it.error)
            }
        }
    }

    private fun fetchApi(token: String, vin: String, xTransactionId: String, callback: CheckCarKeyCallback) {
        verbose("fetchApi", "vin: $vin, xTransactionId: $xTransactionId")

        // The request runs in the injected scope, so cancelling that scope cancels it; the Main
        // dispatcher makes the response handling and the callbacks run on the main thread.
        scope.launch(Dispatchers.Main) {
            val result = api.checkCarKeyForVin(token, vin, xTransactionId)
            debug("CheckCarKeyInteractor", "result: $result")
            when (result) {
                is ApiResult.Success -> handleCheckCarKeyResponse(result.response, callback)
                is ApiResult.Failure -> callback.onFailure(result.error)
            }
        }
    }

    // Most recently updated title with the given status, or null if none has it
    private fun latestWith(titles: Iterable<CarTitle>, status: CVSStatus): CarTitle? =
        titles
            .filter { it.cvsStatus?.toCVSStatus() == status }
            .maxWithOrNull(compareBy<CarTitle> { it.carKeysLastUpdate?.toMaxReactivationDate() })

    private fun handleCheckCarKeyResponse(response: CheckCarKeyResponse, callback: CheckCarKeyCallback) {
        val titles = response.carTitle
        // A null or empty title list counts as unverified with status UNKNOWN and no date, so the
        // selection below never sees an empty list.
        if (titles.isNullOrEmpty()) {
            debug("handleCheckCarKeySuccess", "isCarKeysVerified=false, cvsStatus=UNKNOWN, maxReactivationDate=null")
            callback.onSuccess(false, CVSStatus.UNKNOWN, null)
            return
        }

        // Select most relevant CarTitle object according to CVSStatus
        var cvsTitle: CarTitle?
        val isCarKeysVerified: Boolean
        val cvsStatus: CVSStatus
        // Status priority beats recency: with a SUSPENDED title updated yesterday and an ACTIVE
        // one updated last year, the ACTIVE one wins. The also block stores the match in cvsTitle
        // so this branch can read it. Within one status, titles with no carKeysLastUpdate sort
        // below any dated one.
        if (latestWith(titles, CVSStatus.ACTIVE).also { cvsTitle = it } != null) {
            // Only an ACTIVE title can report verified keys, and a missing carKeysVerified counts
            // as false.
            isCarKeysVerified = cvsTitle?.carKeysVerified ?: false
            cvsStatus = CVSStatus.ACTIVE
        } else if (latestWith(titles, CVSStatus.SUSPENDED).also { cvsTitle = it } != null) {
            isCarKeysVerified = false
            cvsStatus = CVSStatus.SUSPENDED
        } else {
            // This branch also catches titles whose status is none of the three. In that case
            // cvsTitle is null while the reported status is still DISABLED.
            cvsTitle = latestWith(titles, CVSStatus.DISABLED)
            isCarKeysVerified = false
            cvsStatus = CVSStatus.DISABLED
        }

        debug("handleCheckCarKeySuccess", "isCarKeysVerified=$isCarKeysVerified, " +
            "cvsStatus=$cvsStatus, maxReactivationDate=${cvsTitle?.maxReactivationDate}")
        // The date is null when no title was selected or the selected title has no
        // maxReactivationDate.
        callback.onSuccess(isCarKeysVerified, cvsStatus, cvsTitle?.maxReactivationDate?.toMaxReactivationDate())

    }
}
