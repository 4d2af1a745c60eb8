/*
 * Row model for the API call log list: either a Section header carrying a URL, or an ApiResponse
 * holding one recorded call's details.
 */
package com.base.view.adapter

sealed class ApiCallCellItem {
    data class Section(val url: String) : ApiCallCellItem()
    data class ApiResponse(
        val date: String,
        var url: String,
        var method: String,
        val status: String,
        val duration: Long,
        val header: String,
        val response: String,
        val type: String
    ) : ApiCallCellItem()
}
