/*
 * Error code and label for alerts; an omitted label becomes empty, not null.
 */
package com.peldeto.mym.tmts.domain.entities

data class AlertFailure(val errorCode : Int?, val errorLabel: String?="")
