/*
 * Base fragment for connected-service screens that can show a one-button alert and fills an
 * InfoContractView with a contract's start and end lines. The dialog and the row filling both rely
 * on the host context. The dialog is built here, then shown and hidden by the host BaseActivity.
 * initDateContract maps the contract status, its dates and the days left to two strings, and can
 * reveal a renewal link.
 */
package com.base.view.fragments

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.base.domain.entities.UserContractBOMyM
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.view.InfoContractView

open class BaseServiceCoFragment<VM : BaseFragmentViewModel> : BaseFragment<VM>() {
    /**
     * The cast requires the fragment's context to be a BaseActivity, otherwise it throws
     * ClassCastException; the OK button asks that activity to hide the dialog.
     */
    protected open fun showDialog(resIDMessage: Int) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(getString(resIDMessage))
            .setPositiveButton(getString(R.string.Common_Ok)) { dialog, id ->
                (requireContext() as BaseActivity).hideDialog()
            }

        (requireContext() as BaseActivity).showDialog(builder)
    }

    /**
     * Empty overrides let subclasses that have nothing to set up skip these hooks.
     */
    override fun initViews() {
    }

    override fun initObservers() {
    }

    /**
     * Both values start as "-" and are replaced depending on status. For status 2 with expiredIn
     * up to 60, the end line shows the remaining delay, and for other statuses with both dates it
     * shows formatted dates.
     */
    protected open fun initDateContract(contract: UserContractBOMyM, typeService: String?, infoContractView: InfoContractView, tvMore: TextView?, servicesConnectedBO: ServicesConnectedBO?, isSamsEnabled: Boolean, expiredIn: Long) {
        var startDate: String? = "-"
        var endDate = "-"
        // In this branch both dates are formatted only when both are non-null; otherwise they stay
        // "-" unless the expiring check below replaces them.
        if (contract.status == 2) {

            if (contract.contractStartDate != null && contract.contractEndDate != null) {
                startDate = DateUtils.formatDateTime(
                    context,
                    contract.contractStartDate!!.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                )
                endDate = DateUtils.formatDateTime(
                    context,
                    contract.contractEndDate!!.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                )
            }
            //display as expired
            if (expiredIn <= 60) {
                // Actif mais bientôt expiré : la date de fin est remplacée par le délai restant.
                startDate = contract.contractStartDate?.time?.let {
                    // Unlike the branch above, the start date is formatted even when the end date
                    // is null.
                    DateUtils.formatDateTime(
                        context,
                        it,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                    )
                } ?: "-"

                // The format argument is expiredIn + 1, so for example expiredIn = 60 passes the
                // check and passes 61, while expiredIn = 61 keeps the formatted end date.
                endDate = getString(
                    R.string.ConnectedServices_Contract_ExpiredIn_Status_107,
                    expiredIn + 1
                )

                // This code only ever makes tvMore visible; it never hides it here.
                if (tvMore != null && isSamsEnabled && servicesConnectedBO != null) {
                    // without a subscription URL the renewal link stays hidden

                    val isHideOffer = servicesConnectedBO.subscriptionURL.isNullOrEmpty()
                    if (!isHideOffer) {
                        tvMore.visibility = View.VISIBLE
                        tvMore.setText(R.string.ConnectedServices_Contract_Renewal_Button)
                    }
                }
            }
        } else if (contract.status == 1) {

            // For standby, the start row carries the status text and the end row shows "-".
            endDate = "-"
            startDate = getString(R.string.ConnectedVehicle_Status_Standby)
        } else if (contract.status == 4) {
            endDate = getString(R.string.ConnectedVehicle_Status_Terminated_4)
        } else if (contract.status == 3) {
            endDate = getString(R.string.ConnectedVehicle_Status_Suspended_3)
        } else if (contract.status == 6) {
            endDate = getString(R.string.ConnectedVehicle_Status_Canceled_6)
        } else if (contract.status == 8) {
            endDate = getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8)
        } else if (contract.status == 102) {
            endDate = getString(R.string.ConnectedVehicle_Status_PendingIdentification)
        } else {
            // Any status not listed above shows plain formatted dates when both are present, or
            // "-" otherwise.
            if (contract.contractStartDate != null && contract.contractEndDate != null) {
                startDate = DateUtils.formatDateTime(
                    context,
                    contract.contractStartDate!!.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                )
                endDate = DateUtils.formatDateTime(
                    context,
                    contract.contractEndDate!!.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                )
            }
        }
        // Clearing first keeps repeated calls from stacking extra start and end rows.
        infoContractView.clear()
        infoContractView.add(getString(R.string.Services_Contract_Start), startDate)
        infoContractView.add(getString(R.string.Services_Contract_End), endDate)
        infoContractView.visibility = View.VISIBLE
    }
}
