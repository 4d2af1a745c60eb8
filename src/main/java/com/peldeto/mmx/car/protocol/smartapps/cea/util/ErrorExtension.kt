/*
 * Reads an ApplicativeErrorCode entry from a response map and maps numeric error codes to
 * ErrorResult categories. isErrorAvailable should guard getError, which assumes the entry is
 * present; toErrorResult then sorts the parsed Int into disconnect, expired certification, missing
 * certification, or Other flagged as known or unknown.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util

import com.peldeto.mmx.car.protocol.smartapps.cea.model.ErrorResult

class ErrorExtension {

    companion object {

        /**
         * Throws if the key is absent or not a String, and parseInt throws NumberFormatException
         * for non-numeric text such as "abc", even though isErrorAvailable returns true for it.
         */
        fun getError(data: Map<String, Any?>): Int {
            val errorString = data["ApplicativeErrorCode"] as String
            return Integer.parseInt(errorString)
        }

        /**
         * False for a null map, a missing or null entry, or an empty string; a non-String value
         * makes the cast throw instead of returning false.
         */
        fun isErrorAvailable(data: Map<String, Any?>?): Boolean {
            val errorString = data?.get("ApplicativeErrorCode") as String? ?: return false
            return errorString.isNotEmpty()
        }

        /**
         * Convert an error code into an error result object.
         * @param error : an HTTP error or CEA error.
         * If the value is not known/declared, isKnown is false.
         * @return an errorresult object containing the error code and a boolean to
         * known if the error is known or not.
         */
        fun toErrorResult(error: Int): ErrorResult {
            // Branches are checked top to bottom and the first match wins; for example, 403 falls
            // in 400..404 and gives Other(403, isKnown = true), while 500 matches nothing and
            // gives Other(500, isKnown = false).
            return when (error) {
                307 -> ErrorResult.Other(error = error, isKnown = true)
                417 -> ErrorResult.Other(error = error, isKnown = true)
                422 -> ErrorResult.Other(error = error, isKnown = true)
                501 -> ErrorResult.Other(error = error, isKnown = true)
                429 -> ErrorResult.Other(error = error, isKnown = true)
                430 -> ErrorResult.Other(error = error, isKnown = true)

                in 400..404 -> ErrorResult.Other(error = error, isKnown = true)

                // 405 is neither listed nor in 400..404, so it reaches else and is reported as
                // unknown.
                406 -> ErrorResult.Other(error = error, isKnown = true)
                407 -> ErrorResult.Other(error = error, isKnown = true)
                408 -> ErrorResult.Other(error = error, isKnown = true)
                409 -> ErrorResult.Other(error = error, isKnown = true)

                // 410 is the only code that yields DisconnectError.
                410 -> ErrorResult.DisconnectError(error = error)//Car connection

                503 -> ErrorResult.Other(error = error, isKnown = true)
                504 -> ErrorResult.Other(error = error, isKnown = true)
                505 -> ErrorResult.Other(error = error, isKnown = true)

                // 510 and 512 to 515 map to CertificationExpired, while 511 between them stays
                // Other.
                510 -> ErrorResult.CertificationExpired(error = error)
                512 -> ErrorResult.CertificationExpired(error = error)
                513 -> ErrorResult.CertificationExpired(error = error)
                514 -> ErrorResult.CertificationExpired(error = error)
                515 -> ErrorResult.CertificationExpired(error = error)

                511 -> ErrorResult.Other(error = error, isKnown = true)

                // 520 to 525 map to CertificationMissing; 526 and above fall to else as unknown.
                520 -> ErrorResult.CertificationMissing(error = error)
                521 -> ErrorResult.CertificationMissing(error = error)
                522 -> ErrorResult.CertificationMissing(error = error)
                523 -> ErrorResult.CertificationMissing(error = error)
                524 -> ErrorResult.CertificationMissing(error = error)
                525 -> ErrorResult.CertificationMissing(error = error)

                else -> ErrorResult.Other(error = error, isKnown = false)
            }
        }
    }
}
