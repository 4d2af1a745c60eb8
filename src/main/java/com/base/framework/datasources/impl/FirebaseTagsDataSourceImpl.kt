/*
 * Sends analytics events to Firebase Analytics. Each method packs its arguments into a new Bundle
 * and logs it under a fixed or caller-given event name. Screen opens use the screen_view event
 * with the screen_name and screen_class keys.
 */
package com.base.framework.datasources.impl

import android.os.Bundle
import com.base.data.datasources.FirebaseTagsDataSource
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTagsDataSourceImpl(private val firebaseAnalytics: FirebaseAnalytics) : FirebaseTagsDataSource {

    override fun pushFirebaseOpenScreenEvent(pageName: String, screenClass: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", pageName)
        bundle.putString("screen_class", screenClass)
        firebaseAnalytics.logEvent("screen_view", bundle)
    }

    override fun pushFirebaseClickEvent(screenName: String, virtualScreenName: String?, screenClass: String?, clickName: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        // Nullable values still go into the Bundle, so these keys are present with null values
        // when the caller passes null.
        bundle.putString("virtual_screen_name", virtualScreenName)
        bundle.putString("screen_class", screenClass)
        bundle.putString("click_name", clickName)
        firebaseAnalytics.logEvent("click", bundle)
    }

    override fun pushCustomEvent(customEvent: String, callee: String, messageType:String) {
        val bundle = Bundle()
        bundle.putString("callee", callee)
        bundle.putString("messageType", messageType)
        // The event name comes from the caller, unlike the fixed names used in the two methods
        // above.
        firebaseAnalytics.logEvent(customEvent, bundle)
    }

}
