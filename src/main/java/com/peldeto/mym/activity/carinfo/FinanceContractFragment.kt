/*
 * Shows the insurance and finance contract items, hiding each one whose stored contract link is
 * empty, and opens the chosen link in an external viewer. Visibility is decided once, when the
 * view is created. Click handling is attached later in onStart. Both items share one listener,
 * which reads the stored link again from preferences at click time and logs a click event for the
 * item tapped.
 */
package com.peldeto.mym.activity.carinfo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.ItemDocumentionView

class FinanceContractFragment : BaseFragment() {

    private var onClickListener: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_finance_contract, container, false)
    }

    private fun initView() {
        // An empty stored link means there is no contract of that kind, so the item is taken out
        // of the layout with GONE.
        if (SharedPreferencesHelper.getInstance(context).contractInsurance.isEmpty())
            requireView().findViewById<ItemDocumentionView>(R.id.item_insurance).visibility =
                View.GONE
        if (SharedPreferencesHelper.getInstance(context).contractFinance.isEmpty())
            requireView().findViewById<ItemDocumentionView>(R.id.item_finance).visibility =
                View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Rebuilt on every start. The link is looked up when an item is tapped, not captured here.
        onClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.item_finance -> {
                    openContract(SharedPreferencesHelper.getInstance(context).contractFinance)
                    taggingRepository.pushClickEvent(
                        "VEHICLEPAGE_FINANCE_SERVICES",
                        "CLICK_FINANCE_BUTTON",
                        "OPEN_FINANCE_WEBVIEW",
                        ""
                    )
                }
                R.id.item_insurance -> {
                    openContract(SharedPreferencesHelper.getInstance(context).contractInsurance)
                    taggingRepository.pushClickEvent(
                        "VEHICLEPAGE_FINANCE_SERVICES",
                        "CLICK_ASSURANCE_BUTTON",
                        "OPEN_ASSURANCE_WEBVIEW",
                        ""
                    )
                }
            }
        }
        requireView().findViewById<ItemDocumentionView>(R.id.item_insurance)
            .setOnClickListener(onClickListener)
        requireView().findViewById<ItemDocumentionView>(R.id.item_finance)
            .setOnClickListener(onClickListener)
    }

    private fun openContract(url: String?) {
        // Hands the link to whatever app handles ACTION_VIEW for that URI.
        with(Intent(Intent.ACTION_VIEW)) {
            data = Uri.parse(url)
            startActivity(this)
        }
    }

}
