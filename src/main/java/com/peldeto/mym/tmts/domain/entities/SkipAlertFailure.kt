/*
 * Skip error code and label; an omitted label becomes empty, not null.
 */
package com.peldeto.mym.tmts.domain.entities

data class SkipAlertFailure(val errorCode : Int?, val errorLabel: String?="")
