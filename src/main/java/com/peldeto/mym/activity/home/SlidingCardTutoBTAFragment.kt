/*
 * Bottom sheet that introduces the BTA connected services. The companion's instance getter builds
 * a fresh fragment on every read. onCreateView inflates the tutorial layout. onViewCreated wires
 * the dismiss button, fills the intro text and makes the title toggle the description.
 */
package com.peldeto.mym.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

/**
 * Bottom sheet that presents the BTA connected services once; the base activities and fragments
 * show it through showTutoBTADialog.
 */
class SlidingCardTutoBTAFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "SlidingCardTutoBTAFragment"

        /** A new sheet each time. */
        @JvmStatic
        val instance: SlidingCardTutoBTAFragment
            get() = SlidingCardTutoBTAFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_tutorial_bta, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CustomTextView>(R.id.button_understood).setOnClickListener {
            dismiss()
        }
        // Tapping the title folds or unfolds the description, as in the BSRF sheet.
        val description = view.findViewById<CustomTextView>(R.id.txt_overlay_description)
        // The brand name fills the intro string's format argument.
        description.text = getString(R.string.ConnectedServices_BTA_Intro, getString(R.string.brand_name))
        val title = view.findViewById<CustomTextView>(R.id.txt_overlay_title)
        title.setOnClickListener {
            // The state is read from the view itself, so the first tap depends on the visibility
            // the layout gives the description. The end arrow is swapped to match: up when
            // unfolded, down when folded.
            if (description.visibility == View.GONE) {
                description.visibility = View.VISIBLE
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_collapse, 0)
            } else {
                description.visibility = View.GONE
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_collapse, 0)
            }
        }
    }
}
