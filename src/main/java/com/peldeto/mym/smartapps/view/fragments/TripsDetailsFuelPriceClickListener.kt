/*
 * Opens the trip fuel-price dialog on click with a prompt string, and passes a callback that sends
 * the entered value back to the owning fragment.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.view.View

import com.base.view.dialogs.TripFuelPriceDialogFragment
import com.peldeto.mym.smartapps.R

/**
 * The fragment is internal so that TripsDetailsFuelPriceInputCallback can reach it.
 */
internal class TripsDetailsFuelPriceClickListener (internal val fragment: TripsDetailsFragment )
    :View.OnClickListener {

    override fun onClick(view: View) {
         TripFuelPriceDialogFragment
             .newInstance(
                 fragment.getString(R.string.DrivingDetail_FuelPricePopup_Message_Trip),
                 TripsDetailsFuelPriceInputCallback(this)
             )
             .show(fragment.childFragmentManager, "dialog-fuelprice")
    }
}
