/*
 * Shows a section header with the part of a call's URL after the first "api" and before the first
 * "?", masking a 17-character run from the first "VR" as "<vin>".
 */
package com.base.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class SectionApiCallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var urlApiCall: CustomTextView? = itemView.findViewById(R.id.url_api_call)

    fun bind(url: String) {
        // Masking needs all 17 characters to fit; a shorter tail after "VR" leaves the text
        // unmasked.
        if (url.contains(VR) && url.indexOf(VR) != -1 && url.indexOf(VR) + 17 <= url.length) { // the URL contains a VIN
            val vinIndex = url.indexOf(VR)
            val vinCode = url.substring(vinIndex, vinIndex + 17)
            urlApiCall?.text =
                url.substringAfter(API).substringBefore(INTERROGATION_POINT).replace(vinCode, "<vin>")
        } else {
            urlApiCall?.text = url.substringAfter(API).substringBefore(INTERROGATION_POINT)
        }
    }

    companion object {
        const val VR = "VR"
        const val API = "api"
        const val INTERROGATION_POINT = "?"
    }
}
