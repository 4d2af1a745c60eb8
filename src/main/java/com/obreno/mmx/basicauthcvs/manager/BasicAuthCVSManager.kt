package com.obreno.mmx.basicauthcvs.manager

import android.content.Context
import com.obreno.mmx.basicauthcvs.api.HttpManager
import com.obreno.mmx.basicauthcvs.enums.BasicCVSBrand
import com.obreno.mmx.basicauthcvs.enums.BasicCVSEnv
import com.obreno.mmx.basicauthcvs.enums.BasicCVSUrl
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.obreno.mmx.basicauthcvs.network.RetrofitBuilder
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.Locker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Basic Auth CVS Manager
 *
 * @param context Android context
 * @param clientId OAuth client ID
 * @param clientSecret OAuth client secret
 * @param scope OAuth scope, used when getting the basic CVS token
 * @param env Service environment
 * @param brand Vehicle brand
 *
 */
class BasicAuthCVSManager(context: Context,
                          clientId: String,
                          clientSecret: String,
                          scope: String,
                          env: BasicCVSEnv,
                          brand: BasicCVSBrand
): IBasicAuthCVSManager {

    companion object {
        /**
         * The library version.
         */
        const val version = "2.0.5"
    }

    /**
     * Every public call delegates to this implementation; this class only wires its dependencies.
     */
    private var instance: BasicAuthCVSManagerImpl

    init {
        // The enum constant name is built as "<env>_<brand>"; valueOf throws
        // IllegalArgumentException if BasicCVSUrl has no constant for that pair, so construction
        // fails for an unsupported combination.
        val cvsUrl = BasicCVSUrl.valueOf("${env.name}_${brand.name}")
        // The same envUrl string is parsed here and passed as baseUrl below, so Retrofit and the
        // ID token request share one host.
        val retrofit = RetrofitBuilder.create(context, cvsUrl.envUrl.toHttpUrl())
        val httpManager = HttpManager(clientId, clientSecret, retrofit)
        val cache = CacheManager(context)
        val baseUrl = cvsUrl.envUrl
        // All interactors run on an IO dispatcher scope created per manager; callbacks may
        // therefore arrive off the main thread.
        val factory = InteractorsFactory(CoroutineScope(Dispatchers.IO), httpManager, cache)
        val locker = Locker()

        // One Locker instance is shared by getBasicTokenCVS and getCVSToken, so a request of
        // either kind waits on whichever is in flight.
        instance = BasicAuthCVSManagerImpl(clientId, baseUrl, factory, cache, locker)

        // The constructor scope goes through setScope, so a blank value falls back to
        // DEFAULT_SCOPE when the basic token is requested.
        instance.setScope(scope)
    }

    /**
     * Set token scope, only used for get basic CVS token
     *
     * @param scope OAuth token scope
     */
    override fun setScope(scope: String?) {
        instance.setScope(scope)
    }

    /**
     * Get OAuth ID token
     *
     * @param result Basic CVS result generic callback, onSuccess return token
     */
    override fun getIDToken(result: (BasicCVSResult<String>) -> Unit) {
        instance.getIDToken(result)
    }

    /**
     * Get authenticated customer id
     *
     * @param result Basic CVS result generic callback, onSuccess returns the customer id
     */
    override fun getCustomerID(result: (BasicCVSResult<String>) -> Unit) {
        instance.getCustomerID(result)
    }

    /**
     * Get basic OAuth CVS token
     *
     * @param login username
     * @param password password
     * @param result Basic CVS result generic callback, onSuccess return token
     */
    override fun getBasicTokenCVS(login: String?, password: String?, result: ((BasicCVSResult<String>) -> Unit)?) {
        instance.getBasicTokenCVS(login, password, result)
    }

    /**
     * Get CVS token
     *
     * @param result Basic CVS result generic callback, onSuccess return token
     */
    override fun getCVSToken(result: (BasicCVSResult<String>) -> Unit) {
        instance.getCVSToken(result)
    }

    /**
     * Logout from basic auth CVS
     *
     * @param result Basic CVS result generic callback, onSuccess returns null
     */
    override fun logoutBasicCVS(result: (BasicCVSResult<Nothing?>) -> Unit) {
        instance.logoutBasicCVS(result)
    }

}
