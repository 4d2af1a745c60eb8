/*
 * Sends analytics events to both GTM and Firebase by mapping caller strings through the GTMTags
 * and FirebaseTags lookups and handing the results to the two data sources. Screen-open and click
 * events go to GTM first and then to Firebase, so an exception from the GTM push stops the
 * Firebase push. Custom events go to Firebase only.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.FirebaseTagsDataSource
import com.base.data.datasources.GTMTagsDataSource
import com.base.domain.repository.TaggingRepository
import com.peldeto.mym.utilities.FirebaseTags
import com.peldeto.mym.utilities.GTMTags

class TaggingRepositoryImpl (private val gtmTagsDataSource: GTMTagsDataSource, private val firebaseTagsDataSource: FirebaseTagsDataSource) : TaggingRepository {
    override fun pushOpenScreenEvent(pageName: String, screenName: String) {
        gtmTagsDataSource.pushGTMOpenScreen(GTMTags.PageName.getTagByName(pageName))
        // screenName is used only here, mapped as a Firebase event category, while GTM receives
        // just the page name.
        firebaseTagsDataSource.pushFirebaseOpenScreenEvent(FirebaseTags.PageName.getTagByName(pageName), FirebaseTags.EventCategory.getTagByCategory(screenName))
    }
    override fun pushClickEvent(eventCategory: String, eventAction: String, eventLabel: String, clickName: String) {
        gtmTagsDataSource.pushClickEvent(GTMTags.EventCategory.getTagByCategory(eventCategory), GTMTags.EventAction.getTagByAction(eventAction), GTMTags.EventLabel.getTagByLabel(eventLabel))
        // An empty clickName skips Firebase after GTM has already been sent. A non-empty clickName
        // is mapped as a Firebase page name.
        if (clickName.isNotEmpty()) {
            firebaseTagsDataSource.pushFirebaseClickEvent(FirebaseTags.PageName.getTagByName(clickName), FirebaseTags.EventAction.getTagByAction(eventAction), FirebaseTags.EventCategory.getTagByCategory(eventCategory), FirebaseTags.EventLabel.getTagByLabel(eventLabel))
        }
    }
    /**
     * The annotation makes Java callers treat IllegalAccessException as a checked exception of
     * this call.
     */
    @Throws(IllegalAccessException::class)
    override fun pushCustomEvent(customEvent: String, callee: String, messageType: String) {
        firebaseTagsDataSource.pushCustomEvent(FirebaseTags.CustomEvent.getTagByCustomEvent(customEvent), FirebaseTags.Callee.getTagByCallee(callee), FirebaseTags.MessageType.getTagByMessageType(messageType))
    }
}
