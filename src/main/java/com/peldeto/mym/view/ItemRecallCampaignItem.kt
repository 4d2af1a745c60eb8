/*
 * Shows one recall-campaign entry as a vertical title above a description, inflating its layout
 * into itself at construction.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.item_expendable_recall_campaign_item.view.*

class ItemRecallCampaignItem : LinearLayout{
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // Every constructor chains here, so inflation and vertical orientation happen once whichever
    // constructor is used.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.item_expendable_recall_campaign_item, this, true)
        orientation = VERTICAL
    }

    fun setView(title:String?, description:String?){
        // tvTitle and tvDescription come from Kotlin synthetic bindings over the inflated layout;
        // a null value clears the text.
        tvTitle.text = title
        tvDescription.text = description
    }
}
