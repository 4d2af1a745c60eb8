/*
 * Shows FAQ charging tips as rows that expand when their title is tapped. An expanded row shows
 * the description and, when a link label exists, an underlined link that opens the URL in a web
 * view activity. oldView holds the last tapped row, so expanding one row collapses the one
 * expanded before it. The context captured when rows are created is used to launch the web view,
 * and notifyDataChanges replaces the list and redraws every row.
 */
package com.peldeto.mym.lev.view

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.bouser.mym.bo.FaqChargingTip
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.lev.R
import com.peldeto.mym.view.CustomTextView

class FaqChargingTipAdapter(private var listFaqChargingTips: List<FaqChargingTip>?) : RecyclerView.Adapter<FaqChargingTipAdapter.ViewHolder>() {
    /**
     * Item view of the row whose title was tapped last. It stays uninitialized until the first
     * tap.
     */
    private lateinit var oldView: View
    /**
     * Set from the parent in onCreateViewHolder, so openInWebView can run only after at least one
     * row has been created.
     */
    private lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.getContext()
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.v2_item_faq_charging_tip, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list shows zero rows.
     */
    override fun getItemCount() = listFaqChargingTips?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val title_faq = holder.itemView.findViewById<CustomTextView>(R.id.title_faq)
        title_faq!!.text = listFaqChargingTips?.get(position)?.title
       val description_faq = holder.itemView.findViewById<CustomTextView>(R.id.description_faq)
        description_faq!!.text = listFaqChargingTips?.get(position)?.description
        val url_faq = holder.itemView.findViewById<CustomTextView>(R.id.url_faq)
        url_faq!!.text = listFaqChargingTips?.get(position)?.url_label
        // Underlines the link by adding the flag to the existing paint flags.
        holder.itemView.findViewById<CustomTextView>(R.id.url_faq)!!.paintFlags =
            holder.itemView.findViewById<CustomTextView>(R.id.url_faq)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        holder.itemView.findViewById<CustomTextView>(R.id.url_faq)!!.setOnClickListener {
            // Reads the url for the bound position when the click happens. A null url does
            // nothing.
            val url: String?=listFaqChargingTips?.get(position)?.url
            url?.let {
                openInWebView(it) }
        }
        // A tap on a title first collapses the last tapped row if it is a different view. It then
        // collapses this row if its description is visible and expands it otherwise.
        holder.itemView.findViewById<CustomTextView>(R.id.title_faq)!!.setOnClickListener {
            // Collapse the previously expanded item
            if (::oldView.isInitialized && oldView != holder.itemView) {
                oldView.findViewById<CustomTextView>(R.id.description_faq)!!.visibility = View.GONE
                oldView.findViewById<CustomTextView>(R.id.url_faq)!!.visibility = View.GONE
                oldView.findViewById<CustomTextView>(R.id.title_faq)!!.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.v2_ic_chevron_down, 0)
            }
            if ( holder.itemView.findViewById<CustomTextView>(R.id.description_faq)!!.visibility  == View.VISIBLE) {
                holder.itemView.findViewById<CustomTextView>(R.id.description_faq)!!.visibility = View.GONE
                holder.itemView.findViewById<CustomTextView>(R.id.url_faq)!!.visibility=View.GONE
                holder.itemView.findViewById<CustomTextView>(R.id.title_faq)!!.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.v2_ic_chevron_down, 0)
            } else {

                // Only expanding sends the tagging click event. Collapsing sends nothing.
                BaseActivity.taggingRepository.pushClickEvent("CATEGORY_LEV",
                    "CLICK_TIPS_DOWN",
                    "OPEN_TIPS",
                    "")
                holder.itemView.findViewById<CustomTextView>(R.id.description_faq)!!.visibility = View.VISIBLE
                holder.itemView.findViewById<CustomTextView>(R.id.title_faq)!!.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.v2_ic_chevron_up, 0)
                // Shows the link only when url_label is non-null, and hides it otherwise.
                listFaqChargingTips?.get(position)?.url_label?.let {
                    holder.itemView.findViewById<CustomTextView>(
                    R.id.url_faq
                )!!.visibility = View.VISIBLE }?:holder.itemView.findViewById<CustomTextView>(R.id.url_faq)!!.run {
                    this.visibility = View.GONE
                }
            }
            // Set after both branches, so a row that was just collapsed still becomes the row that
            // the next tap on another title collapses.
            oldView = holder.itemView
        }
    }

    private fun openInWebView(url: String) {
        val intent = Intent(context, SamsWebViewActivity::class.java)
        intent.putExtra(SamsWebViewActivity.ARG_TITLE, context.getString(R.string.faq_url))
        intent.putExtra(SamsWebViewActivity.ARG_URL, url)
        context.startActivity(intent)
    }

    fun notifyDataChanges(updatedFaqChargingTips: List<FaqChargingTip>?) {
        listFaqChargingTips = updatedFaqChargingTips
        notifyDataSetChanged()
    }
}
