/*
 * Presents the dongle discovery screen and sends the user to one of three actions, logging a
 * tagging event for the screen and for each button click. The purchase button opens a stored shop
 * URL in an in-app browser, and it is hidden when no URL is stored. The "already purchased" button
 * opens ActivateDongleActivity with a marker extra. The eligibility button checks whether the
 * device supports Bluetooth Low Energy and shows the result in a dialog.
 */
package com.peldeto.mym.activity.dongle

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.InappBrowser

class DiscoverDongleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_discover_dongle)

        // This runs on every onCreate, so recreating the activity, for example on rotation,
        // records the screen-open event again.
        taggingRepository.pushOpenScreenEvent("O2C_HOME_DISCOVERY", "")

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The toolbar's navigation icon finishes this activity instead of navigating to a parent
        // screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.discover_dongle_title).text = getString(R.string.O2C_DonglePresentation_Title, getString(R.string.O2C_DongleName))
        // The presentation text takes two format arguments in this order: the dongle name, then
        // the app name.
        findViewById<TextView>(R.id.discover_dongle_content).text = String.format(getString(R.string.O2C_DonglePresentation_Text),
                getString(R.string.O2C_DongleName),
                getString(R.string.app_name))
        findViewById<TextView>(R.id.discover_already_purchase_dongle_btn).text = getString(R.string.O2C_DongleAlreadyPurchased, getString(R.string.O2C_DongleName))
        // The URL is read once here and captured by the click lambda, so a later change in
        // preferences is seen only after the activity is recreated.
        val misterAutoUrl = SharedPreferencesHelper.getInstance(this).misterAutoUrl
        // TextUtils.isEmpty is true for both null and "", so either case hides the purchase
        // button.
        if (TextUtils.isEmpty(misterAutoUrl).not()) {
            findViewById<Button>(R.id.discover_purchase_dongle_btn).setOnClickListener {

                taggingRepository.pushClickEvent("HOME_O2C_DISCOVERY","CLICK_O2C_BUTTON", "OPEN_O2C_CLICK_BUY", "")
                val inappBrowser = InappBrowser(this@DiscoverDongleActivity, R.color.toolbar_background, R.drawable.ic_back)
                inappBrowser.launchUrl(this@DiscoverDongleActivity, Uri.parse(misterAutoUrl))
            }
        } else {
            findViewById<Button>(R.id.discover_purchase_dongle_btn).visibility = View.GONE
        }

        findViewById<TextView>(R.id.discover_already_purchase_dongle_btn).setOnClickListener {
            taggingRepository.pushClickEvent("HOME_O2C_DISCOVERY","CLICK_O2C_BUTTON", "OPEN_O2C_CLICK_DATA_OK", "")
            val intent = Intent(this, ActivateDongleActivity::class.java)
            // This activity is not finished, so pressing back from activation returns to this
            // screen.
            intent.putExtra("EXTRA_KEY", "DONGLE_ALREADY_DISCOVER")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.eligibility_bluetooth_btn).setOnClickListener {
            taggingRepository.pushClickEvent("HOME_O2C_DISCOVERY","CLICK_O2C_BUTTON", "OPEN_O2C_CLICK_CHECK", "")
            // FEATURE_BLUETOOTH_LE reports hardware support only, not whether Bluetooth is
            // currently turned on.
            val eligibleBluetoothLowEnergy = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
            showEligibilityBluetoothLowEnergy(eligibleBluetoothLowEnergy)
        }
    }

    private fun showEligibilityBluetoothLowEnergy(isEligibly: Boolean) {
        // Display information and a simple local call back
        val resourceId = if (isEligibly) R.string.O2C_Android_BluetoothEligibility_Success else R.string.O2C_Android_BluetoothEligibility_Failure
        // Only the eligibility message, its text style and the close label are supplied; every
        // other argument is null, 0 or false.
        val eligibilityBleDialog = InfoAndActionDialogFragment.newInstance(
                null,
                0,
                false,
                getString(resourceId),
                R.style.styleTextInfoRiO2C,
                null,
                null,
                getString(R.string.Common_Close),
                null,
                false,
                null
        )
        // The only action dismisses the dialog, so the check has no side effect beyond showing the
        // message.
        showDialog(eligibilityBleDialog.setTwoActionListener(DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }))
    }
}
