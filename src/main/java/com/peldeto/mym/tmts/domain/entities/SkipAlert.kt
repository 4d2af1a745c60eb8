/*
 * Pairs a SkipAlertState with the optional skip API response or optional failure details.
 */
package com.peldeto.mym.tmts.domain.entities

import com.base.domain.entities.SkipAlertAPIResponse

data class SkipAlert(val state: SkipAlertState,
                 val skipAlertResponse : SkipAlertAPIResponse?=null,
                 val skipAlertFailure: SkipAlertFailure?=null)
