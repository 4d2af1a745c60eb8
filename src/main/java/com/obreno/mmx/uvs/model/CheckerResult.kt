package com.obreno.mmx.uvs.model

sealed class CheckerResult {
    /**
     * Represents the Success of a check, with the resulting [status]
     */
    class Success(val status: Step.Status): CheckerResult()
    /**
     * Represents the Failure of a check, with its [error]
     */
    class Failure(val error: UVSError): CheckerResult()

    /**
     * The when needs no else because the class is sealed; output looks like "Success(status)" or
     * "Failure(error)".
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "${this::class.java.simpleName}($status)"
            is Failure -> "${this::class.java.simpleName}($error)"
        }
    }
}
