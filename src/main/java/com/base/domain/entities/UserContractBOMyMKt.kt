/*
 * Maps a UserContractMergeBO back into UserContractBOMyM and defines constants for the BTA type,
 * the active status and the BTA levels.
 */
@file:JvmName("UserContractBOMyMKt")

package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserContractMergeBO

/**
 * The arguments are positional, so their order must match the UserContractBOMyM constructor
 * exactly.
 */
fun UserContractMergeBO.toMyM(): UserContractBOMyM =
    UserContractBOMyM(
        userEmail, vin,
        status ,  level , contractStartDate, contractEndDate,
        contractID , type,products, label, codeSecure, associationID, listFDS,
        isBTAActive,  isBTAStandby(), title, is_extensible, category, status_reason
    )

const val TYPE_BTA = "bta"
const val STATUS_ACTIVE = 2
const val BTA_LEVEL_MAPPING = 2
const val BTA_LEVEL_MONITORING = 1
const val BTA_LEVEL_TRACKING = 3
