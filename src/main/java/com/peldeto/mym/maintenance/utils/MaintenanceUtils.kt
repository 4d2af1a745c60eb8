/*
 * Decides whether maintenance data must be fetched again, using a one-shot force flag kept in the
 * companion object and shared by all callers.
 */
package com.peldeto.mym.maintenance.utils

class MaintenanceUtils {

    companion object {
        private var forceReload = false

        fun reloadFromBO(dateLastUpdateInSec: Long, timeCacheInSec: Long) : Boolean {
            var isReloadFromBO = true
            // A set force flag wins once and is then cleared, so the next call falls back to the
            // timestamp check.
            if (forceReload == true) {
                isReloadFromBO = true
                forceReload = false
            } else {
                // Example: a last update at 1000 s with a 600 s cache reloads after 1600 s. A zero
                // timestamp always reloads, while a negative one never does.
                if(dateLastUpdateInSec == 0L || (dateLastUpdateInSec > 0
                            && System.currentTimeMillis() / 1000L > dateLastUpdateInSec + timeCacheInSec)) {
                    isReloadFromBO = true
                } else {
                    isReloadFromBO = false
                }
            }
            return isReloadFromBO
        }

        fun setForceReload(forceReload : Boolean) {
            this.forceReload = forceReload
        }

    }
}
