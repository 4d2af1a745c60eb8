/*
 * Reads the current brand name from the resources repository and derives checks from it: a short
 * code, per-brand booleans and an EnumCarMakerMYM. The short code uses exact, case-sensitive
 * matching, while every is-check ignores case.
 */
package com.base.domain.usecases

import com.base.domain.entities.EnumCarMakerMYM
import com.base.domain.repository.ResourcesRepository

class GetCurrentBrandUseCase constructor(
    private val resourcesRepository: ResourcesRepository
) {
    fun getCurrentBrandName(): String? {
        return resourcesRepository.getCurrentBrandName()
    }

    /**
     * Only the exact upper-case names match. Any other value, including null or "Citroën", falls
     * to "DS".
     */
    fun getCurrentBrandNameMinify(): String {
        return when (getCurrentBrandName()) {
            "VAUXHALL" -> "VX"
            "OPEL" -> "OP"
            "PEUGEOT" -> "AP"
            "CITROËN" -> "AC"
            else -> "DS"
        }
    }

    fun isDS(): Boolean {
        // A null brand name makes this and the other is-checks return false.
        return ("DS".equals(getCurrentBrandName(), ignoreCase = true))
    }

    fun isPeugeot(): Boolean {
        return ("PEUGEOT".equals(getCurrentBrandName(), ignoreCase = true))
    }

    fun isCitroen(): Boolean {
        // The name must contain the Ë to match; "CITROEN" without it gives false.
        return ("CITROËN".equals(getCurrentBrandName(), ignoreCase = true))
    }

    fun isVauxhall(): Boolean {
        return ("VAUXHALL".equals(getCurrentBrandName(), ignoreCase = true))
    }

    fun isOpel(): Boolean {
        return ("OPEL".equals(getCurrentBrandName(), ignoreCase = true))
    }

    fun isOV(): Boolean {
        return (isOpel() || isVauxhall())
    }

    /**
     * The first matching check wins. A brand that matches none of the five, or a null name, gives
     * null.
     */
    fun getEnumCarMaker(): EnumCarMakerMYM? {
        return when {
            isDS() -> {
                EnumCarMakerMYM.DS
            }
            isCitroen() -> {
                EnumCarMakerMYM.CITROEN
            }
            isPeugeot() -> {
                EnumCarMakerMYM.PEUGEOT
            } isVauxhall() -> {
                EnumCarMakerMYM.VAUXHALL
            } isOpel() -> {
                EnumCarMakerMYM.OPEL
            }
            else -> null
        }
    }
}
