package com.obreno.mmx.hutokenmanager.utils

import android.content.Context
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.utils.extensions.error
import com.obreno.mmx.hutokenmanager.utils.extensions.applicationName

/**
 * KeyStoreWrapper allow to know if the key store are ready or not in order to adapt the behaviour
 * @property context: Current context
 * @property authent: Authent
 */
internal class KeyStoreWrapper(val context: Context, val authent: IAuthentManager) {

    /**
     * Return true if all the key stores you need are ready to use
     * @return True if all the alias are ready to use, False otherwise
     */
    fun isRCZPrecondition(): Boolean {
        // The alias depends on the current login and brand, so it must be rebuilt after either one
        // changes.
        val aliasRCZ = KeyHelper.getAliasRCZ(
            context.applicationName,
            authent.userLogin,
            authent.brand
        )
        return try {
            // Keys are created only when missing, so an existing key pair and the tokens encrypted
            // with it are kept.
            if (!KeyStoreUtils.isAliasExist(aliasRCZ)) {
                KeyStoreUtils.createKeys(context, aliasRCZ)
            }
            true
        } catch (exception: Exception) {
            error("isRCZPrecondition", "failed get or create Alias, e: $exception")
            false
        }
    }
}
