/*
 * Adapts MMXCarHelper and the disk bitmap cache to the CarHelperDataSource interface, converting
 * between the app's MyM car types and the helper's MMX types in both directions.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.CarHelperDataSource
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.toMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.mmx.userprofile.implementation.util.DiskLruBitmapCache
import com.peldeto.mym.utilities.MMXCarHelper

class CarHelperDataSourceImpl(private val context: Context): CarHelperDataSource {
    /**
     * Returns null when the helper has no stored info for the VIN; otherwise the result is
     * converted with toMyM.
     */
    override fun getLastCarInfo(vin: String): CarInfoMyM? {
        return MMXCarHelper.getLastCarInfo(context, vin)?.toMyM()
    }

    /**
     * A null car is ignored, so no protocol handling runs.
     */
    override fun handleUnknownCarProtocol(userCarMYM: UserCarMYM?) {
        userCarMYM?.let { MMXCarHelper.handleUnkwonCarProtocol(context, it.toMMX()) }
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean {
        return MMXCarHelper.isCarUsingBTA(userCarMYM.toMMX())
    }

    override fun isCarUsingSmartApps(userCarMYM: UserCarMYM): Boolean {
       return MMXCarHelper.isCarUsingSmartApps(userCarMYM.toMMX())
    }

    /**
     * Removes the image under the given key from the DiskLruBitmapCache instance for this context
     * and returns the cache's own result.
     */
    override fun removeCarImageFromCache(key: String): Boolean {
        return DiskLruBitmapCache.getInstance(context).remove(key)
    }
}
