/*
 * Implements IHUTokenManager by checking arguments and preconditions first and reporting any
 * failure to the callback before returning. Only requests that pass are handed to an interactor
 * from the factory, and the interactor's Success or Failed result is mapped onto the matching
 * callback method. A null callback ends the call after only a log line, so the caller hears
 * nothing. RCZ fetches and RCZ removal through removeRCZToken first require the key store's RCZ
 * precondition; CEA requests and the other removals do not. All removals go through the shared
 * CacheManager.
 */
package com.obreno.mmx.hutokenmanager.manager

import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.InteractorFactory
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.KeyStoreWrapper
import com.obreno.mmx.hutokenmanager.utils.VINHelper
import com.obreno.mmx.hutokenmanager.utils.extensions.toJson
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import com.obreno.mmx.hutokenmanager.utils.extensions.warning

internal class HUTokenImpl(
		private val interactorFactory: InteractorFactory,
		private val keyStore: KeyStoreWrapper,
		private val cache: CacheManager
) : IHUTokenManager {

	/**
	 * Checks run in this order: callback, vin null, vin blank, VIN format, then key precondition.
	 * The first failure decides the error, so a null vin reports MissingParams, never
	 * InvalidParams.
	 */
	override fun getRCZToken(vin: String?, callback: RCZTokenCallback?) {
		verbose("getRCZToken", "vin: $vin")

		if (callback == null) {
			warning("getRCZToken", "callback is null")
			return
		}

		if (vin == null) {
			warning("getRCZToken", "vin is null")
			callback.onRCZTokenError(HUTError.MissingParams("Vin"))
			return
		}

		if (vin.isBlank()) {
			warning("getRCZToken", "vin is blank")
			callback.onRCZTokenError(HUTError.MissingParams("Vin"))
			return
		}

		if (!VINHelper.isValidVin(vin)) {
			warning("getCEAYesToken", "vin is invalid")
			callback.onRCZTokenError(HUTError.InvalidParams("Vin"))
			return
		}

		if (!keyStore.isRCZPrecondition()) {
			val keyNotCreatedError = HUTError.Unknown("Key not created")
			warning("getRCZToken", keyNotCreatedError.toString())
			callback.onRCZTokenError(keyNotCreatedError)
			return
		}

		// This path never forces a refresh, and on success it hands the caller only the access
		// token string.
		interactorFactory.getOrRefreshRCZ().execute(false, callback) {
			when (it) {
				is InteractorResult.Success -> {
					callback.onRCZTokenSuccess(it.response.accessToken)
				}

				is InteractorResult.Failed -> {
					callback.onRCZTokenError(it.error)
				}
			}
		}
	}

	/**
	 * Unlike the vin overload, this one does no VIN checks and lets the caller force a refresh.
	 */
	override fun getRCZToken(forceRefresh: Boolean, callback: RCZTokenCallback?) {
		verbose("getRCZToken", "forceRefresh: $forceRefresh")
		if (callback == null) {
			warning("getRCZToken", "callback is null")
			return
		}

		if (!keyStore.isRCZPrecondition()) {
			val keyNotCreatedError = HUTError.Unknown("Key not created")
			warning("getRCZToken", keyNotCreatedError.toString())
			callback.onRCZTokenError(keyNotCreatedError)
			return
		}

		val interactor = interactorFactory.getOrRefreshRCZ()
		interactor.execute(forceRefresh, callback) {
			when (it) {
				is InteractorResult.Success -> {
					callback.onRCZTokenSuccess(it.response.accessToken)
				}

				is InteractorResult.Failed -> {
					callback.onRCZTokenError(it.error)
				}
			}
		}
	}

	/**
	 * Uin is checked before vehicleData, so when both are missing only the Uin error is reported.
	 * The version is passed through unchecked.
	 */
	override fun getCEAToken(uin: String?, vehicleData: String?, version: Int, callback: CEATokenCallback?) {

		verbose("getCEAYesToken", "vehicleData: $vehicleData")

		if (callback == null) {
			warning("getCEAYesToken", "callback is null")
			return
		}

		if (uin == null) {
			warning("getCEAYesToken", "uin is null")
			callback.onFailure(HUTError.MissingParams("Uin"))
			return
		}

		if (uin.isBlank()) {
			warning("getCEAYesToken", "uin is blank")
			callback.onFailure(HUTError.MissingParams("Uin"))
			return
		}

		if (vehicleData == null) {
			warning("getCEAYesToken", "vehicleData is null")
			callback.onFailure(HUTError.MissingParams("vehicleData"))
			return
		}

		if (vehicleData.isBlank()) {
			warning("getCEAYesToken", "vehicleData is blank")
			callback.onFailure(HUTError.MissingParams("vehicleData"))
			return
		}

		val interactor = interactorFactory.yesToken()
		interactor.execute(uin, vehicleData, version) { result ->
			when (result) {
				is InteractorResult.Success -> {
					// The caller receives the whole response serialized to a JSON string rather
					// than a single token field.
					callback.onSuccess(result.response.toJson())
				}

				is InteractorResult.Failed -> {
					callback.onFailure(result.error)
				}
			}
		}
	}

	/**
	 * When the key precondition fails, this returns false without touching the cache. Otherwise it
	 * returns the cache's own result.
	 */
	override fun removeRCZToken(): Boolean {
		verbose("removeRCZToken")

		if (!keyStore.isRCZPrecondition()) {
			val keyNotCreatedError = HUTError.Unknown("Key not created")
			warning("removeRCZToken", keyNotCreatedError.toString())
			return false
		}

		return cache.removeRCZToken()
	}

	/**
	 * Clears the whole cache for this manager and skips the key precondition check.
	 */
	override fun removeAllTokensForCurrentUser() {
		verbose("removeAllTokensForCurrentUser")

		cache.clearAll()
	}

	/**
	 * Unlike removeRCZToken, this needs no key precondition.
	 */
	override fun removeCEAToken(): Boolean {
		verbose("removeCEAToken")

		return cache.removeCEAToken()
	}

	override fun removeTokens(vin: String?): Boolean {
		// Short-circuit evaluation means a null or blank vin returns false without removing
		// anything. For example, removeTokens(" ") gives false and the cache is untouched. Any
		// non-blank vin is otherwise unused here.
		return !vin.isNullOrBlank() && removeTokens()
	}

	/**
	 * Removes only the RCZ token, with no key precondition check, and leaves the CEA token in
	 * place.
	 */
	override fun removeTokens(): Boolean {
		return cache.removeRCZToken()
	}
}
