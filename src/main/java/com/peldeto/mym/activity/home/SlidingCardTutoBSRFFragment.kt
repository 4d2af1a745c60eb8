/*
 * A bottom-sheet tutorial dialog: it inflates the tutorial layout, dismisses on the
 * acknowledgement button, and expands or collapses a description when its title is tapped. On
 * start it stretches the sheet container to full height, then after layout sets the peek height to
 * the content's measured height so the collapsed sheet shows all of it.
 */
package com.peldeto.mym.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class SlidingCardTutoBSRFFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "SlidingCardTutoBSRFFragment"
        /**
         * Lets Java callers call getInstance() on the class without going through Companion.
         */
        @JvmStatic
        fun getInstance(): SlidingCardTutoBSRFFragment {
            return SlidingCardTutoBSRFFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_tutorial_bsrf, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wired here rather than in onCreateView so requireView() already returns the inflated
        // layout.
        requireView().findViewById<CustomTextView>(R.id.button_understood).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<CustomTextView>(R.id.txt_overlay_title).setOnClickListener {
            // Visibility decides the toggle; the title's right-hand arrow points up while the
            // description is shown and down while it is hidden.
            if (requireView().findViewById<CustomTextView>(R.id.txt_overlay_description).visibility == View.GONE) {
                requireView().findViewById<CustomTextView>(R.id.txt_overlay_description).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.txt_overlay_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_collapse, 0)
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_overlay_description).visibility = View.GONE
                requireView().findViewById<CustomTextView>(R.id.txt_overlay_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_collapse, 0)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // If the dialog or the bottomSheetBSRF view is absent, nothing is resized.
        dialog?.findViewById<View>(R.id.bottomSheetBSRF)?.layoutParams?.height =
                ViewGroup.LayoutParams.MATCH_PARENT
        // Posted so it runs after layout, when measuredHeight is set and the view sits inside the
        // sheet's CoordinatorLayout child.
        view?.post {
            val parent = view?.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            val bottomSheetBehavior = behavior as BottomSheetBehavior<*>
            // Equal peek and content heights mean the collapsed state already shows the whole
            // layout.
            bottomSheetBehavior.peekHeight = view?.measuredHeight ?: 0
        }
    }
}
