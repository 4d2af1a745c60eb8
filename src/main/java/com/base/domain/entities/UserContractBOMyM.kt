/*
 * Holds a user's contract record, mostly as nullable fields, and copies it into a
 * UserContractMergeBO through toMMX. The toMyM extension maps the other way. isBTAStandby is the
 * only mutable field and defaults to false.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import java.util.Date

data class UserContractBOMyM(
    val userEmail: String?,
    val vin: String?,
    val status: Int?,
    val level: Int?,
    val contractStartDate: Date?,
    val contractEndDate: Date?,
    val contractID: String?,
    val type: String?,
    val products: List<String>?,
    val label: String?,
    val codeSecure: String?,
    val associationID: String?,
    val listFDS: List<String>?,
    val isBTAActive: Boolean,
    var isBTAStandby: Boolean = false,
    val title: String?,
    val isExtensible: Boolean?,
    val category: String?,
    val statusReason: String?
) {

    /**
     * Builds a new UserContractMergeBO and fills it inside run. this@UserContractBOMyM is needed
     * there because the target has properties with the same names.
     */
    fun toMMX() : UserContractMergeBO {
        val entityMMX = UserContractMergeBO()
        entityMMX.run {
            setUserEmail(this@UserContractBOMyM.userEmail)
            setVin(this@UserContractBOMyM.vin)
            // A null status or level is passed as 0, so after conversion a null and a real 0 look
            // the same.
            setStatus(this@UserContractBOMyM.status ?: 0)
            setLevel(this@UserContractBOMyM.level ?: 0)
            contractStartDate = this@UserContractBOMyM.contractStartDate
            contractEndDate = this@UserContractBOMyM.contractEndDate
            setContractID(this@UserContractBOMyM.contractID)
            type = this@UserContractBOMyM.type
            products = this@UserContractBOMyM.products
            label = this@UserContractBOMyM.label
            setCodeSecure(this@UserContractBOMyM.codeSecure)
            associationID = this@UserContractBOMyM.associationID
            listFDS = this@UserContractBOMyM.listFDS
            title = this@UserContractBOMyM.title
            is_extensible = this@UserContractBOMyM.isExtensible
            category = this@UserContractBOMyM.category
            status_reason = this@UserContractBOMyM.statusReason
        }
        return entityMMX
    }
}
