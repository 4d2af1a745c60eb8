package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.bo.UserContractMergeBO

/**
 * The contracts of one vehicle as the back office v2 lists them, one list per contract family.
 */
data class ContractV2(

	@field:SerializedName("bta")
	val bta: List<ContractServicesItem?>? = null,

	@field:SerializedName("services")
	val services: List<ContractServicesItem?>? = null,

	@field:SerializedName("nac")
	val nac: List<ContractServicesItem?>? = null,

	@field:SerializedName("club")
	val club: List<ContractServicesItem?>? = null,

	@field:SerializedName("flexiLease")
	val flexiLease: List<ContractServicesItem?>? = null,

	@field:SerializedName("remoteLev")
	val remoteLev: List<ContractRemoteLevItem?>? = null,

	@field:SerializedName("tmts")
	val tmts: List<ContractServicesItem?>? = null
)

/**
 * A remote LEV contract: a contract item with the PIMS association id and the enabled FDS codes.
 */
data class ContractRemoteLevItem(

	@field:SerializedName("code")
	val code: String? = null,

	@field:SerializedName("validity")
	val validity: Validity? = null,

	@field:SerializedName("label")
	val label: String? = null,

	@field:SerializedName("status")
	val status: Int? = null,

	@field:SerializedName("products")
	val products: List<String>? = null,

	@field:SerializedName("association_id")
	val associationId: String? = null,

	@field:SerializedName("fds")
	val fds: List<String>? = null
) {
	fun toUserContractMergeBO(vin: String, userEmail: String): UserContractMergeBO? =
		ContractServicesItem(code = code, validity = validity, label = label, status = status, products = products)
			.toUserContractMergeBO(vin, userEmail)
}
