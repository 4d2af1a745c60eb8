/*
 * Holds one alert record that Gson maps from JSON, where SerializedName supplies the snake_case
 * keys.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a no-argument constructor exists and a key absent from the JSON
 * keeps its default: 0 for Ints, otherwise null.
 */
data class Alerts(
    @SerializedName("category_code")
    var categoryCode: Int? = 0,

    @SerializedName("category_label")
    var categoryLabel: String? = null,

    var code: String? = null,
    var comment: String? = null,

    @SerializedName("created_time")
    var createdTime: Int? = 0,

    var description: String? = null,
    var id: String? = null,

    @SerializedName("id_rendez_vous")
    var idRendezVous: String? = null,

    @SerializedName("last_modified_time")
    var lastModifiedTime: Int? = 0,

    var mileage: Int? = 0,
    var status: String? = null,

    @SerializedName("sub_status")
    var subStatus: String? = null,

    var title: String? = null,

    @SerializedName("title_translation")
    var titleTranslation: String? = null,

    var type: String? = null,
    var vin: String? = null,

    )
