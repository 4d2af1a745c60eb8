/*
 * Builds the connected-services screen for a vehicle as a vertical list of expandable cards,
 * rebuilt from scratch each time the view model publishes new VehicleViewData. The observer clears
 * the container and then adds up to two cards: a connect-pack card whose title and feature list
 * depend on the contract level, and a Bluetooth card with trip-data and optional software-update
 * and CEA help sections. After both are built, openView expands and locks the card when exactly
 * one is present. The view model is assigned in initViews and is read by the observers and click
 * handlers, so it must be set before initObservers runs.
 */
package com.base.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.VehicleViewData
import com.base.framework.di.getDomainVehicleDataFragmentModules
import com.base.framework.di.getVmVehicleDataModules
import com.base.view.activities.DrivingDataSettingsActivity
import com.base.view.activities.UpdateNavCoActivity
import com.base.view.viewmodel.VehicleDataViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.carinfo.BTACodeSecureActivity
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.InfoContractView
import com.peldeto.mym.view.ItemExpandableView
import com.peldeto.mym.view.ItemInformationView
import java.util.Date
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class VehicleDataFragment : BaseServiceCoFragment<VehicleDataViewModel>() {
    /**
     * Card titles indexed by contract level, so a level outside 0 to 3 cannot be displayed.
     */
    private val tabIdTitleExpandable: IntArray = intArrayOf(
        R.string.ConnectedServices_BrandConnectPack_Title,
        R.string.ConnectedServices_BTA_Pack_Monitoring_Title,
        R.string.ConnectedServices_BTA_Pack_Mapping_Title,
        R.string.ConnectedServices_BTA_Pack_Tracking_Title
    )

    /**
     * Feature lists per level, cumulative: level n shows the lists at indexes 0 to n-1, so level 3
     * shows all three.
     */
    private val tabIdFunction: IntArray =
        intArrayOf(R.array.connect_pack_monitoring, R.array.connect_pack_mapping, R.array.connect_pack_tracking)


    /**
     * Starts at 0 and is only overwritten when a contract end date yields a day count. Otherwise
     * the value from an earlier rebuild is passed on.
     */
    var expiredIn: Long = 0

    /**
     * Koin modules for this screen: the view-model definitions and the domain definitions it
     * depends on.
     */
    override fun getModulesList(): List<Module> =
        listOf(getVmVehicleDataModules(), getDomainVehicleDataFragmentModules())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vehicle_data, container, false)
    }

    override fun initObservers() {
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, Observer {
            // Clearing first keeps repeated emissions from stacking duplicate cards.
            requireView().findViewById<LinearLayout>(R.id.container).removeAllViews()
            initConnectPack(data = it)
            initConnectBL(data = it)
            // Must run after both cards are added, because it inspects the final child count.
            openView()
        })
    }

    private fun openView() {
        // With zero or two cards nothing changes. With one, the intro text is swapped and that
        // card is opened and its toggle disabled.
        if (requireView().findViewById<LinearLayout>(R.id.container).childCount == 1) {
            requireView().findViewById<CustomTextView>(R.id.txt_tuto).text =
                getString(R.string.ConnectedServices_Common_Intro2)
            (requireView().findViewById<LinearLayout>(R.id.container).getChildAt(0) as ItemExpandableView).openView()
            (requireView().findViewById<LinearLayout>(R.id.container).getChildAt(0) as ItemExpandableView).disableExpandable()
        }
    }

    private fun initConnectPack(data: VehicleViewData) {
        // Choice of card: not BTA compatible gives no card. Code secure not OK gives level 0 with
        // the code-secure block. No contract gives plain level 0. Otherwise the contract's level
        // is used, falling back to 0.
        if (!data.isBTACompatible) {
            // not display anything
        } else {
            if (!data.isCodeSecureOk) {
                displayConnectPackView(0, null, true)
            } else {
                if (data.btaContract == null)
                    displayConnectPackView(0, null, false)
                else
                    displayConnectPackView(data.btaContract?.level ?: 0, data.btaContract, false)
            }
        }
    }

    private fun displayConnectPackView(
        level: Int,
        contract: UserContractBOMyM?,
        isDisplayCodeSecure: Boolean
    ) {
        // The title resource takes the brand name as its format argument.
        val title = getString(
            tabIdTitleExpandable[level],
            getString(R.string.brand_name)
        )
        val itemExpandable = ItemExpandableView(context)
        itemExpandable.setView(
            title,
            R.drawable.ic_smartapps,
            R.style.expandableService,
            R.layout.view_expandable_connect_pack_refacto
        )
        val txtFunction: TextView =
            itemExpandable.body.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_msg)
        txtFunction.text =
            getString(
                R.string.ConnectedServices_BTA_Intro,
                getString(R.string.brand_name)
            )
        // The code-secure block adds two actions. One opens the in-app code-secure screen, the
        // other opens the URL from the view model in an external viewer. Each sends a click event
        // first.
        if (isDisplayCodeSecure) {
            (itemExpandable.body.findViewById<View>(R.id.grCodeSecure) as Group).visibility =
                View.VISIBLE
            (itemExpandable.body.findViewById<View>(R.id.txt_codesecure_title) as TextView).text =
                getString(
                    R.string.ConnectedServices_BTA_CodeSecure_Box_Question,
                    getString(R.string.brand_name)
                )
            (itemExpandable.body.findViewById<View>(R.id.txt_codesecure_help_2) as TextView).text =
                getString(
                    R.string.ConnectedServices_BTA_CodeSecure_Box_Answer2,
                    getString(R.string.brand_name)
                )
            itemExpandable.body.findViewById<View>(R.id.btn_code_secure).setOnClickListener {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_BTA",
                    "CLICK_SECURE_CODE",
                    "OPEN_SECURE_CODE",
                    ""
                )
                startActivity(
                    Intent(
                        requireContext(),
                        BTACodeSecureActivity::class.java
                    )
                )
            }

            itemExpandable.body.findViewById<View>(R.id.btn_care).setOnClickListener {
                baseFragmentViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_BTA",
                    "CLICK_GET_SECURE_CODE",
                    "OPEN_CARE",
                    ""
                )
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(baseFragmentViewModel.getUrlCodeSecure())
                    )
                )
            }
            txtFunction.visibility = View.VISIBLE
        }
        // Without a contract only the intro text is shown. With one, the contract-date view is
        // filled and the icon is coloured.
        if (contract == null) {
            txtFunction.visibility = View.VISIBLE
        } else {
            val infoContractView: InfoContractView =
                itemExpandable.body.findViewById<View>(R.id.icv_date_connect_pack) as InfoContractView
            infoContractView.visibility = View.VISIBLE
            if (contract.contractEndDate != null) {
                calculateDiffDay(contract)?.let {
                    expiredIn = it
                }
            }
            // Passes the "bta" label, the SAMS flag and the day count computed above.
            initDateContract(
                contract,
                "bta",
                infoContractView,
                null,
                null,
                baseFragmentViewModel.isSamsEnabled(),
                expiredIn
            )
            itemExpandable.enableIconColor()
        }
        // Example: level 2 joins the monitoring and mapping arrays into lines like "• item \n" and
        // writes them to txt_level. This local txtFunction shadows the intro text view above.
        if (level != 0) {
            val txtFunction: TextView = itemExpandable.body.findViewById(R.id.txt_level)
            var text = ""
            for (i in 0 until level) {
                resources.getStringArray(tabIdFunction[i]).forEach {
                    text += "\u2022 $it" + " \n"
                }
            }
            txtFunction.text = text
            txtFunction.visibility = View.VISIBLE
        }

        // Added to the list the observer cleared, so this card always precedes the Bluetooth card.
        requireView().findViewById<LinearLayout>(R.id.container).addView(itemExpandable)
    }

    // Number of whole days between now and the contract end date, in either direction
    private fun calculateDiffDay(userContractBO: UserContractBOMyM?): Long? =
        userContractBO?.toMMX()?.contractEndDate?.let { date ->
            val diff = Math.abs(date.time - Date().time)
            // The conversion truncates, so a 36-hour gap, 129600000 ms, gives 1 day.
            TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        }


    private fun initConnectBL(data: VehicleViewData) {
        // The Bluetooth card appears only when the connect pack is not active and the vehicle
        // supports SmartApps V1 or is CEA eligible.
        if (!data.isConnectPackActivitate && (data.isSmartAppsV1Compatible || data.isCEAEligible)) {

            val title = String.format(
                getString(R.string.ConnectedServices_InegratedServices),
                getString(R.string.brand_name)
            )
            val itemExpandable = ItemExpandableView(context)
            itemExpandable.setView(
                title,
                R.drawable.ic_connected_bluetooth,
                R.style.expandableService,
                R.layout.view_expandable_bluetooth_refacto
            )
            itemExpandable.body.findViewById<TextView>(R.id.btn_tuto).setOnClickListener {
                startActivity(
                    intentTo(
                        this@VehicleDataFragment.requireContext(),
                        Activities.BluetoothTutoActivity
                    )
                )
            }
            // Container inside the Bluetooth card that receives the information items built by
            // initRCC.
            val llRCC =
                itemExpandable.body.findViewById<View>(R.id.group_info) as LinearLayout

            initRCC(llRCC, data)
            initCEA(itemExpandable.body, data)
            requireView().findViewById<LinearLayout>(R.id.container).addView(itemExpandable)
        }
    }

    private fun initRCC(llRCC: LinearLayout, data: VehicleViewData) {
        // The software-update item is offered only to eligible vehicles that have no trips yet.
        // The trip-data item below is always added.
        if (!data.hasTrips && data.isEligibleRccUpdateSoftware) {
            val itemInfoCat = ItemInformationView(context)
            itemInfoCat.setView(
                R.string.ConnectedServices_Bluetooth_RCC_Infos_Title,
                R.string.ConnectedServices_Bluetooth_RCC_Infos_Text,
                R.string.Common_More
            )
            itemInfoCat.setOnClickButtonListener {
                UpdateNavCoActivity.launchActivity(requireActivity())
            }
            llRCC.addView(itemInfoCat)
        }

        val itemInfo = ItemInformationView(context)
        // The hasTrips flag is passed on so the item can reflect whether trips exist.
        itemInfo.setView(
            R.string.ConnectedServices_Bluetooth_TripsData_Save_Title,
            R.string.ConnectedServices_Bluetooth_TripsData_Save_Text,
            R.string.ConnectedServices_Bluetooth_TripsData_Save_Button,
            data.hasTrips
        )
        itemInfo.setVisibilitySeparator(View.INVISIBLE)
        itemInfo.setOnClickButtonListener {
            startActivity(Intent(context, DrivingDataSettingsActivity::class.java))
        }
        llRCC.addView(itemInfo)
    }

    private fun initCEA(body: View, data: VehicleViewData) {
        // The CEA help texts stay hidden unless the vehicle is CEA eligible. The contact text
        // takes the brand name, help phone number and help e-mail as format arguments.
        if (data.isCEAEligible) {
            val txtCEATuto =
                body.findViewById<TextView>(R.id.txt_cea_how_to)
            val txtCEAContact =
                body.findViewById<TextView>(R.id.txt_cea_contact_number)

            val brandName = getString(R.string.brand_name)

            txtCEATuto.text = getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo, brandName)
            txtCEAContact.text = getString(
                R.string.ConnectedServices_Bluetooth_CEA_HowTo_ContactNumber,
                brandName,
                baseFragmentViewModel.customerHelpTel(),
                baseFragmentViewModel.customerHelpEmail()
            )
            txtCEATuto.visibility = View.VISIBLE
            txtCEAContact.visibility = View.VISIBLE

        }
    }

    override fun initViews() {
        // Assigned here rather than injected at construction, so initObservers and the click
        // handlers depend on this running first.
        baseFragmentViewModel = getViewModel<VehicleDataViewModel>()
    }

    companion object {
        @JvmStatic
        fun newInstance() = VehicleDataFragment()
    }
}
