/*
 * Maps AuthentEnv to BasicCVSEnv by name; with no else branch, each new AuthentEnv value needs a
 * case here.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.basicauthcvs.enums.BasicCVSEnv

internal fun AuthentEnv.toBasicCVSEnv(): BasicCVSEnv {
  return when (this) {
    AuthentEnv.PROD -> BasicCVSEnv.PROD
    AuthentEnv.PREPROD -> BasicCVSEnv.PREPROD
  }
}
