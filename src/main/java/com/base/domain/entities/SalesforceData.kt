/*
 * Mutable settings holder whose nullable strings default to empty and whose four boolean flags
 * default to false.
 */
package com.base.domain.entities

data class SalesforceData(
        var name: String? = "",
        var appid: String? = "",
        var accesstoken: String? = "",
        var mid: String? = "",
        var marketing_cloud_server_url: String? = "",
        var etanalytics: Boolean = false,
        var pianalytics: Boolean = false,
        var location: Boolean = false,
        var inbox: Boolean = false
)
