package com.peldeto.mym.smartapps.view.fragments

import android.view.View

import com.base.view.dialogs.TripFuelPriceDialogFragment

internal class TripsDetailsFuelPriceClickListener (internal val fragment: TripsDetailsFragment )
    :View.OnClickListener {

    /**
     * Each click opens a new fuel price dialog on the child fragment manager under the tag
     * "dialog-fuelprice".
     */
    override fun onClick(view: View) {
         TripFuelPriceDialogFragment
             .newInstance(
                 fragment.getString(2131887125),
                 TripsDetailsFuelPriceInputCallback(this)
             )
             .show(fragment.childFragmentManager, "dialog-fuelprice")
    }
}
