/*
 * Holds the header title view, looked up once by id, whose text both sections set in
 * onBindHeaderViewHolder.
 */
package com.base.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class ServiceHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var headerTextView: CustomTextView? = view.findViewById(R.id.headerTitleTextView)
}
