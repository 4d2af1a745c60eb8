/*
 * Binds a flat list of AlertModel rows to a single item layout. A row whose categoryCode equals
 * CATEGORY_HEADER shows only its header text. Every other row shows the alert group: the category
 * icon, the translated title, the elapsed time with the vehicle name, and a read marker. Every row
 * uses the same holder type, so each bind must set visibility, background and click listener again
 * for whichever kind of row the holder now shows. Taps on alert rows go to the
 * OnAlertItemClickInterface with the bound position and model.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.CATEGORY_HEADER
import com.base.utils.CATEGORY_MAINTENANCE
import com.base.utils.CATEGORY_SECURITY
import com.base.utils.IS_ALERT_STATUS_READ
import com.base.utils.IS_ALERT_STATUS_UNREAD
import com.base.utils.getElapsedTime
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.view.CustomTextView

class AlertListAdapter(
    private val context: Context,
    private val alertDataSet: List<AlertModel>,
    private val onAlertItemClick: OnAlertItemClickInterface
) :
    RecyclerView.Adapter<AlertListAdapter.ViewHolder>() {

    /**
     * Looks up the child views once per inflated item, so binding a reused holder doesn't search
     * the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: CustomTextView = view.findViewById(R.id.alert_header_txt)
        val alertTitle: CustomTextView = view.findViewById(R.id.alert_item_title)
        val alertDescription: CustomTextView = view.findViewById(R.id.alert_item_description)
        val alertCategory: ImageView = view.findViewById(R.id.alert_item_category)
        val alertGrp: Group = view.findViewById(R.id.alert_list_grp)
        val alertItem: ConstraintLayout = view.findViewById(R.id.alert_item)
        val alertRead: ImageView = view.findViewById(R.id.alert_item_read)
    }

    /**
     * The same layout is inflated whatever viewType is, so a header row and an alert row can end
     * up sharing the same recycled holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.layout_alert_list_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // A null categoryCode becomes -1 so the when has a non-null subject; in this when, only
        // the maintenance and security codes set a category icon.
        when (alertDataSet[position].categoryCode ?: -1) {
            // Header row: hides the alert group and shows only the title text. It clears any click
            // listener a recycled holder kept from an alert row.
            CATEGORY_HEADER -> {
                viewHolder.alertItem.setOnClickListener(null)
                viewHolder.alertGrp.visibility = View.GONE
                viewHolder.header.visibility = View.VISIBLE
                viewHolder.header.text = alertDataSet[position].title
                // The type is compared with "New" ignoring case, so "new" and "NEW" both pick
                // alert_read_background.
                if (alertDataSet[position].type.equals("New", true)) {
                    viewHolder.alertItem.setBackgroundColor(context.getColor(R.color.alert_read_background))
                } else {
                    viewHolder.alertItem.setBackgroundColor(context.getColor(R.color.alert_background))
                }
            }

            CATEGORY_MAINTENANCE -> {
                viewHolder.alertCategory.setImageResource(R.drawable.ic_alert_error)
            }

            CATEGORY_SECURITY -> {
                viewHolder.alertCategory.setImageResource(R.drawable.ic_alert_road)
            }
        }
        // Every non-header row gets the full alert binding below, including a row whose
        // categoryCode is null.
        if (alertDataSet[position].categoryCode != CATEGORY_HEADER) {
            if (alertDataSet[position].type.equals("New", true)) {
                viewHolder.alertItem.setBackgroundColor(context.getColor(R.color.alert_read_background))
            } else {
                viewHolder.alertItem.setBackgroundColor(context.getColor(R.color.alert_background))
            }
            // Unread rows show the ic_recently_used marker; read rows clear the image by passing
            // resource id 0.
            when (alertDataSet[position].readState) {
                IS_ALERT_STATUS_UNREAD -> {
                    viewHolder.alertRead.setImageResource(R.drawable.ic_recently_used)
                }

                IS_ALERT_STATUS_READ -> {
                    viewHolder.alertRead.setImageResource(0)
                }
            }
            // Hides header text that a holder may still show from being bound to a header row
            // earlier.
            viewHolder.header.visibility = View.GONE
            viewHolder.alertTitle.text = alertDataSet[position].titleTranslation
            // The text is the elapsed time for createdTime followed by the vehicle name in
            // parentheses; for vehicleName "Truck 7" it reads "<elapsed> (Truck 7)".
            viewHolder.alertDescription.text =
                getElapsedTime(
                    context,
                    alertDataSet[position].createdTime
                ) + " (" + alertDataSet[position].vehicleName + ")"
            viewHolder.alertGrp.visibility = View.VISIBLE
            // The lambda captures the position at bind time, so the callback reports the index and
            // model this row had when it was bound.
            viewHolder.alertItem.setOnClickListener {
                onAlertItemClick.onAlertItemClick(
                    position,
                    alertDataSet[position]
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return alertDataSet.size
    }

    /**
     * Implemented by the host to handle taps on alert rows; header rows clear their listener, so a
     * tap on a header never reaches it.
     */
    interface OnAlertItemClickInterface {
        fun onAlertItemClick(position: Int, alertModel: AlertModel?)
    }
}
