/*
 * Wraps a list of FaqChargingTip items in a single response object.
 */
package com.peldeto.bouser.mym.bo

data class ResponseFaqChargingTip(var list: List<FaqChargingTip>)
