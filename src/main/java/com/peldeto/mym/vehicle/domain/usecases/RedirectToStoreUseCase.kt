/*
 * Picks the store package name for the current brand. The Citroen, Opel and Vauxhall checks run in
 * that order, and the first true one picks its resources getter. Any other brand falls back to an
 * empty string.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.repository.ResourcesRepository
import com.base.domain.usecases.GetCurrentBrandUseCase

class RedirectToStoreUseCase(
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val resourcesRepository: ResourcesRepository
) {
    fun getPackageBrand(): String =
        if (getCurrentBrandUseCase.isCitroen()) {
            resourcesRepository.getPackageDS()

        } else if (getCurrentBrandUseCase.isOpel()) {
            resourcesRepository.getPackageOP()

        } else if (getCurrentBrandUseCase.isVauxhall()) {
            resourcesRepository.getPackageVX()
        } else ""
}
