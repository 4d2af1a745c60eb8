/*
 * Pairs an AlertState with optional alert models and optional failure details.
 */
package com.peldeto.mym.tmts.domain.entities

import com.peldeto.bouser.mym.bo.AlertModel

data class Alert(val state: AlertState,
                 val alertListObj : List<AlertModel>?=null,
                 val alertFailure: AlertFailure?=null)
