/*
 * Hosts the recall-check flow in one container, starting with ChoiceCarFragment and stacking
 * RecallCampaignFragment on top when a check returns a campaign list. Listeners are wired in
 * onAttachFragment, so fragments restored after recreation are connected again. Back is
 * intercepted: on ChoiceCarFragment showing an error result it returns to the form, otherwise that
 * fragment closes the activity.
 */
package com.peldeto.mym.activity.modernization

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.peldeto.bouser.mym.rest.mapping.Campaigns
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.dealer.DealerLocatorActivity

class ModernizationCampaignActivity : BaseActivity() {

    private val onChoiceCarListener: ChoiceCarFragment.OnChoiceCarListener = object : ChoiceCarFragment.OnChoiceCarListener {

        override fun onDisplayRecallCampaign(listCampains: List<Campaigns>) {
            displayRecallCampaign(listCampains)
        }

    }

    private val onRecallCampaignListener: RecallCampaignFragment.OnRecallCampaignListener = object : RecallCampaignFragment.OnRecallCampaignListener{

        override fun onDisplayDealerLocator() {
            taggingRepository.pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_BUTTON_CONTACT_DEALER", "OPEN_DEALER_LOCATOR", "")
            startActivity(Intent(this@ModernizationCampaignActivity, DealerLocatorActivity::class.java))
        }

    }

    /**
     * Runs for every attached fragment, including those the fragment manager restores, which is
     * why the listeners are set here and not where the fragments are created.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is ChoiceCarFragment -> fragment.setOnChoiceCarListener(onChoiceCarListener)
            is RecallCampaignFragment -> fragment.setOnRecallCampaignListener(onRecallCampaignListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_fragment)
        taggingRepository.pushOpenScreenEvent("CHECKVIN", "")
        setTitle(R.string.Recallcampaign_Menuacess)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar ?: throw NullPointerException()
        actionBar.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the stacked fragments itself, so adding
        // the first screen again would stack a duplicate.
        if (savedInstanceState == null) {
            displayChoiceCar()
        }
    }


    private fun displayChoiceCar() {
        supportFragmentManager.beginTransaction()
                .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, ChoiceCarFragment.newInstance())
                .addToBackStack("ChoiceCarFragment")
                .commit()
    }

    /**
     * Adding rather than replacing keeps ChoiceCarFragment underneath, so popping this entry shows
     * it again.
     */
    private fun displayRecallCampaign(listCampains: List<Campaigns>) {
        supportFragmentManager
            .beginTransaction()
            .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, RecallCampaignFragment.newInstance(listCampains))
            .addToBackStack("RecallCampaignFragment")
            .commit()
    }

    override fun onBackPressed() {
        val count: Int = supportFragmentManager.backStackEntryCount

        // Each screen is added with addToBackStack, so the count doubles as the top position; with
        // both screens shown the count is 2 and index 1 is RecallCampaignFragment.
        val fragment = supportFragmentManager.fragments[count - 1]
        if (fragment is ChoiceCarFragment) {
            when (fragment.action) {
                // ACTION_BACK means an error result is showing, so Back restores the form. On the
                // form or on the success screen, Back closes the activity.
                ChoiceCarFragment.ACTION_BACK -> fragment.displayFormCheck()
                else -> finish()
            }
        } else {
            // On RecallCampaignFragment the default behaviour pops it and shows ChoiceCarFragment
            // again.
            super.onBackPressed()
        }
    }

}
