/*
 * Supplies the authentication manager as a function, returning AuthentManager.getInstance() each
 * time it is invoked.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager

internal object AuthentManagerProvider : () -> IAuthentManager {
    override fun invoke(): IAuthentManager = AuthentManager.getInstance()
}
