/*
 * Declares an empty use-case class with no members or dependencies.
 */
package com.base.domain.usecases.pims

class PimsLongRangeRemoteUseCase {
}
