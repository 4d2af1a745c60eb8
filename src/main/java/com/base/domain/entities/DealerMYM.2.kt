package com.base.domain.entities

import com.base.data.datasources.boModels.Apv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

/**
 * Maps an Apv record to DealerMYM. Null entries in business, services or openHours are skipped, so
 * the lists hold only converted non-null items and are empty, never null, when the source list is
 * null.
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
    // null, and rrsi and branch are left to DealerMYM's defaults.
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
        isJockey = this.jockey,
        onlineFormUrl = null,
        type = null,
        isO2C = this.o2c
    )
}

/**
 * Unlike the Apv mapping, list elements are not null-checked; only a null list is tolerated and
 * yields an empty one.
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
        rrsi = this.codeRa,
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
        isJockey = this.isJockey,
        branch = this.brand,
        onlineFormUrl = this.onlineFormUrl,
        type = this.type,
        isO2C = this.isO2C
    )

}

/**
 * Any EnumBusiness value not listed maps to UNDEFINED instead of failing, so new source values
 * degrade silently.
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
