/*
 * Lets the user pick one of their cars in a spinner, checks it for recall campaigns, and then
 * reshapes the same screen to show the outcome. A single button drives everything. Its click reads
 * the `action` field and either starts the recall lookup, restores the check form, or opens the
 * dealer locator. The lookup callback moves the screen into a success or an error state, and each
 * state sets `action` to the next step; displayFormCheck resets it to ACTION_CHECK. When the
 * response carries a campaign list, the list goes to the OnChoiceCarListener, which must be set
 * before the check returns or the list is dropped.
 */
package com.peldeto.mym.activity.modernization

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner

import com.peldeto.bouser.mym.event.BOGetRecallCampaignCallback
import com.peldeto.bouser.mym.event.BOGetRecallCampaignErrorEvent
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.rest.mapping.Campaigns
import com.peldeto.bouser.mym.rest.mapping.RecallCampaign
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.activity.dealer.DealerLocatorActivity
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

import kotlin.annotation.AnnotationRetention

class ChoiceCarFragment : BaseFragment() {

    companion object {
        /**
         * These three values are the states of the one button; `action` starts at 0, which is
         * ACTION_CHECK.
         */
        const val ACTION_CHECK = 0.toLong()
        const val ACTION_BACK = 1.toLong()
        const val ACTION_CALL = 2.toLong()

        fun newInstance(): ChoiceCarFragment {
            val args = Bundle()
            val fragment = ChoiceCarFragment()
            fragment.arguments = args
            return fragment
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class ChoiceCarAction
    }

    /**
     * Tells what the button does next. Only this fragment changes it, and the host activity reads
     * it to decide what Back does.
     */
    @ChoiceCarAction
    var action: Long = 0
        private set

    interface OnChoiceCarListener {
        fun onDisplayRecallCampaign(listCampains: List<Campaigns>)
    }

    private var onChoiceCarListener: OnChoiceCarListener? = null

    private val onClickListener = object : View.OnClickListener {

        override fun onClick(v: View?) {
            val id = v?.id
            if (id == com.peldeto.mym.mypeugeot.R.id.btnAction) {
                actionBtnChoiceCar()
            }
        }
    }

    /**
     * Dispatches on the current state, so the same button checks, goes back or contacts a dealer
     * depending on the screen shown.
     */
    private fun actionBtnChoiceCar() {
        val action = this.action
        if (action == ACTION_CHECK) {
            showLoader()
            val instance = BOUserService.getInstance(requireContext())
            // The selected position indexes listCar directly, because initSpinner builds the
            // adapter labels from listCar in the same order.
            val carPosition = (requireView().findViewById<View>(R.id.spinnerCar) as Spinner).getSelectedItemPosition()
            val userCarBO = listCar[carPosition]
            // The loader stays on screen until one of the two callback methods dismisses it.
            instance.getRecallCampaign(userCarBO.vin, recallCampaignCallback)
        } else if (action == ACTION_BACK) {
            displayFormCheck()
        } else if (action == ACTION_CALL) {
            callCampaign()
        }
    }

    private fun callCampaign() {
        taggingRepository.pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_BUTTON_CONTACT_DEALER", "OPEN_DEALER_LOCATOR", "")
        startActivity(Intent(activity, DealerLocatorActivity::class.java))
    }

    private val recallCampaignCallback = object : BOGetRecallCampaignCallback {

        override fun getRecallCampaignSuccess(
            recallCampaign: RecallCampaign
        ) {
            dismissLoader()

            // Types 1 and 2 are tagged as eligible: 1 passes the campaign list to the listener,
            // and 2 shows the returned text with a contact button. Types 3 to 5 go to the error
            // screen, and only 5 also hides the button. Any other value leaves the screen as it
            // was, with only the loader dismissed.
            when (recallCampaign.messageType) {
                1 -> {
                    taggingRepository.pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_CHECK_BUTTON", "OPEN_CHECK_ELIGIBLE", "")
                    onChoiceCarListener?.onDisplayRecallCampaign(recallCampaign.campaigns!!)
                }
                2 -> {
                    taggingRepository.pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_CHECK_BUTTON", "OPEN_CHECK_ELIGIBLE", "")
                    recallCampaignSuccess(recallCampaign.messageContent.orEmpty())
                }
                3 -> recallCampaignError(recallCampaign.messageContent.orEmpty(), 3)
                4 -> recallCampaignError(recallCampaign.messageContent.orEmpty(), 4)
                5 -> recallCampaignError(recallCampaign.messageContent.orEmpty(), 5)
            }

        }

        override fun getRecallCampaignError(error: BOGetRecallCampaignErrorEvent) {
            dismissLoader()
            // Code 217 gets its own message and is passed on as 217; every other code gets the
            // generic message and is passed on as 0.
            if (error.errorCode != 217) {
                recallCampaignError(getString(R.string.Recallcampaign_Vehicle_Notok), 0)
            } else {
                recallCampaignError(getString(R.string.Recallcampaign_Stranger_VIN), 217)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_choice_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextView>(R.id.tvMessage).setText(
            getString(
                R.string.Recallcampaign_Pagedescription,
                getString(R.string.brand_name_display)
            )
        )
        requireView().findViewById<CustomButton>(R.id.btnAction)
            .setOnClickListener(onClickListener)
        initSpinner()
    }

    private val listCar: MutableList<UserCarBO> = ArrayList()

    private fun initSpinner() {
        // Labels and the preselected index below are all derived from this list's order.
        listCar.addAll(carRepository.listUserCarsMMX())

        val cars: MutableList<String?> = ArrayList()
        for (userCarBO in listCar) {
            // Each label is the short model when present, otherwise the VIN.
            if (userCarBO.getShortModel() != null) {
                cars.add(userCarBO.getShortModel())
            } else {
                cars.add(userCarBO.vin)
            }
        }
        // Preselects the car whose VIN matches selectedCar. If several match, the last one wins;
        // if none match, position 0 stays selected.
        var indexCar = 0
        val car = selectedCar
        for (i in listCar.indices) {
            val userCarBO = listCar[i]
            if (car!!.vin == userCarBO.vin) {
                indexCar = i
            }
        }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, cars)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        (requireView().findViewById<View>(R.id.spinnerCar) as Spinner).setAdapter(adapter)
        (requireView().findViewById<View>(R.id.spinnerCar) as Spinner).setSelection(indexCar)
    }


    /**
     * Error state: it hides the picker, shows the message and turns the button into Back, so the
     * next click or the Back key returns to the form. With code 5 the button is hidden entirely,
     * so only the Back key returns.
     */
    private fun recallCampaignError(idString: String?, errorCode: Int) {
        taggingRepository.pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_CHECK_BUTTON", "OPEN_CHECK_NOELIGIBLE", "")
        if (errorCode == 5) {
            requireView().findViewById<CustomButton>(R.id.btnAction).visibility = View.GONE
        }
        requireView().findViewById<View>(R.id.vDivider).visibility = View.GONE
        requireView().findViewById<Spinner>(R.id.spinnerCar).visibility = View.GONE
        requireView().findViewById<CustomTextView>(R.id.tvMessage).text = idString
        requireView().findViewById<CustomButton>(R.id.btnAction)
            .text = getString(R.string.Common_Back)
        requireView().findViewById<ImageView>(R.id.ivCar)
            .setImageResource(R.drawable.ic_rappel_vh_big_off)
        action = ACTION_BACK
    }

    /**
     * Success state: the button becomes a contact button, so its next click reaches callCampaign.
     */
    private fun recallCampaignSuccess(messageString: String?) {
        requireView().findViewById<View>(R.id.vDivider).visibility = View.GONE
        requireView().findViewById<Spinner>(R.id.spinnerCar).visibility = View.GONE
        requireView().findViewById<CustomTextView>(R.id.tvMessage).text = messageString
        requireView().findViewById<CustomButton>(R.id.btnAction)
            .text = getString(R.string.Recallcampaign_Vehicle_Ok_Button_Contact)
        requireView().findViewById<ImageView>(R.id.ivCar)
            .setImageResource(R.drawable.ic_rappel_vh_big_on)
        action = ACTION_CALL
    }

    fun setOnChoiceCarListener(onChoiceCarListener: OnChoiceCarListener) {
        this.onChoiceCarListener = onChoiceCarListener
    }

    /**
     * Restores the initial layout, including the button that error code 5 hides, and is also
     * called by the host activity on Back.
     */
    fun displayFormCheck() {
        requireView().findViewById<View>(R.id.vDivider).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.spinnerCar).visibility = View.VISIBLE
        requireView().findViewById<CustomButton>(R.id.btnAction).visibility = View.VISIBLE
        requireView().findViewById<CustomButton>(R.id.btnAction)
            .text = getString(R.string.Recallcampaign_Button_Check)
        requireView().findViewById<CustomTextView>(R.id.tvMessage).text = getString(
            R.string.Recallcampaign_Pagedescription,
            getString(R.string.brand_name_display)
        )
        requireView().findViewById<ImageView>(R.id.ivCar)
            .setImageResource(R.drawable.ic_rappel_vh_big_on)
        action = ACTION_CHECK
    }
}
