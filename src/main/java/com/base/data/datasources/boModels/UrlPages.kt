/*
 * Holds up to five page URL strings, each bound by Gson to its capitalised JSON key through
 * SerializedName.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key that is absent or null leaves that URL null, and callers
 * must check it before use.
 */
data class UrlPages(@SerializedName("UrlNewCarStock")
                    val urlNewCarStock: String? = null,
                    @SerializedName("UrlUsedCarStock")
                    val urlUsedCarStock: String? = null,
                    @SerializedName("UrlContact")
                    val urlContact: String? = null,
                    @SerializedName("UrlUsefullInformation")
                    val urlUsefullInformation: String? = null,
                    @SerializedName("UrlAPVForm")
                    val urlAPVForm: String? = null)
