/*
 * Acts as the fuel-price dialog's text callback and forwards the entered string to the fragment's
 * onValidate.
 */
package com.peldeto.mym.smartapps.view.fragments

internal class TripsDetailsFuelPriceInputCallback(private val clickListener: TripsDetailsFuelPriceClickListener) :
   (String) -> Unit
{
   override fun invoke(inputValue: String) {
       clickListener.fragment.onValidate(inputValue)
    }
}
