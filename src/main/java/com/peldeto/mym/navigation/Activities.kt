/*
 * Collects singleton AddressableActivity descriptors that name screens only by fully qualified
 * class-name strings, so this module never imports the screen classes. The navigation helpers turn
 * a descriptor into an explicit ACTION_VIEW intent, and a stale string only shows up when starting
 * that intent fails at run time.
 */
package com.peldeto.mym.navigation

/**
 * Object holding references to Mym's Activities
 */
object Activities {
    object AddCarActivity : AddressableActivity {

        const val RESULT_ADD_CAR = 10

        /**
         * Differs from RESULT_ADD_CAR (10), so a result check can tell the two outcomes apart.
         */
        const val RESULT_ADD_CAR_CLUB = 20

        const val CONTRACT_VALIDATION_INTENT = 4985

        /**
         * intentTo pairs this with context.packageName, so the class must be declared in the
         * calling app's manifest.
         */
        override val className = "com.peldeto.mym.vehicle.view.activities.AddCarActivity"

        const val REQUEST_CODE_ACTION_ADD_CAR = 1015
    }

    object SubmissionActivity : AddressableActivity {
        override val className = "com.peldeto.mym.assistance.view.activities.SubmissionActivity"
    }

    object KeepTrackActivity : AddressableActivity {
        override val className = "com.peldeto.mym.assistance.view.activities.KeepTrackActivity"
    }


    object TripCategoriesEditActivity : AddressableActivity {
        override val className = "com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity"
    }

    object TripsDetailsActivity : AddressableActivity {
        override val className = "com.peldeto.mym.smartapps.view.activities.TripsDetailsActivity"
        /**
         * The stored key is the string EXTRA_TRIP_ID, not the constant's name, so sender and
         * receiver must both use this constant.
         */
        const val EXTRA_TRIP_BO = "EXTRA_TRIP_ID"
    }

    object TripsTutoActivity : AddressableActivity {
        override val className = "com.peldeto.mym.smartapps.view.activities.TripsTutoActivity"
    }

    object BluetoothTutoActivity : AddressableActivity {
        override val className = "com.peldeto.mym.smartapps.view.activities.BluetoothTutoActivity"
    }

    object FaqChargingTipsActivity : AddressableActivity {
        override val className = "com.peldeto.mym.lev.view.activities.FaqChargingTipsActivity"
    }

    object AlertDetailActivity : AddressableActivity {
        override val className = "com.peldeto.mym.tmts.view.activities.AlertDetailActivity"
    }

    object SkipAlertActivity : AddressableActivity {
        override val className = "com.peldeto.mym.tmts.view.activities.SkipAlertActivity"
    }

    object AlertListActivity : AddressableActivity {
        override val className = "com.peldeto.mym.tmts.view.activities.AlertListActivity"
    }
}
