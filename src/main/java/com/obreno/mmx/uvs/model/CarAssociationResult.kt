package com.obreno.mmx.uvs.model

import com.obreno.mmx.uvs.api.model.CarAssociation

/**
 * Represents the result of a car association.
 * It may either be Success or Failure
 */
sealed class CarAssociationResult {
    /**
     * Success may still hold a null association, so callers must handle null even on success.
     */
    class Success(val result: CarAssociation?) : CarAssociationResult()
    class Failure(val error: UVSError) : CarAssociationResult()

    /**
     * Subclasses are plain classes without data toString, so this prints the simple name and
     * payload, e.g. "Failure(...)".
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "${this::class.java.simpleName}($result)"
            is Failure -> "${this::class.java.simpleName}($error)"
        }
    }
}
