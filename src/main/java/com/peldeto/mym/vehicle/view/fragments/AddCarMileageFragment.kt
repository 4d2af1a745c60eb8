/*
 * Lets the user enter a vehicle's mileage during car setup and submit it through the add-car view
 * model that the fragment shares with its activity. The shared model sends in the vehicle details
 * shown at the top and reports the result of the submission through addCarState. A success sets
 * the activity's navigation to the home destination. Any other state re-enables the button and
 * shows an error under the field. The validate button is disabled until text is entered, and again
 * while a submission is pending. The help icon's click handler uses baseFragmentViewModel, which
 * is only assigned in initObservers, so that method must run before the icon is tapped.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.peldeto.mym.vehicle.R as baseR
import com.base.utils.afterTextChanged
import com.base.utils.closeKeyboard
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.utils.loadImage
import com.base.utils.scrollToTop
import com.base.utils.setRightImageClickListener
import com.base.view.Event
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.domain.entities.MileageAddCarModel
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_add_car_mileage.*

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddCarMileageFragment : BaseFragment<BaseFragmentViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_car_mileage, container, false)
    }

    public override fun initViews() {
        initEditTexts()
        initButtonValidate()
    }

    /**
     * Null vehicle info is ignored, so the header keeps whatever it last showed.
     */
    public override fun initObservers() {
        baseFragmentViewModel = getViewModel(BaseFragmentViewModel::class)
        addCarActivityViewModel.vehicleInfo.observe(this, {
            it?.let { info -> initVehicleInfo(info) }
        })

        addCarActivityViewModel.addCarState.observe(this, { state ->
            when (state) {
                AddCarState.SUCCESS -> {
                    addCarActivityViewModel.navigation.value = Event(FromAddCarNavigate.TO_HOME)
                }
                else -> {
                    // Undoes the disable done on click, so the user can correct the value and
                    // submit again.
                    btn_validate.enableButtonValidate()
                    textInputLayoutMileage.error = getString(2131886659)
                }
            }
        })

    }

    private fun initVehicleInfo(model: MileageAddCarModel) {
        // When isDS is false, the model name gets a string resource and a space in front of it;
        // otherwise the bare model name is shown.
        tv_car_model.text = if (model.isDS) model.modelName else resources.getString(2131888461) + " " + model.modelName
        iv_car.visibility = View.VISIBLE
        // A null image URL is passed as an empty string instead of null.
        iv_car.loadImage(model.imageUrl ?: "")
    }


    /**
     * Resolved on first access and scoped to the host activity, so the fragment sees the same
     * state as the activity. The NONE mode adds no locking, so it is only read from the UI thread
     * here.
     */
    private val addCarActivityViewModel: AddCarActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<AddCarActivityViewModel>()
    }

    private fun initEditTexts() {

        textInputLayoutMileage.apply {
            isCounterEnabled = true
            // The counter limit is the same constant that closes the keyboard in afterTextChanged,
            // so both react at the same length.
            counterMaxLength = AddCarActivityViewModel.MILEAGE_MAX_LENGTH
        }

        tv_vin.text = addCarActivityViewModel.validVIN

        // Closes the keyboard on each touch-down outside the input, then hands the event to the
        // view's own handling. If the view is null, the event is reported as consumed.
        cl_containter.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                UIUtils.closeKeyboard(view)
            }
            v?.performClick()
            v?.onTouchEvent(event) ?: true
        }

        // Starts disabled and is turned on only by the text watcher below, once the field is not
        // empty.
        btn_validate.isEnabled = false
        edit_mileage.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollView.scrollToTop()
            }
        }
        edit_mileage.afterTextChanged {
            // Typing the last allowed digit closes the keyboard. Clearing the field disables the
            // button again.
            if (it.length == AddCarActivityViewModel.MILEAGE_MAX_LENGTH) UIUtils.closeKeyboard(edit_mileage)
            btn_validate.isEnabled = it.isNotEmpty()
            scrollView.scrollToTop()
        }

        edit_mileage.setRightImageClickListener {
            val title = getString(baseR.string.AddVehicle_Help_Title)
            val message = getString(baseR.string.AddVehicle_Help_Text)
            val validateText = getString(com.peldeto.mym.R.string.Common_Close)
            showInfoDialog(true, title, message, false, validateText)
            // Records a help-click analytics event with an empty final label.
            baseFragmentViewModel.pushClickEvent("ADD_CAR", "CLICK_HELP_KM", "OPEN_HELP_KM", "")
        }
    }

    private fun initButtonValidate() {
        btn_validate.setOnClickListener {
            // Blocks duplicate submissions until the addCarState observer reacts.
            btn_validate.disableButtonValidate()
            edit_mileage.closeKeyboard()
            // Sends the raw field text; any checking of the value is left to the view model.
            addCarActivityViewModel.clickOnValidate(edit_mileage.text.toString())

        }
    }
}
