/*
 * Persists the auth token and customer id as byte values through StorageHelperImpl, turning them
 * to and from JSON with a shared Gson instance. Tokens found under either legacy key in the
 * BasicTokenCVS shape are converted on read into TokenCVS. The converted token is written under
 * the V2 key, and the legacy key is then deleted. A legacy customer id key is copied forward in
 * the same way. removeData clears all five token and customer id keys.
 */
package com.obreno.mmx.basicauthcvs.storage

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.obreno.mmx.basicauthcvs.api.model.BasicTokenCVS
import com.obreno.mmx.basicauthcvs.api.model.JWTToken
import com.obreno.mmx.basicauthcvs.api.model.Payload
import com.obreno.mmx.basicauthcvs.api.model.TokenCVS
import com.obreno.mmx.basicauthcvs.utils.extensions.decode

/**
 * Manage data caching
 */
class CacheManager(context: Context) {

    private val storage = StorageHelperImpl(context)

    private val gson = Gson()

    companion object {
        // getToken checks the two legacy token keys before CRYPTED_TOKEN_CVS_V2, which holds the
        // current TokenCVS JSON.
        const val OLD_TOKEN_CVS = "TOKENCVS"
        private const val CRYPTED_TOKEN_CVS = "CRYPTED_TOKEN_CVS"
        private const val CRYPTED_TOKEN_CVS_V2 = "CRYPTED_TOKEN_CVS_V2"
        private const val CRYPTED_CUSTOMER_ID = "CRYPTED_CUSTOMER_ID"
        private const val CUSTOMER_ID = "CUSTOMER_ID_CVS"

        const val PREFERENCES_FILE = "BASIC_AUTH_CVS"
        const val OLD_PREFERENCES_FILE = "TOKENCVSPREFS"
    }

    /**
     * Each removal is guarded by isExist, so calling this on empty storage does nothing.
     */
    fun removeData() {
        removeToken()
        removeCustomerID()
    }

    private fun removeToken() {
        if (storage.isExist(CRYPTED_TOKEN_CVS)) {
            storage.remove(CRYPTED_TOKEN_CVS)
        }
        if (storage.isExist(OLD_TOKEN_CVS)) {
            storage.remove(OLD_TOKEN_CVS)
        }
        if (storage.isExist(CRYPTED_TOKEN_CVS_V2)) {
            storage.remove(CRYPTED_TOKEN_CVS_V2)
        }
    }

    private fun removeCustomerID() {
        if (storage.isExist(CRYPTED_CUSTOMER_ID)) {
            storage.remove(CRYPTED_CUSTOMER_ID)
        }
        if (storage.isExist(CUSTOMER_ID)) {
            storage.remove(CUSTOMER_ID)
        }
        if (storage.isExist(CRYPTED_TOKEN_CVS_V2)) {
            storage.remove(CRYPTED_TOKEN_CVS_V2)
        }
    }

    /**
     * Keys are tried in order, so a legacy entry is migrated and overwrites CRYPTED_TOKEN_CVS_V2
     * even when a V2 value already exists. Null means no key exists or the stored JSON failed to
     * parse.
     */
    fun getToken(): TokenCVS? {
        return when {
            storage.isExist(CRYPTED_TOKEN_CVS) -> {
                // old format available and need to be migrate
                val item: ByteArray = storage.getData(CRYPTED_TOKEN_CVS)
                handleMigration(item, CRYPTED_TOKEN_CVS)
            }
            storage.isExist(OLD_TOKEN_CVS) -> {
                // old format available and need to be migrate
                val item: ByteArray = storage.getData(OLD_TOKEN_CVS)
                handleMigration(item, OLD_TOKEN_CVS)
            }
            storage.isExist(CRYPTED_TOKEN_CVS_V2) -> {
                // deserialize new format TokenCVS
                toBasicTokenV2(storage.getData(CRYPTED_TOKEN_CVS_V2))
            }
            else -> {
                null
            }
        }
    }

    /**
     * If the legacy bytes fail to parse, null is returned and oldKey is kept, so the next getToken
     * tries the migration again. On success the legacy key is removed only after the V2 write.
     */
    private fun handleMigration(item: ByteArray, oldKey: String): TokenCVS? {
        // get old format token and migrate to new format
        val basicTokenCVS = toBasicToken(item)
        return if (basicTokenCVS != null) {
            // migration
            val tokenCVS = TokenCVS(
                accessToken = basicTokenCVS.accessToken,
                refreshToken = basicTokenCVS.refreshToken,
                idToken = basicTokenCVS.idToken,
                scope = basicTokenCVS.scope,
                type = basicTokenCVS.tokenType,
                expiresIn = basicTokenCVS.expiresIn,
                creationDate = basicTokenCVS.creationDate.time,
            )
            val data = gson.toJson(tokenCVS, TokenCVS::class.java)
            if (data != null) {
                // save data new format
                storage.setData(CRYPTED_TOKEN_CVS_V2, data.toByteArray())
                // remove old data
                storage.remove(oldKey)
                tokenCVS
            } else {
                null
            }
        } else {
            null
        }
    }

    fun setToken(value: TokenCVS?) {
        // A null value serializes to the JSON text null, which toBasicTokenV2 parses back to null,
        // so setToken(null) makes getToken return null while the V2 key stays present.
        val json = gson.toJson(value, TokenCVS::class.java)
        // save data new format
        storage.setData(CRYPTED_TOKEN_CVS_V2, json.toByteArray())
        // drop leftover old-format tokens so the saved token is the one read back
        if (storage.isExist(CRYPTED_TOKEN_CVS)) {
            storage.remove(CRYPTED_TOKEN_CVS)
        }
        if (storage.isExist(OLD_TOKEN_CVS)) {
            storage.remove(OLD_TOKEN_CVS)
        }
    }

    /**
     * Returns an empty string when neither key exists. A legacy CUSTOMER_ID value is copied into
     * CRYPTED_CUSTOMER_ID and removed before the new key is read back, so later calls take the
     * first branch.
     */
    fun getCustomerId(): String {
        return when {
            storage.isExist(CRYPTED_CUSTOMER_ID) -> {
                // new format customer id
                String(storage.getData(CRYPTED_CUSTOMER_ID))
            }
            storage.isExist(CUSTOMER_ID) -> {
                // old format customer id
                val customerID = String(storage.getData(CUSTOMER_ID))
                saveCustomerID(customerID)
                storage.remove(CUSTOMER_ID)
                String(storage.getData(CRYPTED_CUSTOMER_ID))
            }
            else -> {
                ""
            }
        }
    }

    fun setCustomerId(value: String) {
        // Decodes value and parses it as a Payload, storing only its customerID. Nothing is
        // written when that field is null, and a parse failure is not caught here.
        val payload = Gson().fromJson(value.decode(), Payload::class.java)
        saveCustomerID(payload.customerID)
    }

    internal fun getJwtToken(): JWTToken {
        // Reads through getToken, so a pending legacy migration runs first; the stored idToken is
        // decoded and parsed as a Payload.
        return JWTToken(Gson().fromJson(getToken()?.idToken?.decode(), Payload::class.java))
    }

    private fun saveCustomerID(customerID: String?) {
        // A null id returns without writing, which leaves any earlier id in place.
        customerID ?: return
        storage.setData(CRYPTED_CUSTOMER_ID, customerID.toByteArray())
    }

    /**
     * Only JsonSyntaxException is caught, so unparsable legacy bytes become null and
     * handleMigration leaves the old entry untouched.
     */
    private fun toBasicToken(byteArray: ByteArray): BasicTokenCVS? {
        return try {
            val str = String(byteArray)
            gson.fromJson(str, BasicTokenCVS::class.java)
        } catch (ex: JsonSyntaxException) {
            null
        }
    }

    /**
     * Parses the current TokenCVS shape; unparsable V2 bytes make getToken return null without
     * deleting them.
     */
    private fun toBasicTokenV2(byteArray: ByteArray): TokenCVS? {
        return try {
            val str = String(byteArray)
            gson.fromJson(str, TokenCVS::class.java)
        } catch (ex: JsonSyntaxException) {
            null
        }
    }
}
