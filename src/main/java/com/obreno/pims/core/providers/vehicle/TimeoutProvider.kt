/*
 * Applies up to three timeout settings from a command to the O2CManager that the constructor
 * lambda supplies. set checks the "scan", "looseConnection" and "changeStatus" parameters through
 * checkParamsAsLong, which returns a value/error pair instead of throwing. It then passes each
 * valid value to its own setter and answers with an empty success payload. Any one key may be
 * absent, but not all three at once.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

/**
 * The manager comes through a lambda, so each setter call below invokes it again rather than
 * holding one instance.
 */
class TimeoutProvider(private val o2cManager: () -> O2CManager) : BaseComponentProvider() {


    override suspend fun set(command: Command): Command {

        verbose(this, "set", "command: ${command.serialize()}")

        val (scanTimeout, scanError) = checkParamsAsLong(command, "scan")
        val (looseConnection, looseConnectionError) = checkParamsAsLong(command, "looseConnection")
        val (changeStatus, changeStatusError) = checkParamsAsLong(command, "changeStatus")

        // Invalid values win over missing ones and are reported in key order. A missing key on its
        // own is tolerated: its value comes back null and its setter is skipped. For example,
        // {"scan": 5000, "changeStatus": 0} fails on changeStatus even though looseConnection is
        // absent.
        if (scanError is PIMSError.InvalidParams) {
            return asFailure(command, scanError)
        } else if (looseConnectionError is PIMSError.InvalidParams) {
            return asFailure(command, looseConnectionError)
        } else if (changeStatusError is PIMSError.InvalidParams) {
            return asFailure(command, changeStatusError)
        } else if (scanError is PIMSError.MissingParams &&
            looseConnectionError is PIMSError.MissingParams &&
            changeStatusError is PIMSError.MissingParams
        ) {
            // The call fails only when all three keys are absent, and it reports the scan key's
            // error.
            return asFailure(command, scanError)
        }

        // The setters run only after all checks pass, so a rejected command changes no timeout.
        scanTimeout?.let {
            o2cManager().setScanTimeout(it)
        }

        looseConnection?.let {
            o2cManager().setLooseConnectionTimeout(it)
        }

        changeStatus?.let {
            o2cManager().setChangeStatusDelay(it)
        }

        return asSuccess(command, emptyMap())
    }


    /**
     * Check params and return value as Long
     *
     * @param command Command
     * @param key String
     * @return Pair<Long?, PIMSError?> Pair of Long and PIMSError
     *
     */

    internal fun checkParamsAsLong(command: Command, key: String): Pair<Long?, PIMSError?> {
        // The first phase returns (null, error). A missing parameter map, an empty map or an
        // absent key gives MissingParams, and a non-null value that is not a Number gives
        // InvalidParams. A fractional Number is truncated by toLong, so 2.9 becomes 2.
        var value: Long? = null
        try {
            value = (command.parameters ?: throw PIMSError.MissingParams(key))
                .let {
                    if (it.isEmpty()) throw PIMSError.MissingParams(key)
                    else {
                        if (!it.containsKey(key)) throw PIMSError.MissingParams(key)

                        if (it[key] != null && it[key] !is Number) throw PIMSError.InvalidParams(key)
                        if (it[key] is String && (it[key] as String).isBlank()) throw PIMSError.MissingParams(key)
                        if (it[key] != null && it[key] !is Number) throw PIMSError.MissingParams(key)

                        (it[key] as? Number)?.toLong()
                    }
                }
        } catch (e1: PIMSError) {
            return Pair(null, e1)
        }

        // The second phase rejects an explicit null, or a value of zero or below, with
        // InvalidParams. A non-positive value is still returned beside the error, so -1 gives (-1,
        // InvalidParams), while 1500 gives (1500, null).
        return try {
            value?.let {
                if (it <= 0) throw PIMSError.InvalidParams(key)
                Pair(it, null)
            } ?: throw PIMSError.InvalidParams(key)
        } catch (e2: PIMSError) {
            Pair(value, e2)
        }
    }

}
