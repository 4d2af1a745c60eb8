/*
 * Turns the Campaigns list passed in the arguments into one expandable section per campaign. Each
 * section holds a titled block per campaign type, with a row for each campaign in it. newInstance
 * stores the list in the Bundle, and the lazy listCampaigns reads it back when onViewCreated first
 * walks it. That same pass counts campaigns not yet done to decide whether the contact-dealer
 * button shows. A click on that button goes to the OnRecallCampaignListener that was set, if any.
 */
package com.peldeto.mym.activity.modernization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.peldeto.bouser.mym.rest.mapping.Campaigns
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.ItemExpandableView
import com.peldeto.mym.view.ItemRecallCampaignItem
import com.peldeto.mym.view.ItemRecallCampaignType

class RecallCampaignFragment : BaseFragment() {
    /**
     * Stays null until setOnRecallCampaignListener is called, so a click before then does nothing
     * because of the safe call.
     */
    private var onRecallCampaignListener: OnRecallCampaignListener? = null
    private var upcomingCampaigns: Int = 0

    /**
     * Read once, on first access; arguments!! throws if the fragment was created without
     * newInstance.
     */
    private val listCampaigns by lazy {
        arguments!!.getParcelableArrayList<Campaigns>(ARG_LIST)
    }

    interface OnRecallCampaignListener {
        fun onDisplayDealerLocator()
    }

    companion object {

        private const val ARG_LIST = "ARG_LIST"

        fun newInstance(list: List<Campaigns>): RecallCampaignFragment {
            val bundle = Bundle()
            // The cast throws ClassCastException unless the list passed in is an ArrayList at
            // runtime.
            bundle.putParcelableArrayList(ARG_LIST, list as ArrayList<Campaigns>)
            val fragment = RecallCampaignFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recall_campaign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<CustomButton>(R.id.btnContactDealer)
            .setOnClickListener(onClickListener)

        listCampaigns.forEach {
            val expandableView = ItemExpandableView(context)
            expandableView.setView(
                it.title,
                R.style.modernization_expendable_title,
                R.layout.item_expendable_recall_campaign
            )
            if (!it.isDone) upcomingCampaigns += 1
            // campaignsType and each campaigns list must be non-null, as the !! operators throw
            // otherwise.
            it.campaignsType!!.forEach { campaignType ->
                val itemRecallCampaignType = ItemRecallCampaignType(context!!)
                itemRecallCampaignType.setTitle(campaignType.title)
                campaignType.campaigns!!.forEach { campaign ->
                    val itemRecallCampaignItem = ItemRecallCampaignItem(context!!)
                    itemRecallCampaignItem.setView(campaign.title, campaign.description)
                    itemRecallCampaignType.addContent(itemRecallCampaignItem)
                }
                expandableView.openView()
                (expandableView.body as LinearLayout).addView(itemRecallCampaignType)
            }
            // Re-checked after every campaign, and the counter only grows, so one campaign not
            // done keeps the button visible. For example, done, not done, done ends VISIBLE, while
            // an empty list never gets here and leaves the layout's own visibility.
            if (upcomingCampaigns > 0) {
                this.view!!.findViewById<CustomButton>(R.id.btnContactDealer).visibility =
                    View.VISIBLE
            } else {
                this.view!!.findViewById<CustomButton>(R.id.btnContactDealer).visibility =
                    View.GONE
            }

            this.view!!.findViewById<LinearLayout>(R.id.llBody).addView(expandableView)
        }
    }

    fun setOnRecallCampaignListener(onRecallCampaignListener: OnRecallCampaignListener) {
        this.onRecallCampaignListener = onRecallCampaignListener
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view?.id) {
            // Matches against the id from the com.peldeto.mym.mypeugeot resource class, not
            // com.peldeto.mym.R used when the button was looked up.
            com.peldeto.mym.mypeugeot.R.id.btnContactDealer -> onRecallCampaignListener?.onDisplayDealerLocator()
        }
    }
}
