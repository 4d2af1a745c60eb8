package com.peldeto.mym.activity.send2nav

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO
import com.peldeto.mym.R
import kotlin.jvm.internal.Ref

/**
 * Listener for the list of destinations
 */
internal class SendToNavListDestinationsListener(private val view: RecyclerView, private val fragment: SendToNavFragment, private val destinations: Ref.ObjectRef<ArrayList<SendToNavDestination>?>) : SendToNavFragment.OnListDestinationsListener {
    override fun onSelectClick(destination: SendToNavDestination) {
        // When we select a destination, we refresh the card destination with the data
        fragment.destination = destination

        fragment.refreshDestination()
    }

    override fun onDeleteClick(destination: SendToNavDestination) {
        // Delete the destination
        SendToNavDestinationDAO(view.context).deleteDestination(destination._id ?: 0, destination.vin)
        // Refresh the UI
        destinations.element = SendToNavDestinationDAO(view.context).getDestinations(fragment.selectedCar?.vin ?: return)
        // The card is only hidden once the list is empty; a null list leaves it shown.
        if (destinations.element?.size == 0) {
            // Hide the card if no more destinations
            fragment.destination = null
            fragment.view!!.findViewById<ConstraintLayout>(R.id.container_two).visibility = View.GONE
        }
    }

}
