/*
 * Lets the user type or scan a vehicle VIN and submit it to add a car. The fragment works through
 * an AddCarActivityViewModel shared with its host activity: each edit of the field goes to
 * checkVINPattern, and the CheckVinState published on stateVIN decides whether the validate button
 * is enabled and which error shows under the field. The view model also reports whether an OCR app
 * is available, which shows or hides the scan controls. A scan result comes back through
 * onActivityResult into the field. A brand mismatch leads to packageApp, which opens a dialog
 * offering to launch or install that package.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.peldeto.mym.vehicle.R as baseR
import com.base.utils.AppUtils
import com.base.utils.afterTextChanged
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.utils.scrollToTop
import com.base.utils.setRightImageClickListener
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import com.peldeto.mym.vehicle.view.activities.AddCarHelpVINActivity
import com.peldeto.mym.vehicle.view.activities.ScanMyVINActivity
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.fragment_add_car_vin.*
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddCarByVinFragment : BaseFragment<BaseFragmentViewModel>() {

    companion object {
        /**
         * Request code for the scan screen, matched in onActivityResult; VIN_OCR is the extra key
         * the scanned text is read from.
         */
        var requestCodeVinOcr = 22
        var VIN_OCR = "VIN_OCR"
    }

    /**
     * Taken from the host activity's scope, so the VIN, its state and the OCR flags are the same
     * instance the activity and its other fragments see.
     */
    private val addCarActivityViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<AddCarActivityViewModel>() }

    private val appUtils: AppUtils by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AppUtils>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_car_vin, container, false)
    }

    override fun initViews() {
        initVinEditText()
        initButtonValidate()
    }

    override fun initObservers() {
        baseFragmentViewModel = getViewModel()

        addCarActivityViewModel.checkAppOcr()
        // Removing before observing keeps one observer per LiveData if initObservers runs again on
        // this fragment; otherwise each run would add another and the dialog or state handling
        // would fire repeatedly.
        addCarActivityViewModel.packageApp.removeObservers(this)
        // The emitted value is a package name; the dialog's confirm action hands it to
        // appUtils.launchOrInstallApp.
        addCarActivityViewModel.packageApp.observe(this, Observer { myPackage ->
            showInfoDialog(false, "", getString(com.peldeto.mym.R.string.AddVehicle_Popin), true, getString(baseR.string.Register_CGU_Button), getString(baseR.string.Common_Cancel), { appUtils.launchOrInstallApp(myPackage) })
        })


        addCarActivityViewModel.stateVIN.removeObservers(this)
        addCarActivityViewModel.stateVIN.observe(this, object : Observer<CheckVinState?> {
            override fun onChanged(vinState: CheckVinState?) {
                // A null state is not matched by any branch and falls to else, showing the
                // invalid-format error.
                when (vinState) {
                    CheckVinState.INPUT_PROGRESS -> {
                        btn_validate.disableButtonValidate()
                        textInputLayoutVIN.error = null
                    }
                    CheckVinState.VALID -> {
                        btn_validate.enableButtonValidate()
                        textInputLayoutVIN.error = null
                        UIUtils.closeKeyboard(editVIN)
                    }
                    CheckVinState.INVALID_CHARACTERS -> {
                        btn_validate.disableButtonValidate()
                        textInputLayoutVIN.error = getString(R.string.alert_vin_invalide_characters)
                    }
                    CheckVinState.EXIST -> {
                        // No UI change here; the view model's vinExist handles this state.
                        addCarActivityViewModel.vinExist()
                    }
                    CheckVinState.ALREADY_ADDED -> {
                        // This branch and DOES_NOT_EXIST only set an error and leave the button as
                        // the previous state left it.
                        textInputLayoutVIN.error = getString(R.string.alert_already_added)
                    }
                    // All three brand states take the same path: asking the view model for the
                    // brand's package, whose result is observed on packageApp above.
                    CheckVinState.NOT_PART_OF_BRAND_DS, CheckVinState.NOT_PART_OF_BRAND_VX, CheckVinState.NOT_PART_OF_BRAND_OP -> {
                        addCarActivityViewModel.getPackageBrand()
                    }
                    CheckVinState.DOES_NOT_EXIST -> {
                        textInputLayoutVIN.error = getString(R.string.alert_vin_does_not_exist)
                    }
                    else -> {
                        textInputLayoutVIN.error = getString(R.string.alert_vin_invalide_format)
                    }

                }
            }
        })
    }

    private fun initVinEditText() {
        // The scan controls follow each value the view model reports for OCR availability.
        addCarActivityViewModel.appOcrProvider.observe(this, Observer { intScanOcrView(it) })
        // A VIN is 17 characters long
        textInputLayoutVIN.isCounterEnabled = true
        textInputLayoutVIN.counterMaxLength = AddCarActivityViewModel.VIN_MAX_LENGTH
        // Restores the VIN held in the shared view model, so returning to this screen keeps the
        // last valid entry.
        editVIN.setText(addCarActivityViewModel.validVIN)
        editVIN.afterTextChanged { addCarActivityViewModel.checkVINPattern(it) }
        editVIN.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    scrollView.scrollToTop()
                }
            }
        }
        editVIN.setRightImageClickListener {
            startActivity(Intent(activity, AddCarHelpVINActivity::class.java))
        }
        vin_scan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivityForResult(Intent(activity, ScanMyVINActivity::class.java), requestCodeVinOcr)
            }

        })
    }

    private fun initButtonValidate() {
        // Validates the restored text once, so the button and error match it before any typing.
        addCarActivityViewModel.checkVINPattern(editVIN.text.toString())
        btn_validate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addCarActivityViewModel.addCarVIN()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any non-null intent for this request fills the field, and
        // getStringExtra yields null when VIN_OCR is absent.
        if (requestCode == requestCodeVinOcr && data != null) {
            editVIN.setText(data.getStringExtra(VIN_OCR))
        }
    }

    fun intScanOcrView(ocrApp: Boolean) {
        if (ocrApp) {
            vin_scan.visibility = View.VISIBLE
            tv_scan.visibility = View.VISIBLE
            val colorForStatus: Int = resources.getColor(R.color.primary_blue)
            // SRC_IN keeps the background's shape but replaces its colour with primary blue.
            vin_scan.getBackground().setColorFilter(colorForStatus, PorterDuff.Mode.SRC_IN)
        } else {
            // GONE removes both views from layout rather than just hiding them.
            vin_scan.visibility = View.GONE
            tv_scan.visibility = View.GONE
        }
    }
}
