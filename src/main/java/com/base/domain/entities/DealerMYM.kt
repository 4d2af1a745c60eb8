/*
 * Converts dealer records between three shapes: the DealerMYM data class, the DealerBO business
 * object and the Apv data-source model. DealerMYM.toMMX builds a DealerBO through its setters, and
 * the toMym extensions on Apv and DealerBO build a DealerMYM. In every direction, nested address,
 * business, service and opening-hour values are converted by their own mapping functions, element
 * by element. EnumBusiness.toMYM matches business constants by name. Review notes and totals use
 * -1 to mean "no value", and the isBlockNote checks test for that marker.
 */
package com.base.domain.entities

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO
import com.base.data.datasources.boModels.Apv
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

/**
 * Every field is nullable with a default: notes and totals default to -1 to mark them absent,
 * coordinates and distance to 0, and the flags to false.
 */
data class DealerMYM(
    var id: String? = null,
    val countryId: String? = null,
    val rrdi: String? = null,
    val codeRa: String? = null,
    val name: String? = null,
    val address: AddressMYM? = null,
    val latitude: Float? = 0f,
    val longitude: Float? = 0f,
    val phoneNumber: String? = null,
    val email: String? = null,
    val faxNumber: String? = null,
    val distance: Float? = 0f,
    val business: EnumBusinessMYM?= null,
    val businesses: List<BusinessMYM>? = null,
    val services: List<ServicesMYM>? = null,
    val openingHours: List<OpeningHourMYM>? = null,
    val noteApv: Float? = -1f,
    val urlApv: String? = null,
    val totalApv: Int? = -1,
    val noteVn: Float? = -1f,
    val urlVn: String? = null,
    val totalVn: Int? = -1,
    val culture: String? = null,
    val brand: String? = null,
    val jockey: Boolean? = false,
    val onlineFormUrl: String? = null,
    val type: String? = null,
    val O2C: Boolean? = false
) {
    /**
     * Null nested lists become empty lists, so the DealerBO built here never gets a null
     * businesses, services or openingHours list. Null coordinates, distance and flags collapse to
     * 0f or false.
     */
    fun toMMX(): DealerBO {
        // Properties are qualified so the DealerBO receiver's own getters don't shadow them.
        return DealerBO().apply {
            setId(this@DealerMYM.id)
            setCountryId(this@DealerMYM.countryId)
            setRrdi(this@DealerMYM.rrdi)
            setCodeRa(this@DealerMYM.codeRa)
            setName(this@DealerMYM.name)
            setAddress(this@DealerMYM.address?.toMMX())
            setLatitude(this@DealerMYM.latitude ?: 0f)
            setLongitude(this@DealerMYM.longitude?: 0f)
            setPhoneNumber(this@DealerMYM.phoneNumber)
            setEmail(this@DealerMYM.email)
            setFaxNumber(this@DealerMYM.faxNumber)
            setDistance(this@DealerMYM.distance?: 0f)
            setBusiness(this@DealerMYM.business?.toMMX())

            val businessesList: MutableList<BusinessBO> = mutableListOf()
            this@DealerMYM.businesses?.forEach { businessesList.add(it.toMMX()) }
            setBusinesses(businessesList)

            val servicesList: MutableList<ServicesBO> = mutableListOf()
            this@DealerMYM.services?.forEach {servicesList.add(it.toMMX())}
            setServices(servicesList)

            val openingHoursList: MutableList<OpeningHourBO> = mutableListOf()
            this@DealerMYM.openingHours?.forEach {openingHoursList.add(it.toMMX())}
            setOpeningHours(openingHoursList)

            // Notes and totals pass through setNoteMMX and setTotalMMX, so DealerBO only ever
            // receives a value of zero or more, or the -1 marker.
            setNoteApv(setNoteMMX(this@DealerMYM.noteApv))
            setUrlApv(this@DealerMYM.urlApv)
            setTotalApv(setTotalMMX(this@DealerMYM.totalApv))
            setNoteVn(setNoteMMX(this@DealerMYM.noteVn))
            setUrlVn(this@DealerMYM.urlVn)
            setTotalVn(setTotalMMX(this@DealerMYM.totalVn))
            setCulture(this@DealerMYM.culture)
            setBrand(this@DealerMYM.brand)
            setJockey(this@DealerMYM.jockey ?: false)
            setOnlineFormUrl(this@DealerMYM.onlineFormUrl)
            setType(this@DealerMYM.type)
            setO2C(this@DealerMYM.O2C?:false)
        }
    }

    /**
     * Keeps the note only if it is non-null and zero or more, and otherwise returns -1f. For
     * example, 4.2f stays 4.2f, 0f stays 0f, and both -3f and null give -1f.
     */
    private fun setNoteMMX(note: Float?): Float{
        if (note != null && note >= 0) {
            return note
        }
        return -1f
    }

    /**
     * Does the same for review counts: 12 stays 12, 0 stays 0, and null or -5 gives -1.
     */
    private fun setTotalMMX(total: Int?): Int{
        if (total != null && total >= 0) {
            return total
        }
        return -1
    }

    /**
     * Elvis binds tighter than >=, so each null is replaced by -1 before the comparison. The
     * result is true only if the note and total are both zero or more and a URL exists. For
     * example, note 4.5, total 0 and a URL give true, while a null total gives -1 and therefore
     * false.
     */
    fun isBlockNoteAPVExist() =
            noteApv?: -1f >= 0 && totalApv?: -1 >= 0 && urlApv != null

    /**
     * Applies the same rule to the VN note, total and URL.
     */
    fun isBlockNoteVNExist() =
            noteVn?:-1f >= 0 && totalVn?: -1 >= 0 && urlVn != null
}


/**
 * Null entries inside the source business, services and openHours lists are skipped, so the
 * resulting lists hold only converted non-null items.
 */
fun Apv.toMym(): DealerMYM {

    val mys= ArrayList<BusinessMYM>()
    business?.forEach {business ->
        business?.let { business -> mys.add(business.toMYM())  }
    }
    val mst= ArrayList<ServicesMYM>()
    services?.forEach {service ->
        service?.let { service -> mst.add(service.toMym())  }
    }

    val moh= ArrayList<OpeningHourMYM>()
    openHours?.forEach {openHour ->
        openHour?.let { openHour -> moh.add(openHour.toMym())  }
    }



    // business is always APV here whatever the record says; onlineFormUrl and type are always
    // null, and codeRa and brand are left to DealerMYM's defaults.
    return DealerMYM(
        id = this.siteGeo,
        countryId = this.data?.countryId,
        rrdi = this.rrdi,
        name = this.name,
        address = address?.toMym(this.data?.countryId.orEmpty()),
        latitude = this.coordinates?.latitude?.toFloat(),
        longitude = this.coordinates?.longitude?.toFloat(),
        phoneNumber = this.phones?.phoneNumber,
        email = this.emails?.email,
        faxNumber = this.fax,
        distance = distance?.toFloat(),
        business = EnumBusinessMYM.APV,
        businesses = mys,
        services = mst,
        openingHours = moh,
        noteApv = this.note?.apv?.note,
        urlApv = this.note?.urlApv,
        totalApv = this.note?.apv?.total,
        noteVn= this.note?.vn?.note,
        urlVn = this.note?.urlVn,
        totalVn = this.note?.vn?.total,
        culture = this.culture,
        jockey = this.jockey,
        onlineFormUrl = null,
        type = null,
        O2C = this.o2c
    )
}

/**
 * Unlike Apv.toMym, the list elements here are converted without skipping nulls. The note and
 * total values are copied as they are, without being normalised to -1. A null source list still
 * yields an empty list.
 */
fun DealerBO.toMym() : DealerMYM {
    val mys= ArrayList<BusinessMYM>()
    businesses?.forEach {business ->
        mys.add(business.toMYM())
    }

    val mst= ArrayList<ServicesMYM>()
    services?.forEach {service ->
        mst.add(service.toMYM())
    }

    val moh= ArrayList<OpeningHourMYM>()
    openingHours?.forEach {openHour ->
        moh.add(openHour.toMYM())
    }


    return DealerMYM(
        id = this.id,
        countryId = this.countryId,
        rrdi = this.rrdi,
        codeRa = this.codeRa,
        name = this.name,
        address = this.address.toMym(),
        latitude = this.latitude,
        longitude = this.longitude,
        phoneNumber = this.phoneNumber,
        email = this.email,
        faxNumber = this.faxNumber,
        distance = this.distance,
        business = this.business.toMYM(),
        businesses = mys,
        services = mst,
        openingHours = moh,
        noteApv = this.noteApv,
        urlApv = this.urlApv,
        totalApv = this.totalApv,
        noteVn = this.noteVn,
        urlVn = this.urlVn,
        totalVn = this.totalVn,
        culture = this.culture,
        jockey = this.isJockey,
        brand = this.brand,
        onlineFormUrl = this.onlineFormUrl,
        type = this.type,
        O2C = this.isO2C
    )

}

/**
 * Constants are matched by name. Any EnumBusiness value not listed here maps to UNDEFINED instead
 * of failing.
 */
fun EnumBusiness.toMYM(): EnumBusinessMYM {

    return when(this) {
        EnumBusiness.A -> EnumBusinessMYM.A
        EnumBusiness.APV -> EnumBusinessMYM.APV
        EnumBusiness.VN -> EnumBusinessMYM.VN
        EnumBusiness.VO -> EnumBusinessMYM.VO
        EnumBusiness.E -> EnumBusinessMYM.E
        EnumBusiness.PR-> EnumBusinessMYM.PR
        EnumBusiness.D ->  EnumBusinessMYM.D
        EnumBusiness.Code165 ->EnumBusinessMYM.Code165
        EnumBusiness.Code23 -> EnumBusinessMYM.Code23

        else -> EnumBusinessMYM.UNDEFINED
    }
}
