/*
 * Groups recall-campaign entries under a single title. Callers set the title and then pass each
 * entry's view to addContent, which stacks the entries in llBody with dividers between them.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.item_expendable_recall_campaign_type.view.*

class ItemRecallCampaignType : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // All constructors end here, so the layout is inflated once and laid out vertically.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.item_expendable_recall_campaign_type, this, true)
        orientation = VERTICAL
    }

    fun setTitle(title:String?){
        tvTitle.text = title
    }

    // Starting from an empty llBody, three added views give view, divider, view, divider, view,
    // with no divider before the first or after the last.
    fun addContent(view: View){

        // Separate each added entry from the previous one
        if(llBody.childCount != 0){
            llBody.addView(DividerView(context))
        }

        llBody.addView(view)
    }


}
