package com.peldeto.mym.activity.send2nav

import android.view.View
import androidx.core.widget.NestedScrollView
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO
import com.peldeto.mym.R

/**
 * Listener for the save button
 */
internal class SendToNavManageButtonListener(private val fragment: SendToNavFragment) : View.OnClickListener {

    /**
     * Does nothing when no destination is selected. The flag is cleared after the insert or
     * update, so the same place is not offered for saving twice.
     */
    override fun onClick(view: View?) {
        fragment.destination?.let {
            // Save the destination in the DB
            SendToNavDestinationDAO(fragment.requireContext()).insertOrUpdate(it)

            fragment.toSaveDestination = false

            // Refresh the list of destinations
            fragment.refreshListDestinations()

            // Scroll to bottom
            fragment.view!!.findViewById<NestedScrollView>(R.id.send_to_nav_scrollview).post {
                // The scroll is posted so it runs after the refreshed list has been laid out; run
                // at once, the bottom would not yet include the new rows.
                fragment.view!!.findViewById<NestedScrollView>(R.id.send_to_nav_scrollview).fullScroll(View.FOCUS_DOWN)
            }
        }
    }
}
