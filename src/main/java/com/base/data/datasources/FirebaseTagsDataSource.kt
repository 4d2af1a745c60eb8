/*
 * Declares analytics pushes for a custom event, a click and a screen opening.
 */
package com.base.data.datasources

interface FirebaseTagsDataSource {
    fun pushCustomEvent(
        customEvent: String,
        callee: String,
        messageType: String
    )

    /**
     * virtualScreenName and screenClass may be null, and the other arguments are required.
     */
    fun pushFirebaseClickEvent(
        screenName: String,
        virtualScreenName: String?,
        screenClass: String?,
        clickName: String
    )

    fun pushFirebaseOpenScreenEvent(
        pageName: String,
        screenClass: String
    )
}
