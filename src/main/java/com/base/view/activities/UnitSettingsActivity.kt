/*
 * Shows a settings screen with one row each for distance, volume, average consumption, fuel price
 * and, optionally, currency units. initViews sets baseViewModel and asks it to fetch the settings,
 * and initObservers redraws every row through setView whenever unitSettingData emits. Each row
 * shows a label and the current unit. Tapping a row opens a list dialog built from the matching
 * option list and current index, and the tapped position is saved through saveUserPrefUnit under
 * that row's preference key.
 */
package com.base.view.activities

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.base.domain.entities.UnitSettingsData
import com.base.framework.di.domainUnitSettingsModules
import com.base.framework.di.vmUnitSettingsModules
import com.base.view.adapter.ArrayAdapterWithIcon
import com.base.view.viewmodel.UnitSettingsViewModel

import com.peldeto.mym.R

import kotlinx.android.synthetic.main.activity_settings_units_refacto.*

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class UnitSettingsActivity : BaseActivity<UnitSettingsViewModel>() {

    override fun getModulesList(): List<Module> = listOf(vmUnitSettingsModules, domainUnitSettingsModules)

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the open-screen event is sent again each time the screen
        // returns to the foreground, not only when it is first created.
        baseViewModel.pushOpenScreenEvent("SETTINGS_UNITS", "")
    }

    override fun getLayoutId(): Int = R.layout.activity_settings_units_refacto

    override fun initViews() {
        initToolbar(R.string.Common_Units)
        // The view model must be assigned before fetchUnitSettings is called, and initObservers
        // also reads baseViewModel, so it has to be set before observers are attached.
        baseViewModel = getViewModel<UnitSettingsViewModel>()
        baseViewModel.fetchUnitSettings()
    }

    override fun initObservers() {
        // The observer is tied to this activity's lifecycle, and every emission rebuilds all rows,
        // so a saved preference only shows up once the view model publishes new data.
        baseViewModel.unitSettingData.observe(this, object : Observer<UnitSettingsData> {
            override fun onChanged(data: UnitSettingsData) {
                setView(data)
            }
        })
    }

    private fun setView(data: UnitSettingsData) {
        initLine(group_distance, getString(R.string.Common_Units_Metrics), data.distanceUnitLabel, View.OnClickListener {
            // `which` is the tapped position in distanceList and is stored as-is, so the saved
            // index only makes sense if the list order matches the one the view model reads back.
            openAlertDialogList(data.unitDefinedListData.distanceList, data.unitListIndex.distanceIndex, DialogInterface.OnClickListener { dialog, which ->
                baseViewModel.saveUserPrefUnit("PREF_UNIT_DISTANCE", which)
                // The dialog is dismissed by hand after saving so that a selection closes it.
                dialog.dismiss()
            })
        })
        initLine(group_volume, getString(R.string.Common_Units_Volume), data.consumptionUnitLabel, View.OnClickListener {
            openAlertDialogList(data.unitDefinedListData.volumeList, data.unitListIndex.volumeIndex, DialogInterface.OnClickListener { dialog, which ->
                baseViewModel.saveUserPrefUnit("PREF_UNIT_VOLUME", which)
                dialog.dismiss()
            })
        })
        initLine(group_avg_consumption, getString(R.string.Common_Units_Consumption), data.averageConsumptionUnit, View.OnClickListener {
            openAlertDialogList(data.unitDefinedListData.averageConsumptionList, data.unitListIndex.averageConsumptionIndex, DialogInterface.OnClickListener { dialog, which ->
                baseViewModel.saveUserPrefUnit("PREF_UNIT_CONSUMPTION", which)
                dialog.dismiss()
            })
        })
        initLine(group_fuel_price, getString(R.string.Trips_FuelPrice), data.fuelPriceUnit, View.OnClickListener {
            openAlertDialogList(data.unitDefinedListData.fuelPriceList, data.unitListIndex.fuelPriceIndex, DialogInterface.OnClickListener { dialog, which ->
                baseViewModel.saveUserPrefUnit("PREF_UNIT_FUEL_PRICE", which)
                dialog.dismiss()
            })
        })
        // The currency row is only shown when there is more than one currency to pick from
        if (data.unitDefinedListData.availableCurrencies.size < 2) {
            // For example, a single available currency gives size 1, so both the row and its
            // divider are hidden and no click listener is attached.
            group_currency.visibility = View.GONE
            group_currency_divider.visibility = View.GONE
        } else {
            initLine(group_currency, getString(R.string.Common_Units_Currency), data.priceUnit, View.OnClickListener {
                openAlertDialogList(data.unitDefinedListData.availableCurrencies, data.unitListIndex.currencyIndex, DialogInterface.OnClickListener { dialog, which ->
                    baseViewModel.saveUserPrefUnit("PREF_UNIT_CURRENCY", which)
                    dialog.dismiss()
                })
            })
        }
    }

    /**
     * Every group is expected to contain txt_unit_label and txt_unit_volume, and the
     * txt_unit_volume view holds the value for every row, not only volume.
     */
    private fun initLine(group: View, label: String, value: String, onClickListener: View.OnClickListener) {
        val textViewLabel = group.findViewById<TextView>(R.id.txt_unit_label)
        val textViewValue = group.findViewById<TextView>(R.id.txt_unit_volume)
        textViewLabel.text = label
        textViewValue.text = value
        // setOnClickListener replaces any earlier listener, so repeated setView calls do not stack
        // handlers and the newest data is captured.
        group.setOnClickListener(onClickListener)
    }

    fun openAlertDialogList(list: List<String>, currentIndex: Int, dialogClickListener: DialogInterface.OnClickListener) {
        // The current index and the checked and empty check drawables are passed to
        // ArrayAdapterWithIcon together with the options.
        val adapter = ArrayAdapterWithIcon(this, list, currentIndex, R.drawable.icon_check, R.drawable.icon_check_empty)
        AlertDialog.Builder(this).setAdapter(adapter, dialogClickListener).show()
    }

}
