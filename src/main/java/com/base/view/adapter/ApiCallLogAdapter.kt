/*
 * Shows a flat list of ApiCallCellItem rows as section headers and API call entries.
 * getItemViewType maps each item's subtype to a view type constant, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the holder back to bind the item.
 * notifyDataChanges replaces the whole list and redraws every row.
 */
package com.base.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.R

class ApiCallLogAdapter(private var sectionedApiCalls: List<ApiCallCellItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        const val TYPE_SECTION = 0
        const val TYPE_API_CALL = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SECTION -> SectionApiCallViewHolder(parent.inflate(R.layout.section_api_call))
            TYPE_API_CALL -> ApiCallViewHolder(parent.inflate(R.layout.api_call_item))
            else -> ApiCallViewHolder(parent.inflate(R.layout.api_call_item))
        }
    }

    override fun getItemCount(): Int = sectionedApiCalls.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder casts below hold only because getItemViewType picked the matching holder type
        // for this item.
        val apiCallItem = sectionedApiCalls[holder.adapterPosition]
        if (apiCallItem is ApiCallCellItem.ApiResponse) {
            (holder as ApiCallViewHolder).bind(apiCallItem)
        } else if (apiCallItem is ApiCallCellItem.Section) {
            (holder as SectionApiCallViewHolder).bind(apiCallItem.url)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val apiCallItem = sectionedApiCalls[position]
        // No else branch is needed because the sealed ApiCallCellItem has exactly these two
        // subtypes.
        return when (apiCallItem) {
            is ApiCallCellItem.ApiResponse -> TYPE_API_CALL
            is ApiCallCellItem.Section -> TYPE_SECTION
        }
    }

    /**
     * The list is replaced rather than diffed, so every visible row is rebound.
     */
    fun notifyDataChanges(updatedApiCalls: List<ApiCallCellItem>) {
        sectionedApiCalls = updatedApiCalls
        notifyDataSetChanged()
    }
}
