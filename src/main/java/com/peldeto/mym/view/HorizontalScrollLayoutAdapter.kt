/*
 * Backs a RecyclerView with a list of items, and each row shows a drawable and a label, dimmed and
 * untappable when its activateButton flag is off. onCreateViewHolder inflates a row whose
 * ViewHolder caches both child views and handles its own clicks, and onBindViewHolder fills them
 * per position. Taps reach the listener set through setClickListener along with the adapter
 * position, which getItem maps back to an Item.
 */
package com.peldeto.mym.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.R

class HorizontalScrollLayoutAdapter(context: Context?, data: List<Item>) : RecyclerView.Adapter<HorizontalScrollLayoutAdapter.ViewHolder>() {
    private val mData: List<Item>
    private val mInflater: LayoutInflater
    private var mClickListener: ItemClickListener? = null
    private lateinit var view: View

    companion object {
        var viewHolder: ViewHolder? = null
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        view = mInflater.inflate(R.layout.layout_horizontal_scroll_item, parent, false)
        return ViewHolder(view)
    }

    // binds the data item to each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.textViewItem.text = item.label
        holder.imageViewItem.setImageResource(item.drawable)
        // At least two lines keep row heights even when labels differ in length.
        holder.textViewItem.setMinLines(2)
        // Both branches set alpha and clickability because holders are reused; otherwise a row
        // recycled from an active item would stay bright and tappable.
        if (item.activateButton) {
            holder.itemView.alpha = 1.0f
            holder.itemView.isClickable = true
        } else {
            holder.itemView.alpha = .3f
            holder.itemView.isClickable = false
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * activateButton starts true, and turning it off takes effect at the next bind of that row.
     */
    class Item(val drawable: Int, val label: String) {
        @JvmField
        var activateButton: Boolean

        init {
            activateButton = true
        }
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var textViewItem: TextView
        var imageViewItem: ImageView
        override fun onClick(view: View) {
            if (mClickListener != null) {
                // adapterPosition may be NO_POSITION (-1) while an update is pending, and it is
                // passed on unchanged.
                mClickListener!!.onItemClick(view, adapterPosition)
            }
        }

        init {
            textViewItem = itemView.findViewById(R.id.textViewItem)
            imageViewItem = itemView.findViewById(R.id.imageViewItem)
            itemView.setOnClickListener(this)
        }
    }
    // convenience method for getting data at click position
    fun getItem(id: Int): Item {
        return mData[id]
    }

    fun setClickListener(itemClickListener: ItemClickListener?) {
        mClickListener = itemClickListener
    }

    // callback for item click events
    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    // data is passed into the constructor
    init {
        mInflater = LayoutInflater.from(context)
        // The list is stored as given, not copied, so changes to it show only once the adapter is
        // notified.
        mData = data
    }
}
