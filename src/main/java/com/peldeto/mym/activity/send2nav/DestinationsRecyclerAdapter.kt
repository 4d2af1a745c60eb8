/*
 * Shows a list of send-to-nav destinations in a RecyclerView. Tapping a row passes it to the
 * listener, and a long press marks it as the single selected row, which reveals its trash button.
 * Each row and trash view holds its destination in its tag, so the shared click listeners read the
 * item from the clicked view. Deleting removes the item from the backing list, clears the
 * selection, redraws every row, notifies the listener and logs a tagging event.
 */
package com.peldeto.mym.activity.send2nav

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class DestinationsRecyclerAdapter(
        val context: Context,
        val values: ArrayList<SendToNavDestination>?,
        val listener: SendToNavFragment.OnListDestinationsListener?)
    : RecyclerView.Adapter<DestinationsRecyclerAdapter.ViewHolder>() {

    /**
     * Holds at most one selected destination; null means no row shows its trash container.
     */
    private var selected: SendToNavDestination? = null

    private val onClickListener: View.OnClickListener
            = object : View.OnClickListener {
        override fun onClick(view: View) {
            (view.tag as SendToNavDestination).also { destination ->
                listener?.onSelectClick(destination)
            }
        }
    }

    private val onTrashClickListener: View.OnClickListener
            = object : View.OnClickListener {
        override fun onClick(view: View) {
            (view.tag as SendToNavDestination).also { destination ->
                selected = null
                // This changes the list passed to the constructor. It removes the first element
                // equal to the destination and does nothing if none is found.
                values?.remove(destination)
                // A full refresh is used because positions after the removed item shift, and the
                // cleared selection must hide the trash on every row.
                notifyDataSetChanged()
                listener?.onDeleteClick(destination)
                BaseActivity.taggingRepository.pushClickEvent(
                        "SEND2NAV",
                        "CLICK_SEND2NAV_DELETE_LOCATION",
                        "LABlE_SEND2NAV_DELETE_LOCATION",
                        ""
                )
            }
        }
    }

    // A long press selects the destination, which reveals its delete button.
    private val onLongClickListener: View.OnLongClickListener
            = object : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            (view.tag as SendToNavDestination).also { destination ->
                selected = destination
                notifyDataSetChanged()
            }
            // Returning true consumes the long press, so the row's ordinary click listener does
            // not also fire.
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_send_to_nav_destination, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val destination = values?.get(position)
        holder.bind(destination)
        holder.rowView.apply {
            // Tags are reset on every bind because holders are recycled. A stale tag would make
            // the listeners act on another destination.
            tag = destination
            setOnLongClickListener(onLongClickListener)
            setOnClickListener(onClickListener)
        }
        holder.trash.apply {
            tag = destination
            setOnClickListener(onTrashClickListener)
        }
    }

    override fun getItemCount(): Int {
        // A null list is shown as an empty one.
        return values?.size ?: 0
    }

    inner class ViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {
        var container: LinearLayout = rowView.findViewById(R.id.send2nav_container_trash)
        var trash: ImageView = rowView.findViewById(R.id.send2nav_trash)
        var destination: TextView = rowView.findViewById(R.id.send2nav_destination_text)
        fun bind(item: SendToNavDestination?) {
            destination.text = item?.address
            // When nothing is selected, this comparison is false, so the row takes the unselected
            // colour and its trash stays GONE.
            if (item?.equals(selected) == true) {
                container.visibility = View.VISIBLE
                destination.setTextColor(
                        ContextCompat.getColor(context, R.color.sendToNavColorItemSelectedDestination))
            } else {
                container.visibility = View.GONE
                destination.setTextColor(
                        ContextCompat.getColor(context, R.color.sendToNavColorItemDestination))
            }
        }
    }

}
