/*
 * Maps the module's Brand to the brand enum that each of BasicCVSBrand and SABrand expects. Both
 * mappings are one-to-one by name and have no else branch, so every Brand value needs a
 * counterpart in both targets.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.basicauthcvs.enums.BasicCVSBrand
import com.peldeto.mmx.authentication.strongauth.enums.SABrand

internal fun Brand.toCVSBrand(): BasicCVSBrand {
  return when (this) {
    Brand.PEUGEOT -> BasicCVSBrand.PEUGEOT
    Brand.OPEL -> BasicCVSBrand.OPEL
    Brand.DS -> BasicCVSBrand.DS
    Brand.CITROEN -> BasicCVSBrand.CITROEN
    Brand.VAUXHALL -> BasicCVSBrand.VAUXHALL
  }
}

internal fun Brand.toBrandStrong(): SABrand{
  return when (this) {
    Brand.PEUGEOT -> SABrand.PEUGEOT
    Brand.CITROEN -> SABrand.CITROEN
    Brand.DS -> SABrand.DS
    Brand.OPEL -> SABrand.OPEL
    Brand.VAUXHALL -> SABrand.VAUXHALL
  }
}
