/*
 * Keeps one process-wide CarEasyApps instance, built from the package name and context.
 */
package com.obreno.cd2.vehicleconnection

import android.content.Context
import com.obreno.cd2.careasyapps.CarEasyApps

class MCSingleton private constructor(context: Context) {

    companion object {
        private var INSTANCE: MCSingleton? = null

        /**
         * The first call creates the instance; later calls return it and ignore the context they
         * pass.
         */
        fun getInstance(context: Context): MCSingleton {
            if (INSTANCE == null)
                INSTANCE = MCSingleton(context)
            return INSTANCE!!
        }
    }

    val carEasyApps = CarEasyApps(context.packageName, context)
}
