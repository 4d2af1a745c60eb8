/*
 * Caches the item's ItemConnectedServicesView, found by id once at creation, which both sections'
 * item binders cast to and fill.
 */
package com.base.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.R
import com.peldeto.mym.view.ItemConnectedServicesView

class ServiceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var itemConnectedServicesView: ItemConnectedServicesView? =
        itemView.findViewById(R.id.iv_service)
}
