/*
 * Answers two trip-detail questions through Android resources: whether a trip came from the "BTA"
 * source while path display is on, and which label to show for a category.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import android.content.Context

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.R
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.data.datasources.TripDetailsDataSource

class TripDetailsDataSourceImpl(context: Context) : TripDetailsDataSource {
    private val context = context

    override fun isTripBOSourceBTA(tripBOWrapper: TripWrapper?, isCarShowTripPath: Boolean): Boolean {
         // The comparison ignores case. A null wrapper or a null source gives false.
         return "BTA".equals(tripBOWrapper?.getData()?.source, true)
                && isCarShowTripPath
    }

    override fun getCategoryLabel(category: TripCategoryMyM?): String? {
        // A category whose shortLabel matches the default-category string, ignoring case, is shown
        // with the personal label. A null category falls through and gives null.
        return if(context.getString(R.string.category_default).equals(category?.shortLabel,true)){
            context.getString(R.string.category_personal)
        }else {
            category?.label
        }
    }

}
