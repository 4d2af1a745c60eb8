/*
 * Reports the keep-track button as active only when the repository holds a keep-track id and
 * isO2CEligible returns false.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository

class CheckKeepTrackButtonUseCase(
    private val keepTrackRepository: KeepTrackRepository
) {

    suspend fun getKeepTrackButtonState() = keepTrackRepository.let {
        it.getIdForKeepTrack().isNotEmpty() && !it.isO2CEligible()
    }
}
