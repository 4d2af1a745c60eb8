/*
 * Provides a shared base for fragments typed by their view model VM. It loads a feature's Koin
 * modules once in onCreate, then on each onStart builds views and observers and, when the subclass
 * has assigned baseFragmentViewModel, signals viewReady and forwards that model's loader events to
 * the activity-scoped view model. Numeric error codes are mapped to string resources and shown in
 * alert dialogs here or through the host BaseActivity. The remaining helpers read the selected
 * car, user email, dealers and preferences through injected repositories and singleton services,
 * and the helpers that delegate to the host activity do nothing while the fragment is detached.
 */
package com.base.view.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository
import com.base.view.activities.BaseActivity
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.ERROR_API_INCOMPATIBLE
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.R
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment
import com.peldeto.mym.dialog.DimboCongratsDialog
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.MMXCarHelper
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UIUtils

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

/**
 * Nothing here assigns baseFragmentViewModel, so a subclass must set it before onStart for the
 * viewReady signal and loader forwarding to happen.
 */
abstract class BaseFragment<VM : BaseFragmentViewModel> : Fragment() {

    /**
     * ViewModel for this Fragment
     */
    lateinit var baseFragmentViewModel: VM

    /**
     * Scoped to the host activity, so every fragment of that activity shows and hides the same
     * global loader.
     */
    protected val activitySharedViewModel: BaseActivityViewModel by sharedViewModel()

    /**
     * Override this method to inject the Koin modules of your feature.
     * @return The modules to be loaded
     */
    protected open fun getModulesList(): List<Module> {
        return emptyList()
    }

    /**
     * Evaluated on first access only, so getModulesList is called and its modules are loaded once
     * per fragment instance.
     */
    private val loadModules by lazy {
        loadKoinModules(getModulesList())
    }

    /**
     * Reading the lazy property is what triggers the load; the resulting Unit is discarded.
     */
    private fun injectFeatures() = loadModules

    /**
     * Override to handle initialization of views
     */
    abstract fun initViews()

    /**
     * Override to initialize observers to viewModel LiveData
     */
    abstract fun initObservers()

    /**
     * Override to refresh the content
     */
    protected open fun refresh() {}

    /**
     * Lifecycle callback
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading here, before onStart calls initViews and initObservers, makes the feature's
        // definitions available to those calls.
        injectFeatures()
    }

    /**
     * Lifecycle callback
     */
    override fun onStart() {
        super.onStart()
        // These run on every onStart, not only the first, so implementations are called again each
        // time the fragment is restarted.
        initViews()
        initObservers()
        // Without this check, a subclass that never assigns the view model would hit
        // UninitializedPropertyAccessException; instead the base loader handling is skipped.
        if (this::baseFragmentViewModel.isInitialized) {
            baseFragmentViewModel.viewReady()
            initBaseObservers()
        }
    }

    /**
     * Initialize observers to handle the global show / hide of the loader
     */
    private fun initBaseObservers() {

        // Bound to viewLifecycleOwner so the observer is removed with the view.
        // contentIfNotHandled yields each event once, so a loader event is not replayed when the
        // view is recreated. The observer of an earlier onStart is removed first, so they do not
        // accumulate.
        baseFragmentViewModel.showLoader.removeObservers(viewLifecycleOwner)
        // A true event calls showLoader and a false one calls hideLoader, both of which go to the
        // activity-shared view model.
        baseFragmentViewModel.showLoader.observe(viewLifecycleOwner, Observer { eventShowLoader ->
            eventShowLoader.getContentIfNotHandled()?.let { showBaseLoader ->
                if (showBaseLoader) {
                    showLoader()
                } else {
                    hideLoader()
                }
            }
        })
    }

    /**
     * Show the global loader
     */
    protected fun showLoader() {
        activitySharedViewModel.showLoader()
    }

    /**
     * Hide the global loader
     */
    protected fun hideLoader() {
        activitySharedViewModel.hideLoader()
    }

    /**
     * Show info dialog
     */
    fun showInfoDialog(
        hasTitle: Boolean = false,
        title: String,
        msg: String,
        hasNegative: Boolean = false,
        positifMessage: String,
        negativeMessage: String = "",
        func: () -> Unit = {}
    ) {

        // requireContext throws IllegalStateException when the fragment is detached, unlike
        // showError, which returns silently in that case.
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

        // When hasTitle is false the title argument is ignored.
        if (hasTitle) {
            builder.setTitle(title)
        }

        builder.setMessage(msg)
        // func runs before the dialog is dismissed and only for the positive button; the optional
        // negative button just dismisses.
        builder.setPositiveButton(positifMessage) { dialog, id ->
            func()
            dialog.dismiss()
        }

        if (hasNegative) {
            builder.setNegativeButton(negativeMessage) { dialog, _ ->
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Add child fragment
     */
    protected fun addChildFragment(containerViewID: Int, fragment: Fragment, tag: String? = null) {

        // A null or empty tag takes the untagged replace. In both branches replace removes
        // whatever fragment the container holds, and commitAllowingStateLoss lets the commit
        // proceed after state is saved, at the risk of the change being lost on restore.
        if (tag.isNullOrEmpty()) {
            childFragmentManager.beginTransaction()
                .replace(containerViewID, fragment)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .replace(containerViewID, fragment, tag)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Show error
     */
    protected open fun showError(errorTitle: String?, errorCode: Int) {

        // Error code 1023 is never shown
        if (ERROR_API_INCOMPATIBLE != errorCode) {
            // If the mapped message is null or empty, the string overload shows nothing.
            showError(errorTitle, getErrorMessageByCode(errorCode))
        }
    }

    /**
     * Show error
     */
    open fun showError(title: String?, msg: String?) {

        // No dialog for a null or empty message.
        if (TextUtils.isEmpty(msg)) {
            return
        }

        val context = context

        // A detached fragment has no context, so the call returns without a dialog or exception.
        if (context != null) {

            val builder = AlertDialog.Builder(context, R.style.CustomAlertDialog)

            if (title != null) {
                builder.setTitle(title)
            }

            builder.setMessage(msg)
            // The handler is empty; AlertDialog buttons dismiss the dialog on click by default.
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            }
            builder.show()
        }
    }

    /**
     * Show error
     */
    open fun showError(title: String?, msg: String?, listener: DialogInterface.OnClickListener?) {

        if (TextUtils.isEmpty(msg)) {
            return
        }

        val context = context

        if (context != null) {

            val builder = AlertDialog.Builder(context, R.style.CustomAlertDialog)

            if (title != null) {
                builder.setTitle(title)
            }

            builder.setMessage(msg)
            // With a null listener the OK button only dismisses.
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> listener?.onClick(dialog, which) }
            builder.show()
        }
    }

    /**
     * Get the matching error message according to the error code
     */
    protected open fun getErrorMessageByCode(errorCode: Int): String? {

        // Examples: -1 gives the no-network text; -7 gives Common_Error_0; 42 looks up a string
        // named "Common_Error_42" and falls back to Common_Error_0 if none exists; 106, 214 and
        // 215 always give AddVehicle_Popin. Every branch ends in a getString result, so in
        // practice the value is non-null despite its type.
        val errorMessage: String?

        // Network error
        if (-1 == errorCode) {
            errorMessage = getString(R.string.Common_Error_NoNetwork)
        }

        // Unknown error
        else if (errorCode < 0) {
            errorMessage = getString(R.string.Common_Error_0)
        } else {

            errorMessage = try {
                var lErrorMessage = getStringResourceByName(ERROR_WS_MSG_PREFIX + errorCode)

                if (106 == errorCode || 215 == errorCode || 214 == errorCode) {
                    lErrorMessage = getString(R.string.AddVehicle_Popin)
                }

                if (lErrorMessage == null) {
                    lErrorMessage = getString(R.string.Common_Error_0)
                }

                lErrorMessage
            } catch (e: Exception) {
                getString(R.string.Common_Error_0)
            }
        }

        return errorMessage
    }

    protected open fun getStringResourceByName(name: String?): String? {
        val activity = requireActivity()
        val packageName = activity.packageName
        // getIdentifier returns 0 when no string of that name exists in the app package, which the
        // guard turns into null.
        val resId = resources.getIdentifier(name, "string", packageName)
        return if (resId > 0) {
            getString(resId)
        } else null
    }

    protected open fun showNetworkError() {
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork))
    }

    open fun preferedDealerChanged(): Boolean {
        val userProfileService = UserProfileService.getInstance()
        val mymService = MymService.getInstance()

        // The key ends in the selected car's VIN, or in "null" when no car is selected.
        // Boolean.valueOf yields true only for the text "true" in any case, so a missing
        // preference reads as false.
        return java.lang.Boolean.valueOf(userProfileService.getUserPreference(mymService.userEmail, "PREF_FAV_DEALER_CHANGED${getSelectedCar()?.vin}"))
    }

    open fun isCitroen(): Boolean {
        // Compares the brand_name resource to a fixed name, ignoring case.
        return "CITROËN".equals(getString(R.string.brand_name), ignoreCase = true)
    }

    protected open fun getLastCarInfo(vin: String?): CarInfoBO? {
        return MMXCarHelper.getLastCarInfo(context, vin)
    }

    protected open fun getColorByAttribute(attrId: Int): Int {
        return UIUtils.getColorByAttribute(context, attrId)
    }

    open fun setPreferedDealerChanged(changed: Boolean) {
        val userProfileService = UserProfileService.getInstance()
        val mymService = MymService.getInstance()
        // Writes under the same user email and VIN-based key that preferedDealerChanged reads, so
        // the two stay paired per car.
        userProfileService.updateUserPreference(
            mymService.userEmail,
            "PREF_FAV_DEALER_CHANGED${getSelectedCar()?.vin}",
            changed.toString()
        )
    }

    protected open fun getPreferedDealerSitegeo(dealerType: EnumBusiness?): String {
        val preferedDealer = getPreferedDealer(dealerType)
        // An empty string stands for no preferred dealer of that type.
        return preferedDealer?.id ?: ""
    }

    protected open fun getPreferedDealer(dealerType: EnumBusiness?): DealerBO? {
        return DealerHelper.getPreferedDealer(dealerType)
    }

    /**
     * Show error with a call button
     */
    protected open fun showErrorWithCallButton(errorTitle: String?, errorCode: Int) {
        (lifecycleActivity as BaseActivity<*>?)?.showErrorWithCallButton(errorTitle, getErrorMessageByCode(errorCode))
    }

    /**
     * Show error with a call button
     */
    protected open fun showErrorWithCallButton(
        errorTitle: String?,
        message: String?,
        onCloseCallback: ErrorWithCallButtonDialogFragment.CloseCallBack?
    ) {
        (lifecycleActivity as BaseActivity<*>?)?.showErrorWithCallButton(errorTitle, message, onCloseCallback)
    }

    protected open fun getCarMileage(): Long {
        // Returns -1 with no selected car. Otherwise the last recorded car info overrides the
        // stored mileage: stored 12000 and last info 12500 give 12500; with no last info, 12000.
        return getSelectedCar()?.let { userCar ->
            var finalMileage = userCar.mileage
            getLastCarInfo(userCar.vin)?.let { sentMileage ->
                finalMileage = sentMileage.mileage.toLong()
            }
            finalMileage
        } ?: -1
    }

    protected open fun showDimboCongratulationsAlert() {

        getSelectedCar()?.let {

            val activatedContract =
                UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar()?.vin, "DIMBO")

            // Display the congratulation dialog once, if the car is DIMBO eligible,
            // its contract has status 2 and the dialog has not been disabled yet
            var showCongrats =
                MymUserCarBOEligibility.hasEligibility(getSelectedCar() as UserCarBO?, "dimbo") && activatedContract?.status == 2
            // A VIN already marked as disabled in shared preferences suppresses the dialog.
            showCongrats = showCongrats && !(SharedPreferencesHelper.getInstance(requireContext())
                .isDisableDimboCongrats(getSelectedCar()?.vin))


            if (showCongrats) {
                val dialog = DimboCongratsDialog.newInstance()
                // The flag is written before showing, so the dialog is not offered again for this
                // VIN whether or not the user interacts with it.
                SharedPreferencesHelper.getInstance(requireContext()).setDisableDimboCongrats(getSelectedCar()?.vin)
                dialog.show(childFragmentManager, "Dimbo-Congrats-Dialog")
            }
        }
    }

    open fun isOpel(context: Context): Boolean {
        return "OPEL".equals(context.getString(R.string.brand_name), ignoreCase = true)
    }

    open fun isVauxhall(context: Context): Boolean {
        return "VAUXHALL".equals(context.getString(R.string.brand_name), ignoreCase = true)
    }

    open fun isOV(context: Context): Boolean {
        // True when either brand check matches.
        return isOpel(context) || isVauxhall(context)
    }

    /** The host activity while the fragment is attached, null otherwise. */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    protected fun getParentActivity(): BaseActivity<*>? {
        // Null when detached; the cast throws ClassCastException if the host activity is not a
        // BaseActivity.
        return lifecycleActivity as BaseActivity<*>?
    }

    protected open fun showTutoBTADialog(slidingCardTutoBTAFragment: SlidingCardTutoBTAFragment?) {
        (lifecycleActivity as BaseActivity<*>?)?.showTutoBTADialog(slidingCardTutoBTAFragment)
    }

    protected open fun showTutoBSRFDialog(slidingCardTutoBSRFFragment: SlidingCardTutoBSRFFragment?) {
        (lifecycleActivity as BaseActivity<*>?)?.showTutoBSRFDialog(slidingCardTutoBSRFFragment)
    }

    protected fun getSelectedCar(): UserCarMergeBO? {
        // Both lookups go through the Koin-injected repository, which is resolved on the first
        // call.
        return carRepository.getSelectedCarMMX()
    }

    protected fun getSelectedCarVin(): String? {
        return carRepository.getSelectedCarVin()
    }

    protected fun getUserEmail(): String? {
        return userRepository.getUserEmail()
    }

    /**
     * Resolved lazily on first access, so the definitions must be loaded by the time a helper
     * first uses them.
     */
    protected val carRepository: CarRepository by inject()
    protected val userRepository: UserRepository by inject()

    private val PRDV_BUSINESS_LABEL = "PRDV"
    private val PRDV_BUSINESS_CODE = "165"
    /**
     * Combined with a non-negative error code in getErrorMessageByCode to form string resource
     * names such as "Common_Error_42".
     */
    private val ERROR_WS_MSG_PREFIX = "Common_Error_"
}
