/*
 * Lists singleton AddressableFragment descriptors that name fragment classes by string.
 * getModuleFragment loads a descriptor's class through Class.forName, creates it with newInstance,
 * casts it to Fragment and sets the optional Bundle as its arguments. A wrong or moved name
 * therefore fails only at run time with ClassNotFoundException. Each named class needs a public
 * no-argument constructor, and any parameters must arrive through the Bundle.
 */
package com.peldeto.mym.navigation

/**
 * Object holding references to Mym's Fragments
 */
object Fragments {
    object LEVDashboardFragment : AddressableFragment {
        /**
         * Loads LEVDashboardFragmentRefacto, whose name differs from this object's, so renaming
         * either side means editing this string.
         */
        override val className="com.peldeto.mym.lev.view.fragments.LEVDashboardFragmentRefacto"
    }

    object FindMyCarFragment : AddressableFragment {
        override val className = "com.peldeto.mym.vehicle.view.fragments.FindMyCarFragment"
    }

    object B9EFragment: AddressableFragment {
        override val className = "com.peldeto.mym.vehicle.view.fragments.B9EFragment"
    }

    object DashboardNoCarFragment : AddressableFragment {
        override val className = "com.peldeto.mym.vehicle.view.fragments.DashboardNoCarFragment"
    }
    object DashboardTripsFragment : AddressableFragment {
        override val className = "com.peldeto.mym.smartapps.view.fragments.DashboardTripsFragment"
    }
    object KeepTrackButtonFragment : AddressableFragment {
        override val className = "com.peldeto.mym.assistance.view.fragments.KeepTrackButtonFragment"
    }
    object VehicleListDialogFragment : AddressableFragment {
        override val className = "com.peldeto.mym.vehicle.view.fragments.VehicleListDialogFragment"
    }
    object MaintenanceHomeFragment : AddressableFragment {
        override val className = "com.peldeto.mym.maintenance.view.fragments.MaintenanceHomeFragment"
    }
    object ChargingStatusFragment : AddressableFragment {
        override val className = "com.peldeto.mym.lev.view.fragments.ChargingStatusFragment"
    }
    object AirConditionStatusFragment : AddressableFragment {
        override val className = "com.peldeto.mym.lev.view.fragments.AirConditionStatusFragment"
    }
    object LastMileGuidanceFragment: AddressableFragment {
        override val className = "com.peldeto.mym.vehicle.view.fragments.LastMileGuidanceFragment"
    }
    object DashboardDataFragment : AddressableFragment {
        override val className = "com.peldeto.mym.smartapps.view.fragments.DashboardDataFragment"
    }
    object DashboardCarOrderFragment : AddressableFragment {
        override val className = "com.peldeto.mym.vehicle.view.fragments.DashboardCarOrderFragment"
    }
    object MaintenanceCalendarTimeLineFragment : AddressableFragment {
        override val className = "com.peldeto.mym.maintenance.view.fragments.MaintenanceCalendarTimeLineFragment"
    }
    /**
     * These objects hold no state and are created on first access, so naming one builds no
     * Fragment; each getModuleFragment call creates a new instance.
     */
    object DealerDetailsFragment : AddressableFragment {
        override val className = "com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment"
    }
}
