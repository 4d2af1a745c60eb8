/*
 * Maps dotted JSON keys such as "sams.enable" to Boolean properties through SerializedName, since
 * such keys cannot be Kotlin names.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class BOServices (
    @SerializedName("sams.enable")
    var samsEnabled : Boolean,
    @SerializedName("sams.navco.in_webview")
    var samsNavcoInWebview : Boolean,
    @SerializedName("sams.tmts.in_webview")
    var samsTmtsInWebview : Boolean,
    @SerializedName("sams.remotelev.in_webview")
    var samsRemotelevInWebview : Boolean
)
