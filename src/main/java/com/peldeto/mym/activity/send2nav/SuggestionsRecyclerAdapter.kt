/*
 * Shows a nullable list of PlaceBO items as one-line text rows and passes a tap on a row to the
 * listener's onPlaceClick. When a row is bound, its item is stored as the view's tag. A single
 * shared click listener reads that tag back to find which place was tapped. A null list yields
 * zero rows.
 */
package com.peldeto.mym.activity.send2nav

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mmx.dealers.idealers.bo.PlaceBO
import com.peldeto.mym.R

class SuggestionsRecyclerAdapter(val context: Context, val values : List<PlaceBO>?, val listener: SendToNavFragment.OnPlaceListener) :
    RecyclerView.Adapter<SuggestionsRecyclerAdapter.ViewHolder>() {
    /**
     * One listener serves every row; it works only because onBindViewHolder sets the row's tag
     * before attaching this listener.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        val item = v.tag as PlaceBO
        listener?.onPlaceClick(item)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The root of simple_list_item_1 is itself a TextView, which the ViewHolder's cast depends
        // on.
        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When values is null, getItemCount returns 0, so this line is not reached with a null
        // list.
        val item = values?.get(position)
        holder.bind(item)
        with(holder.rowView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int {
        return values?.size ?: 0
    }

    inner class ViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {
        var textName: TextView? = null

        init {
            textName = rowView as TextView
        }

        fun bind(item: PlaceBO?) {
            textName?.apply {
                // Every row gets the same suggestion colour on each bind, and the text set below
                // replaces any text left from a recycled item.
                setTextColor(ContextCompat.getColor(this@SuggestionsRecyclerAdapter.context, R.color.dealerColorSuggestion))
            }

            textName?.apply {
                text = item?.getName()
            }

        }
    }

}
