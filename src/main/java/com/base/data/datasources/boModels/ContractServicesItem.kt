/*
 * Holds one contract service read from JSON by Gson and converts it into a UserContractMergeBO
 * tagged with the given VIN and user email, copying the descriptive fields and turning the
 * validity bounds into Date values.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import java.util.Date

data class ContractServicesItem(

	@field:SerializedName("code")
	val code: String? = null,

	@field:SerializedName("validity")
	val validity: Validity? = null,

	@field:SerializedName("label")
	val label: String? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("category")
	val category: String? = null,

	@field:SerializedName("status")
	val status: Int? = null,

	@field:SerializedName("is_extensible")
	val isExtensible: Boolean? = null,

	@field:SerializedName("products")
	val products: List<String>? = null
)
{
	fun toUserContractMergeBO(vin: String, userEmail: String): UserContractMergeBO? {
		return try {
			val contractMergeBO = UserContractMergeBO()
			contractMergeBO.vin = vin
			contractMergeBO.userEmail = userEmail
			contractMergeBO.label = label
			contractMergeBO.products = products
			contractMergeBO.title = title
			contractMergeBO.category = category
			contractMergeBO.is_extensible = isExtensible
			// Set only when present, so a null status leaves the object's own default in place.
			status?.let { contractMergeBO.status = it }
			if (validity != null) {
				// Bounds are read as epoch seconds and scaled to milliseconds, e.g. 1700000000
				// becomes Date(1700000000000); a missing bound stays null.
				contractMergeBO.contractStartDate = validity.start?.let { Date(it * 1000L) }
				contractMergeBO.contractEndDate = validity.end?.let { Date(it * 1000L) }
			}

			contractMergeBO
		} catch (ex: Exception) {
			null
		}
	}
}
