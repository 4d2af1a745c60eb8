/*
 * Shows the details of one performed maintenance entry, which is either a maintenance step or a
 * technical check, and lets the user edit or delete it. newInstance packs the entry into the
 * arguments. onCreateView unpacks it, picks the layout and wires the edit and delete icons.
 * onActivityCreated then fills in date, mileage, cost and comment and calls
 * populateListOperations, initExpandAnimation and initHeader in that order. Whichever of
 * maintenanceStepBO and technicalCheckBO is non-null decides almost every later branch. A deletion
 * goes through the view model, and its success and error LiveData, observed in initObservers,
 * either close the screen and notify the host activity or show an error.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.view.activities.BaseActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.mmx.user.iuser.event.NoConnectivityException
import com.peldeto.mym.activity.BaseActivity.taggingRepository
import com.peldeto.mym.animation.ExpandAnimation
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.utils.formatDate
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.FontManager

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

/**
 * Detail screen for a single maintenance record. The host activity must implement
 * MaintenancePerformedDetailsFragmentListener, which onAttach enforces, because a successful
 * deletion is reported back through it.
 */
class MaintenancePerformedDetailsFragment : BaseFragment<MaintenanceViewModel>() {
    /**
     * VM
     */
    private val viewModel by viewModel<MaintenanceViewModel>()

    /**
     * Modules
     */
    override fun getModulesList(): List<Module> =
        listOf(dataVehicleMaintenanceModules, domainVehicleMaintenanceModules, vmMaintenanceViewModules)

    /**
     * BO
     */
    private var maintenanceStepBO: MaintenanceStepBO?=null
    /**
     * Only one of the two records is filled from the arguments and the other stays null. Most
     * methods test maintenanceStepBO first and treat every other case as a technical check.
     */
    private var technicalCheckBO: TechnicalCheckBO?=null

    /**
     * Alpha for value fields that show the placeholder text because no cost or comment was given.
     */
    private val OPACITY_UNDEFINED = 0.5f
    /**
     * Alpha for value fields that show a real value, which undoes any earlier dimming.
     */
    private val OPACITY_DEFINED = 1f

    /**
     * Argument key for the boolean that tells onCreateView which record type to read back from
     * EXTRA.
     */
    private val TECHNICAL_FLAG="TECHNICAL_FLAG"

    /**
     * Key shared by the fragment arguments and the intent extra that carries the record to
     * MaintenanceDeclarationActivity.
     */
    private val EXTRA = "EXTRA"
    /**
     * Value of the TYPE extra when the edit icon opens a technical check.
     */
    private val TECHNICAL = "TECHNICAL"
    /**
     * Value of the TYPE extra when the edit icon opens a maintenance step.
     */
    private val DETAIL = "DETAIL"
    /**
     * Intent extra key telling MaintenanceDeclarationActivity which kind of record EXTRA holds.
     */
    private val TYPE = "TYPE"

    /**
     * ROOT
     */
    private var root: ViewGroup? = null

    /**
     * Listener
     */
    private var mListener: MaintenancePerformedDetailsFragmentListener? = null

    /**
     * Detail expandable
     */
    var isExpanded: Boolean = false

    /**
     * Instantiate
     */
    fun newInstance(abstractMaintenanceBO: AbstractMaintenanceBO?): MaintenancePerformedDetailsFragment{
        // A fresh fragment is built and returned, so this method does not depend on the state of
        // the instance it is called on.
        val maintenancePerformedDetailFragment=MaintenancePerformedDetailsFragment()

        val args=Bundle()
        // A MaintenanceStepBO is stored as is. Anything else is cast to TechnicalCheckBO?, so null
        // passes through as null, and any other AbstractMaintenanceBO subtype throws
        // ClassCastException here.
        args.putParcelable(EXTRA,if (abstractMaintenanceBO is MaintenanceStepBO) abstractMaintenanceBO else abstractMaintenanceBO as TechnicalCheckBO?)
        // Set to true only for a TechnicalCheckBO. A null record stores false, so onCreateView
        // reads EXTRA into maintenanceStepBO and gets null.
        args.putBoolean(TECHNICAL_FLAG, abstractMaintenanceBO is TechnicalCheckBO)
        maintenancePerformedDetailFragment.arguments=args

        return maintenancePerformedDetailFragment
    }

    /**
     * Init Views
     */
    override fun initViews() {

    }

    /**
     * OnCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Arguments are read from the "EXTRA" key with "TECHNICAL_FLAG" choosing the type, as
        // newInstance stores them.
        if (arguments != null) {
            // With the flag true, EXTRA is read as the technical check. Otherwise it is read as
            // the maintenance step.
            if (requireArguments().getBoolean(TECHNICAL_FLAG)) {
                technicalCheckBO = arguments?.getParcelable(EXTRA)
            } else {
                maintenanceStepBO = arguments?.getParcelable(EXTRA)
            }
        }

        // The layout depends on maintenanceStepBO having been read just above. Technical checks,
        // and fragments without arguments, get the non-DIMBO layout.
        root = if (maintenanceStepBO != null) {
            inflater.inflate(R.layout.v2_fragment_maintenance_details_performed_dimbo, container, false) as ViewGroup?
        } else {
            inflater.inflate(R.layout.v2_fragment_maintenance_details_performed, container, false) as ViewGroup?
        }

        if (arguments != null) {
            if (requireArguments().getBoolean(TECHNICAL_FLAG)) {
                technicalCheckBO = arguments?.getParcelable(EXTRA)
            } else {
                maintenanceStepBO = arguments?.getParcelable(EXTRA)
            }
        }

        // Editing hands the same record to MaintenanceDeclarationActivity and closes the current
        // activity. TYPE tells the target whether EXTRA is a step (DETAIL) or a technical check
        // (TECHNICAL).
        root?.findViewById<View>(R.id.icon_edit)?.setOnClickListener {
            val intent = Intent(this.requireContext(), MaintenanceDeclarationActivity::class.java)
            if (maintenanceStepBO != null) {
                intent.putExtra(TYPE, DETAIL)
                intent.putExtra(EXTRA, maintenanceStepBO as Parcelable?)
            } else {
                intent.putExtra(TYPE, TECHNICAL)
                intent.putExtra(EXTRA, technicalCheckBO as Parcelable?)
            }
            this.activity?.finish()
            startActivity(intent)
        }

        // Deletion first asks for confirmation. See onCancelDeclaration.
        root?.findViewById<View>(R.id.icon_delete)?.setOnClickListener {
            onCancelDeclaration()
        }

        return root
    }

    /**
     * On View created
     */
    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs after onCreateView, so requireView() returns the inflated root.
        super.onViewCreated(view, savedInstanceState)

        //Add specific font for Citroen
        if (isCitroen()) {
            // The typeface name comes from a string resource referenced by its raw id. The same
            // typeface is applied to all four label views below.
            val typeface = FontManager.getInstance().getTypeface(context, getString(2131888457))

            // Both layouts must contain these four label ids. A missing view makes the typeface
            // assignment throw.
            val txtCost = requireView().findViewById<CustomTextView>(R.id.txt_label_cost)
            txtCost.typeface = typeface

            val txtMileage = requireView().findViewById<CustomTextView>(R.id.txt_label_mileage)
            txtMileage.typeface = typeface

            val txtDate = requireView().findViewById<CustomTextView>(R.id.txt_label_date)
            txtDate.typeface = typeface

            val txtComment = requireView().findViewById<CustomTextView>(R.id.txt_label_comment)
            txtComment.typeface = typeface
        }
    }

    /**
     * On Attach
     */
    override fun onAttach(context: Context) {
        // mListener is taken from the hosting activity, not from the context parameter.
        super.onAttach(context)
        try {
            // A host that does not implement the listener makes the fragment fail at attach time,
            // with a message naming the activity and the interface.
            mListener = activity as MaintenancePerformedDetailsFragmentListener
        } catch (e: ClassCastException) {
            // The original exception is replaced by one whose message says what the host must
            // implement.
            throw ClassCastException(this.activity.toString() + " must implement "+MaintenancePerformedDetailsFragmentListener::class.java.simpleName)
        }
    }

    /**
     * On Activity Created
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Values are filled here, after the view exists, from whichever record onCreateView read.
        // If neither record is set, the layout keeps its defaults.
        super.onActivityCreated(savedInstanceState)

        // Step branch. The date uses the computed date with an abbreviated month and the year, and
        // a null date leaves the text empty. The computed mileage must be non-null because of the
        // !! operator, and it goes through the view model's rounding and unit formatter.
        if (maintenanceStepBO != null) {
            requireView().findViewById<CustomTextView?>(R.id.txt_date)?.text = maintenanceStepBO!!.getDateComputed()?.time?.let { DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }
            requireView().findViewById<CustomTextView?>(R.id.txt_mileage)?.text = viewModel.getRoundedDistanceWithUnit(maintenanceStepBO?.getMileageComputed()!!.toFloat())

            // Only a cost above zero is shown as a price at full opacity. Zero or a negative cost
            // shows the placeholder string resource dimmed to 0.5. For example, a cost of 0 gives
            // the placeholder at alpha 0.5.
            if (maintenanceStepBO?.getPerformedCost()!! >0){
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.text = viewModel.getFormattedPriceWithUnit(maintenanceStepBO?.getPerformedCost()!!)
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.alpha = OPACITY_DEFINED
            } else {
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.setText(2131888247)
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.alpha = OPACITY_UNDEFINED
            }

            // TextUtils.isEmpty is true for both null and "", so a missing or blank comment shows
            // the dimmed placeholder.
            if (TextUtils.isEmpty(maintenanceStepBO?.getPerformedComment())) {
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.setText(2131888247)
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.alpha = OPACITY_UNDEFINED
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.alpha = OPACITY_DEFINED
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.text = maintenanceStepBO?.getPerformedComment()
            }

            // Order matters here. Operation rows are added first, initExpandAnimation then
            // collapses the list, and initHeader sets titles last, overriding any text set earlier
            // on the same views.
            populateListOperations()
            initExpandAnimation()
            initHeader()
        }

        // Technical branch. The date comes from theoricDate, not from a computed date, and
        // getPerformedCost() must be non-null because of the !! operator.
        if (technicalCheckBO != null) {
            requireView().findViewById<CustomTextView>(R.id.txt_subtitle).setText(R.string.v2_maintenance_detail_subtitle_technical)

            requireView().findViewById<CustomTextView?>(R.id.txt_date)?.text = technicalCheckBO?.theoricDate?.time?.let { DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }

            // Performed mileage is converted to Float, the type the distance formatter takes.
            requireView().findViewById<CustomTextView?>(R.id.txt_mileage)?.text = viewModel.getRoundedDistanceWithUnit(technicalCheckBO!!.getPerformedMileage().toFloat())

            // Same cost rule as the step branch: a cost above zero is formatted at full opacity,
            // and anything else shows the dimmed placeholder.
            if (technicalCheckBO?.getPerformedCost()!! >0){
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.text = viewModel.getFormattedPriceWithUnit(technicalCheckBO?.getPerformedCost()!!)
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.alpha = OPACITY_DEFINED
            } else {
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.setText(2131888247)
                requireView().findViewById<CustomTextView?>(R.id.txt_cost)?.alpha = OPACITY_UNDEFINED
            }

            // Same comment rule as the step branch: a null or empty comment shows the placeholder
            // at alpha 0.5.
            if (TextUtils.isEmpty(technicalCheckBO?.getPerformedComment())) {
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.setText(2131888247)
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.alpha = OPACITY_UNDEFINED
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.alpha = OPACITY_DEFINED
                requireView().findViewById<CustomTextView>(R.id.txt_comment)?.text = technicalCheckBO?.getPerformedComment()
            }

            // populateListOperations is not called for technical checks, so the list stays empty,
            // and initExpandAnimation hides the expand controls.
            initExpandAnimation()
            initHeader()
        }
    }

     /**
      * Shows a confirmation dialog whose message includes the date text currently displayed. The
      * delete work runs only in the positive callback: tracking, loader, then the view-model call
      * with the user email, the selected car's VIN (which may be null) and whichever record is
      * set. The result comes back asynchronously through the LiveData observed in initObservers.
      */
     private fun onCancelDeclaration() {
        (activity as BaseActivity<*>?)?.showConfirmDialog(getString(R.string.v2_maintenance_detail_confirm_delete, requireView().findViewById<CustomTextView>(R.id.txt_date)?.text.toString()))
        {_, _ ->
            taggingRepository?.pushClickEvent("EVENT_MAINTENANCE_PERFORM_MANUALLY","CLICK_MAINTENANCE_DELETE","LABEL_MAINTENANCE_MY_DECLARATION_DELETE","")
            // The loader is shown before the request, and the success and error handlers are what
            // hide it.
            showLoader()
            try {
                // Both overloads receive the same email and VIN. Only the record type differs,
                // chosen by whether maintenanceStepBO is set.
                if (maintenanceStepBO!=null) viewModel.removeMaintenancePerformed(getUserEmail(), getSelectedCar()?.vin,maintenanceStepBO) else viewModel.removeMaintenancePerformed(getUserEmail(), getSelectedCar()?.vin,technicalCheckBO)
            } catch (connectivityException: NoConnectivityException) {
                // A NoConnectivityException thrown synchronously by the call is turned into the
                // network error display.
                showNetworkError()
            }
        }
    }

    /**
     * OBSERVERS
     */
    override fun initObservers() {
        // Any emission closes the screen and notifies the listener, whatever the emitted value is.
        // Observing with viewLifecycleOwner ties the observer to the view's lifetime.
        viewModel.removeMaintenancePerformedSuccess.observe(viewLifecycleOwner) {
            removeMaintenancePerformedSuccess()
        }

        viewModel.removeMaintenancePerformedError.observe(viewLifecycleOwner) {
            // The handler reads the LiveData's current value, which is the value just emitted, and
            // passes it as the error event.
            removeMaintenancePerformedError(viewModel.removeMaintenancePerformedError.value)
        }

    }

    /**
     * Sets the title, header, subtitle and logo for three cases: a step whose source is "DIMBO",
     * any other step, and a technical check. It also pushes one screen-tracking event for the step
     * cases.
     */
    private fun initHeader() {

        if (this.maintenanceStepBO!=null) {
            requireView().findViewById<CustomTextView?>(R.id.txt_title)?.text = getString(R.string.v2_maintenance_detail_title_dimbo)

            // Check if is a DIMBO
            if (maintenanceStepBO?.getSource().equals("DIMBO")) {
                // The subtitle joins name, address, city and zip code with single spaces.
                val subtitleDIMBO = maintenanceStepBO?.getName()+" "+ maintenanceStepBO?.getAddress()+" "+ maintenanceStepBO?.getCity()+" "+ maintenanceStepBO?.getZip_code()

                requireView().findViewById<CustomTextView?>(R.id.txt_subtitle)?.text = subtitleDIMBO
                requireView().findViewById<CustomTextView?>(R.id.txt_subtitle)?.setTextAppearance(R.style.v2_normale)

                // "DIMBO" records get no edit or delete icons, so they cannot be changed from this
                // screen.
                requireView().findViewById<ImageView>(R.id.icon_edit).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.icon_delete).visibility = View.GONE

                if (maintenanceStepBO != null){
                    // Check if DIMBO is accredited by PSA
                    if (maintenanceStepBO!!.isAuthorized_dealer()) {
                        // An authorized dealer gets the premium logo and header. Any other "DIMBO"
                        // record gets the independent logo and header.
                        requireView().findViewById<ImageView>(R.id.imgPicto).setImageResource(R.drawable.v2_maintenance_logo_dimbo_premium)

                        requireView().findViewById<CustomTextView?>(R.id.txt_title_header)?.setText(R.string.v2_maintenance_detail_title_detail_PSA)

                        requireView().findViewById<CustomTextView>(R.id.txt_title_header).setTextAppearance(R.style.v2_header_medium)

                        taggingRepository?.pushOpenScreenEvent("SHOW_MAINTENANCE_PSA","")
                    } else {
                        requireView().findViewById<ImageView>(R.id.imgPicto).setImageResource(R.drawable.v2_maintenance_logo_dimbo_independant)

                        requireView().findViewById<CustomTextView?>(R.id.txt_title_header)?.setText(R.string.v2_maintenance_detail_title_detail_independent)

                        // Category 5 takes the title from the first operation, so a category-5
                        // step needs a non-empty operations list. get(0) throws on an empty list.
                        if (maintenanceStepBO?.getCategory() == 5) {
                            requireView().findViewById<CustomTextView>(R.id.txt_title).text = maintenanceStepBO?.getOperations()?.get(0)?.getTitle()
                            requireView().findViewById<CustomTextView?>(R.id.txt_operation)?.setText(R.string.v2_maintenance_detail_title_multiple)
                        }

                        taggingRepository?.pushOpenScreenEvent("SHOW_MAINTENANCE_INPDENDENT","")
                    }

                    // The description gets the formatted computed date and the raw computed
                    // mileage followed by the distance unit. For example, a mileage of 12000 with
                    // unit km gives "12000 km" as the second argument. This mileage is not passed
                    // through the rounding formatter used for txt_mileage.
                    val description = context?.getString(R.string.v2_maintenance_detail_date_km, maintenanceStepBO?.getDateComputed()?.time?.let { formatDate(it) }, maintenanceStepBO?.getMileageComputed().toString() + " " + viewModel.getDistanceUnit())

                    requireView().findViewById<CustomTextView?>(R.id.txt_operation)?.text = description
                }

            } else {
                // A non-"DIMBO" step of category 5 also takes its title from the first operation,
                // which again needs at least one operation, and it shows the multiple-operations
                // text.
                if (maintenanceStepBO?.getCategory() == 5) {
                    requireView().findViewById<CustomTextView?>(R.id.txt_title)?.text = maintenanceStepBO?.getOperations()?.get(0)?.getTitle()

                    requireView().findViewById<CustomTextView>(R.id.txt_title).setTextAppearance(R.style.v2_subtitle_bold)

                    requireView().findViewById<CustomTextView?>(R.id.txt_title_header)?.setText(R.string.v2_maintenance_title_advanced)

                    requireView().findViewById<CustomTextView?>(R.id.txt_operation)?.setText(R.string.v2_maintenance_detail_title_multiple)

                    taggingRepository?.pushOpenScreenEvent("SHOW_MAINTENANCE_MANUALLY","")
                } else {
                    // Any other category hides the operation line and uses the generic detail
                    // title.
                    requireView().findViewById<CustomTextView>(R.id.txt_operation).visibility = View.GONE
                    requireView().findViewById<CustomTextView?>(R.id.txt_title_header)?.setText(R.string.v2_maintenance_title_advanced)

                    requireView().findViewById<CustomTextView?>(R.id.txt_title)?.setText(R.string.v2_maintenance_detail_title_dimbo)

                    requireView().findViewById<CustomTextView>(R.id.txt_title).setTextAppearance(R.style.v2_subtitle_bold)

                    taggingRepository?.pushOpenScreenEvent("SHOW_MAINTENANCE_MANUALLY","")
                }

                requireView().findViewById<ImageView>(R.id.imgPicto).setImageResource(R.drawable.v2_maintenance_logo_mym)

                if (maintenanceStepBO!=null) {
                    // A theoretical mileage above zero adds the date and mileage description. Zero
                    // or below only resets the title to the generic detail title.
                    if (maintenanceStepBO!!.getMileageTheo() > 0) {
                        val description = context?.getString(R.string.v2_maintenance_detail_date_km, maintenanceStepBO?.getDateComputed()?.time?.let { formatDate(it) }, maintenanceStepBO?.getMileageComputed().toString() + " " + viewModel.getDistanceUnit())

                        requireView().findViewById<CustomTextView?>(R.id.txt_description)?.text = description
                    } else {
                        requireView().findViewById<CustomTextView>(R.id.txt_title).text = getString(R.string.v2_maintenance_detail_title_dimbo)
                    }
                }
            }
        } else {
            // Technical check: fixed title and description strings with their styles, plus the app
            // logo.
            requireView().findViewById<CustomTextView?>(R.id.txt_title)?.text = getString(R.string.v2_maintenance_title_advanced)
            requireView().findViewById<CustomTextView>(R.id.txt_title).setTextAppearance(R.style.v2_header_big)
            requireView().findViewById<CustomTextView?>(R.id.txt_description)?.text = getString(R.string.v2_maintenance_detail_title_technical)
            requireView().findViewById<CustomTextView>(R.id.txt_description).setTextAppearance(R.style.v2_subtitle_bold)
            requireView().findViewById<ImageView>(R.id.imgPicto).setImageResource(R.drawable.v2_maintenance_logo_mym)
        }

    }

    /**
     * Populate list of operations
     */
    private fun populateListOperations() {
        // Appends one row to the list layout for each operation of the step, without clearing rows
        // already there. Nothing happens when the step or its operations list is null.
        if (maintenanceStepBO is MaintenanceStepBO && (maintenanceStepBO as MaintenanceStepBO).getOperations() != null) {
            val listIterator = (maintenanceStepBO as MaintenanceStepBO).getOperations()?.iterator()
            while (listIterator!!.hasNext()) {
                val maintenanceOperation: MaintenanceOperationBO = listIterator.next() as MaintenanceOperationBO
                // The row is inflated against the list for layout parameters only, with
                // attachToRoot false. addView at the end of the loop attaches it.
                val tv: View = LayoutInflater.from(activity).inflate(R.layout.v2_item_maintenace_operation, requireView().findViewById<LinearLayout?>(R.id.list), false)
                val v: ViewGroup=tv as ViewGroup
                // The item layout must have the name TextView as child 0 and the details TextView
                // as child 1.
                val tvName = v.getChildAt(0) as TextView
                val tvDescription = v.getChildAt(1) as TextView

                // A non-empty title gets a bullet with a 15-pixel gap spanning the whole text. An
                // empty title leaves the row's default name text.
                if (!TextUtils.isEmpty(maintenanceOperation.getTitle())) {
                    val spannablename = SpannableString(maintenanceOperation.getTitle())
                    spannablename.setSpan(BulletSpan(15), 0, maintenanceOperation.getTitle().length, 0)
                    tvName.text = spannablename
                }

                // Null or empty details hide the description line. Otherwise each detail gets a "
                // - " prefix on its own line, so ["Oil", "Filter"] becomes " - Oil\n - Filter".
                if (maintenanceOperation.getDetails().isNullOrEmpty()) tvDescription.visibility = View.GONE else tvDescription.text = " - " + TextUtils.join("\n - ", maintenanceOperation.getDetails())

                requireView().findViewById<LinearLayout?>(R.id.list)?.addView(v)
            }
        }
    }

    /**
     * For technical checks the expand text, divider and icon are hidden. For steps the list starts
     * collapsed and each tap on txt_expand toggles it with an animation.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initExpandAnimation() {
        val layout = requireView().findViewById<LinearLayout>(R.id.list)

        // The list layout itself is left untouched here. It stays empty because no operation rows
        // are added for technical checks.
        if (technicalCheckBO != null) {
            requireView().findViewById<CustomTextView>(R.id.txt_expand).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.icon_expand).visibility = View.GONE
        } else {
            // The collapsed start state must match isExpanded = false, so that the first tap
            // expands the list.
            isExpanded = false
            layout.visibility = View.GONE

            // The icon starts rotated 180 degrees, matching the collapsed state.
            requireView().findViewById<ImageView>(R.id.icon_expand).rotation = 180f

            requireView().findViewById<CustomTextView>(R.id.txt_expand).setOnClickListener {
                // The flag is flipped before the animation is built, so isExpanded already holds
                // the target state inside the listener below.
                isExpanded = !isExpanded

                // The list and its new target state are passed to ExpandAnimation.
                val expandAnimation = ExpandAnimation(layout, isExpanded)

                expandAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                    }

                    // The icon and divider update when the list animation starts, not when it
                    // ends, so they move together with the list.
                    override fun onAnimationStart(animation: Animation) {
                        // Collapsing shows the divider and expanding hides it.
                        if (!isExpanded) {
                            requireView().findViewById<View>(R.id.divider2).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<View>(R.id.divider2).visibility = View.GONE
                        }

                        // The icon turns 180 to 0 degrees when collapsing and 0 to 180 degrees
                        // when expanding, pivoting on its own centre.
                        val anim = if (!isExpanded) {
                            RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                        } else {
                            RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                        }
                        // Using the list animation's duration makes the icon finish turning when
                        // the list finishes moving. fillAfter keeps the final angle after the
                        // animation ends.
                        anim.duration = expandAnimation.duration
                        anim.fillAfter = true
                        requireView().findViewById<ImageView>(R.id.icon_expand).startAnimation(anim)
                    }
                })
                layout.startAnimation(expandAnimation)
            }
        }
    }

    /**
     * Success / Error methods and interface
     */
    private fun removeMaintenancePerformedSuccess() {
        // finish() only schedules the activity's end, so the reload flag and the listener calls
        // below still run on it.
        hideLoader()
        this.activity?.finish()
        // The force-reload flag is set on MaintenanceUtils.
        MaintenanceUtils.setForceReload(true)

        // The local record is marked not performed before it is handed to the matching listener
        // callback.
        if (maintenanceStepBO!=null) {
            maintenanceStepBO?.setPerformed(false)
            mListener?.onCanceledMaintenanceStep(maintenanceStepBO)
        } else {
            technicalCheckBO?.setPerformed(false)
            mListener?.onCanceledMaintenanceTechnical(technicalCheckBO)
        }
    }

    /**
     * Hides the loader and shows an error with a fixed header. The message is looked up from the
     * event's error code, and a null event passes a null message.
     */
    private fun removeMaintenancePerformedError(event: BORemoveMaintenancePerformedErrorEvent?) {
        hideLoader()
        showError(getString(R.string.v2_error_header),event?.let { it -> getErrorMessageByCode(it.getErrorCode()) })
    }
}
