/*
 * Holds the sf_id string that Gson maps from the JSON key sf_id.
 */
package com.peldeto.bouser.mym.bo

import com.google.gson.annotations.SerializedName

class SFIDResponseBO {
    @SerializedName("sf_id")
    val sf_id: String? = null
}
