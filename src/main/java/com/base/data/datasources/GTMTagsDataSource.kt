/*
 * Declares a click push by category, action and label, and a screen-open push.
 */
package com.base.data.datasources

interface GTMTagsDataSource {
    fun pushClickEvent(eventCategory: String, eventAction: String, eventLabel: String)
    fun pushGTMOpenScreen(pageName: String)
}
