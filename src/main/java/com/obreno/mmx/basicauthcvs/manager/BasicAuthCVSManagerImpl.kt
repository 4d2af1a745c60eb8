/*
 * Each call is delegated to an interactor from the factory, and its outcome is converted with
 * toBasicCVSResult. Both token calls share one Locker: callbacks are registered with locker.add, a
 * request starts only while the locker is unlocked, and the interactor's result goes to
 * locker.onResult. Only getBasicTokenCVS reads the stored scope.
 */
package com.obreno.mmx.basicauthcvs.manager

import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.Locker
import com.obreno.mmx.basicauthcvs.utils.extensions.toBasicCVSResult
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import com.obreno.mmx.basicauthcvs.utils.extensions.warning

internal class BasicAuthCVSManagerImpl(
    private val clientId: String,
    private val baseUrl: String,
    private val interactors: InteractorsFactory,
    private val sharedPreferences: CacheManager,
    private val locker: Locker): IBasicAuthCVSManager {

    /**
     * Null until setScope is called. A null or blank value makes getBasicTokenCVS send
     * DEFAULT_SCOPE.
     */
    private var scope: String? = null

    override fun setScope(scope: String?) {
        this.scope = scope
    }

    override fun getIDToken(result: (BasicCVSResult<String>) -> Unit) {
        verbose("getIDToken")

        interactors.getIDToken().execute(clientId, baseUrl) {
            result.invoke(it.toBasicCVSResult())
        }
    }

    override fun getCustomerID(result: (BasicCVSResult<String>) -> Unit) {
        verbose("getCustomerID")

        interactors.getCustomerId().execute {
            result.invoke(it.toBasicCVSResult())
        }
    }

    override fun getBasicTokenCVS(login: String?, password: String?, result: ((BasicCVSResult<String>) -> Unit)?) {
        verbose("getBasicTokenCVS", "login: $login")
        // Null result is prohibited
        if (result == null) {
            warning("getBasicTokenCVS", "result is null")
            return
        }
        // Inputs verification
        if (login.isNullOrBlank()) {
            return BCVSError.LoginEmpty.run {
                warning("getBasicTokenCVS", this)
                result.invoke(BasicCVSResult.Failed(this))
            }
        }
        if (password.isNullOrBlank()) {
            return BCVSError.PasswordEmpty.run {
                warning("getBasicTokenCVS", this)
                result.invoke(BasicCVSResult.Failed(this))
            }
        }
        // Lock the request
        locker.add(result)
        if (!locker.isLocked()) {
            locker.lock()

            // Scope is a var, so it is not smart-cast here, and the ?: keeps the argument
            // non-null. Example: a scope of " " sends "openid profile".
            interactors.getTokenCVS().execute(login, password, if (scope.isNullOrBlank()) DEFAULT_SCOPE
            else this.scope ?: "") {
                locker.onResult(it)
            }
        }
    }

    override fun getCVSToken(result: (BasicCVSResult<String>) -> Unit) {
        verbose("getCVSToken")

        // This uses the same locker as getBasicTokenCVS. A callback added while a basic token
        // request is pending therefore starts no CVS token call.
        locker.add(result)
        if (!locker.isLocked()) {
            locker.lock()
            interactors.getCVSToken().execute {
                locker.onResult(it)
            }
        }
    }

    override fun logoutBasicCVS(result: (BasicCVSResult<Nothing?>) -> Unit) {
        verbose("logoutBasicCVS")

        // No network call is made. The cache is cleared and success is reported at once.
        sharedPreferences.removeData()
        result.invoke(BasicCVSResult.Success())
    }

}
