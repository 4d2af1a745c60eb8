/*
 * Forwards screen-open and click tracking calls unchanged to MymGTMHelper and adds no state or
 * logic of its own.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.GTMTagsDataSource
import com.peldeto.mym.utilities.MymGTMHelper

class GTMTagsDataSourceImpl(private val mymGTMHelper: MymGTMHelper) : GTMTagsDataSource {

    override fun pushGTMOpenScreen(pageName: String) {
        mymGTMHelper.pushGTMOpenScreen(pageName)
    }

    override fun pushClickEvent(eventCategory: String, eventAction: String, eventLabel: String) {
        mymGTMHelper.pushClickEvent(eventCategory, eventAction, eventLabel)
    }
}
