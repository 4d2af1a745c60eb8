/*
 * Declares analytics tagging for custom, click and screen-open events.
 */
package com.base.domain.repository

interface TaggingRepository {
    /**
     * Only the custom event call declares IllegalAccessException, so Java callers of this one must
     * catch it.
     */
    @Throws(IllegalAccessException::class)
    fun pushCustomEvent(customEvent: String, callee: String, messageType: String)
    fun pushClickEvent(eventCategory: String, eventAction: String, eventLabel: String, clickName: String)
    fun pushOpenScreenEvent(pageName: String, screenName: String)
}
