/*
 * Pairs optional steps with an error code and message, all defaulted.
 */
package com.base.domain.entities

data class UpdateStepsResult(var steps: StepsMYM? = null,var errorCode:Int = 0,var errorMessage:String ="")
