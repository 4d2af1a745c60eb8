/*
 * Turns a place picked in the autocomplete widget into a pending destination on the fragment and
 * flags it unsaved for the save button listener, which writes it and clears the flag. Each pick
 * also pushes a tagging event and rewires the clear button, while errors are only logged.
 */
package com.peldeto.mym.activity.send2nav

import android.view.View
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import java.util.Date

/**
 * Listener when selecting a place in the autocomplete fragment
 */
class SendToNavPlaceSelectionListener(private val fragment: SendToNavFragment) : PlaceSelectionListener {

        /**
         * Missing place fields fall back to 0.0 coordinates, an empty label or, with no car
         * selected, an empty VIN; commas are removed, so "1 Main St, Town" becomes "1 Main St
         * Town".
         */
        override fun onPlaceSelected(autocompletePlace: Place) {
            Logger.get().i(javaClass, "", "onViewCreated", "Place: " + autocompletePlace.displayName + ", " + autocompletePlace.formattedAddress + " \n LatLong = " + autocompletePlace.location?.latitude + " - " + autocompletePlace.location?.longitude)

            // Create SendToNavDestination with data from Place
            fragment.destination = SendToNavDestination(
                    null,
                    fragment.selectedCar?.vin ?: "",
                    autocompletePlace.location?.latitude ?: 0.0,
                    autocompletePlace.location?.longitude ?: 0.0,
                    autocompletePlace.formattedAddress?.replace(",","") ?: "",
                    Date().toString())

            fragment.toSaveDestination = true

            fragment.refreshDestination()

            fragment.taggingRepository
                .pushClickEvent(
                    "SEND2NAV",
                    "CLICK_SEND2NAV_SELECT_LOCATION",
                    "LABlE_SEND2NAV_SELECT_LOCATION", "")


            // Catch the cross icon
            fragment.autocompleteFragment?.requireView()?.findViewById<View>(R.id.places_autocomplete_clear_button)?.setOnClickListener {
                // Only empties the text and hides the vehicle card; the chosen destination stays
                // on the fragment.
                fragment.autocompleteFragment?.setText("")
                fragment.hideVehicleConnectCard()
            }
        }

        override fun onError(status: Status) {
            Logger.get().i(javaClass,"", "onViewCreated", "An error occurred: $status")
        }
}
