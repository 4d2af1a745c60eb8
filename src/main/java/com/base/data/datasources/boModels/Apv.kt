/*
 * Holds one dealer's after-sales site as Gson reads it from the back office JSON. Each field is
 * bound to its JSON key by SerializedName on the backing field. The nested classes below mirror
 * nested JSON objects, and every field defaults to null, so a key missing from the answer leaves
 * its field null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * A dealer's after-sales (APV) site as the back office v2 describes it.
 */
data class Apv(
    @field:SerializedName("site_geo") val siteGeo: String? = null,
    @field:SerializedName("data") val data: Data? = null,
    @field:SerializedName("rrdi") val rrdi: String? = null,
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("culture") val culture: String? = null,
    @field:SerializedName("address") val address: Address? = null,
    @field:SerializedName("coordinates") val coordinates: Coordinates? = null,
    @field:SerializedName("phones") val phones: Phones? = null,
    @field:SerializedName("emails") val emails: Emails? = null,
    @field:SerializedName("fax") val fax: String? = null,
    @field:SerializedName("distance") val distance: Double? = null,
    @field:SerializedName("business") val business: List<BusinessItem?>? = null,
    @field:SerializedName("services") val services: List<ServicesItem?>? = null,
    @field:SerializedName("open_hours") val openHours: List<OpenHoursItem?>? = null,
    @field:SerializedName("note") val note: Note? = null,
    @field:SerializedName("jockey") val jockey: Boolean? = null,
    @field:SerializedName("o2c") val o2c: Boolean? = null
) {
    /**
     * Wraps the JSON "data" object, of which only "country_id" is mapped.
     */
    data class Data(
        @field:SerializedName("country_id") val countryId: String? = null
    )

    /**
     * The key is capitalised as "PhoneNumber", and Gson matches key names exactly, so a lowercase
     * key would leave phoneNumber null.
     */
    data class Phones(
        @field:SerializedName("PhoneNumber") val phoneNumber: String? = null
    )

    /**
     * Groups two ratings, under the "apv" and "vn" keys, each paired with its own URL string.
     */
    data class Note(
        @field:SerializedName("apv") val apv: NoteDetails? = null,
        @field:SerializedName("vn") val vn: NoteDetails? = null,
        @field:SerializedName("url_apv") val urlApv: String? = null,
        @field:SerializedName("url_vn") val urlVn: String? = null
    )

    /**
     * The note is read as a Float, so a value such as 4.5 keeps its fraction, while total is an
     * Int.
     */
    data class NoteDetails(
        @field:SerializedName("note") val note: Float? = null,
        @field:SerializedName("total") val total: Int? = null
    )
}
