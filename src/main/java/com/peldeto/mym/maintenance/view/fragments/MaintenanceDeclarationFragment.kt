/*
 * Shows a form where the user declares a maintenance step or technical check as done, with a date,
 * a mileage and an optional cost and comment. The object to declare arrives in the fragment
 * arguments. onCreateView styles the fields and attaches the mileage watcher, and
 * onActivityCreated fills the form from the object when it is already performed. The validate
 * button is enabled only while valueMileage is above zero and calendar holds a date; the mileage
 * watcher, the date picker and the restore path each recheck this through enableValidate. validate
 * writes cost and comment into the object and asks MaintenanceViewModel to update it, and the
 * observers then either open MaintenancePerformedActivity with the performed result and finish the
 * host activity, or show an error.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer

import com.base.view.fragments.BaseFragment
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.mmx.user.iuser.event.NoConnectivityException
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getDataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getDomainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.view.activities.MaintenancePerformedActivity
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.AnimationUtils
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomEditText
import com.peldeto.mym.view.CustomNumberEditText
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.FontManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Acts as its own DatePickerDialog.OnDateSetListener, so the picker opened by showDatePicker
 * reports the chosen day back to onDateSet.
 */
class MaintenanceDeclarationFragment : BaseFragment<MaintenanceViewModel>(), DatePickerDialog.OnDateSetListener {

    /**
     * Resolved through Koin on first use, which is in onCreateView; the unsynchronised lazy mode
     * assumes it is only touched from one thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<MaintenanceViewModel>()
    }

    /**
     * Set only by the step observer once the view model reports the step performed;
     * callPerformedDetail stamps the date and mileage on it before passing it on.
     */
    private var maintenanceStepBO: MaintenanceStepBO? = null
    private var technicalCheckBO: TechnicalCheckBO? = null
    /**
     * The object being declared, read from the arguments; validate writes cost and comment into it
     * and sends it to the view model.
     */
    private var declarationObjectBO: AbstractMaintenanceBO? = null
    /**
     * Mileage in the stored unit, not the display unit. It is 0 before any input and -1 when the
     * field is empty or not a number, and validation needs it above 0.
     */
    private var valueMileage: Long = 0
    private var root: ViewGroup? = null
    /**
     * Null until the user picks a date or a performed object is restored; while it is null,
     * validate stays disabled.
     */
    private var calendar: Calendar? = null
    /**
     * Bundle and intent keys: EXTRA carries the object and OBJECT_FLAG says which type it is read
     * as.
     */
    private val EXTRA = "EXTRA"
    private val OBJECT_FLAG = "OBJECT_FLAG"
    /**
     * Kept as a field because the watcher, onActivityCreated and validate all use it.
     */
    private var editMileage: EditText? = null

    /**
     * Koin module lists for the data, domain and view-model layers, handed to the base class.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            getDataVehicleMaintenanceModules(),
            getDomainVehicleMaintenanceModules(),
            getVmMaintenanceViewModules(),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // requireView is not usable until onCreateView returns, so all setup in this method looks
        // views up through root.
        root = inflater.inflate(R.layout.v2_fragment_maintenance_declaration, container, false) as ViewGroup

        // Bundle.getBoolean yields false for a missing OBJECT_FLAG, so only an explicit true reads
        // EXTRA as a MaintenanceStepBO; anything else reads it as a TechnicalCheckBO.
        arguments?.also {  args ->
            declarationObjectBO =
                if (arguments?.getBoolean(OBJECT_FLAG) == true) arguments?.getParcelable<MaintenanceStepBO>(
                    EXTRA
                ) else {
                    arguments?.getParcelable<TechnicalCheckBO>(EXTRA)
                }
        }

        root?.findViewById<CustomTextView>(R.id.txt_currency)?.text = viewModel.getPriceUnit()
        // The "*" appended to labels and hints marks a field as required, matching the note set on
        // txt_mandatory below.
        root?.findViewById<CustomTextView>(R.id.txt_label_date)?.text =
            getString(R.string.checklist_date) + "*"
        root?.findViewById<CustomTextView>(R.id.edit_date)?.setOnClickListener { showDatePicker() }
        // Both isCitroen() and the is_citroen resource must be true for the uppercase hint;
        // otherwise the hint keeps its resource case.
        if (isCitroen() && resources.getBoolean(R.bool.is_citroen)) {
            root?.findViewById<TextInputLayout>(R.id.textInputLayout_mileage)?.hint =
                getString(R.string.VehicleSpecs_Mileage).uppercase(Locale.getDefault()) + "*"
        } else {
            root?.findViewById<TextInputLayout>(R.id.textInputLayout_mileage)?.hint =
                getString(R.string.VehicleSpecs_Mileage) + "*"
        }

        // The safe cast leaves editMileage null if the view is not an EditText, and every later
        // use is null-guarded.
        editMileage = root?.findViewById<View>(R.id.edit_mileage) as? EditText
        editMileage?.addTextChangedListener(object : TextWatcher {
            // Every edit passes through here and overwrites valueMileage, including the setText
            // calls made in onActivityCreated.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isEmpty()) {
                    // -1 fails the > 0 test in enableValidate, so clearing the field disables
                    // validation.
                    onValidateMileage(-1)
                } else {
                    // The typed value is in the user's display unit; getUnconvertedDistance turns
                    // it back into the stored unit before it is kept in valueMileage, so the value
                    // sent on validate is never the raw typed number. Text that is no number, such
                    // as a lone ".", counts as no mileage.
                    val typed = editMileage?.text.toString().toFloatOrNull()
                    onValidateMileage(
                        if (typed == null) -1 else viewModel.getUnconvertedDistance(typed).toLong()
                    )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }
        })

        root?.findViewById<CustomTextView>(R.id.txt_mandatory)?.text = "*${getString(R.string.button_mandatory)}"

        // Error areas are turned off for comment and cost, which have no validation; only the
        // mileage layout receives the isMileageExceeded message set in initObservers.
        root?.findViewById<TextInputLayout>(R.id.textInputLayout_comment)?.isErrorEnabled = false
        root?.findViewById<TextInputLayout>(R.id.textInputLayout_cost)?.isErrorEnabled = false

        // Same double check as the mileage hint: uppercase hints, plus one light typeface fetched
        // once through FontManager and applied to every form label.
        if (isCitroen() && resources.getBoolean(R.bool.is_citroen)) {
            val citroFont: Typeface? =
                FontManager.getInstance().getTypeface(context, getString(R.string.citroen_light))

            root?.findViewById<TextInputLayout>(R.id.textInputLayout_cost)?.hint =
                getString(R.string.Maintenance_Declaration_Amount).uppercase(Locale.getDefault())
            root?.findViewById<TextInputLayout>(R.id.textInputLayout_comment)?.hint =
                getString(R.string.Maintenance_Comment).uppercase(Locale.getDefault())

            root?.findViewById<TextInputLayout>(R.id.textInputLayout_comment)?.typeface = citroFont
            root?.findViewById<TextInputLayout>(R.id.textInputLayout_cost)?.typeface = citroFont
            root?.findViewById<TextInputLayout>(R.id.textInputLayout_mileage)?.typeface = citroFont
            root?.findViewById<CustomTextView>(R.id.txt_label_date)?.typeface = citroFont
            root?.findViewById<CustomTextView>(R.id.edit_date)?.typeface = citroFont
            root?.findViewById<CustomTextView>(R.id.txt_comment_add)?.typeface = citroFont
        }

        root?.findViewById<CustomTextView>(R.id.edit_date)?.let {
            // compoundDrawables[0] is the left drawable. mutate gives it its own state, so the
            // tint does not reach other users of the same drawable resource, and it is then set
            // back as the start drawable.
            it.compoundDrawables?.get(0)?.also { calendar ->
                calendar.mutate()
                DrawableCompat.setTint(
                    DrawableCompat.wrap(calendar),
                    ContextCompat.getColor(requireContext(), R.color.peugeot_primary)
                )
                TextViewCompat.setCompoundDrawablesRelative(
                    it,
                    calendar,
                    null,
                    null,
                    null
                )
            }
        }

        return root
    }

    /**
     * Runs only once the view exists, as requireView demands; it sets the currency text and the
     * date click listener again, on the same views as onCreateView.
     */
    override fun initViews() {
        requireView().findViewById<CustomTextView>(R.id.txt_currency).text = viewModel.getPriceUnit()
        requireView().findViewById<CustomTextView>(R.id.edit_date).setOnClickListener { showDatePicker() }
    }

    /**
     * Opens DatePickerFragment with the year, zero-based month and day taken from calendar; the
     * chosen date comes back through onDateSet because this fragment registers itself as the
     * listener.
     */
    private fun showDatePicker() {
        // The picker opens on the picked or restored date, or on today's date when none is set;
        // calendar itself changes only once the user confirms a date.
        val calendar = this.calendar ?: Calendar.getInstance()
        val dateFragment = DatePickerFragment().newInstance(
            calendar?.get(Calendar.YEAR),
            calendar?.get(Calendar.MONTH),
            calendar?.get(Calendar.DAY_OF_MONTH)
        )
        dateFragment?.show(childFragmentManager, "datePicker")
        dateFragment?.setListener(this)
    }

    /**
     * All four observers are bound to viewLifecycleOwner, so they stop delivering once the view is
     * destroyed.
     */
    override fun initObservers() {
        // The observer reads the live value rather than the lambda argument and acts only on a
        // performed step: it hides the loader, keeps the step and hands over to
        // callPerformedDetail(false).
        viewModel.maintenanceStepBO.observe(
            this.viewLifecycleOwner,
            Observer<MaintenanceStepBO> { stepBO: MaintenanceStepBO? ->

                viewModel.maintenanceStepBO.value?.let { it ->
                    if (it.isPerformed) {
                        hideLoader()
                        maintenanceStepBO = viewModel.maintenanceStepBO.value
                        callPerformedDetail(false)
                        activity?.finish()
                    }
                }
            }
        )

        // Same path for technical checks, with callPerformedDetail(true) so the intent is flagged
        // as one.
        viewModel.maintenanceTechBO.observe(
            this.viewLifecycleOwner,
            Observer<TechnicalCheckBO> { tools: TechnicalCheckBO? ->
                viewModel.maintenanceTechBO.value?.let { it ->
                    if (it.isPerformed) {
                        hideLoader()
                        technicalCheckBO = viewModel.maintenanceTechBO.value
                        callPerformedDetail(true)
                        activity?.finish()
                    }
                }
            }
        )

        // Only a non-null error event hides the loader and shows the modal, and its errorCode
        // picks the message text.
        viewModel.showAPIErrorMaintenancePerformed.observe(
            this.viewLifecycleOwner,
            Observer<BOUpdateMaintenancePerformedErrorEvent> { bo: BOUpdateMaintenancePerformedErrorEvent? ->
                viewModel.showAPIErrorMaintenancePerformed.value?.let {
                    hideLoader()
                    showError(getString(R.string.title_error_modal), getErrorMessageByCode(it.errorCode))
                }
            }
        )

        // The emitted value is not read: every emission hides the loader and puts the mileage
        // error message under the mileage field.
        viewModel.isMileageExceeded.observe(
            this.viewLifecycleOwner,
            { exceeded ->
                hideLoader()
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout_mileage).error =
                    getErrorMessageByCode(MaintenanceConstants.ERROR_MILEAGE_CODE)
            }
        )
    }

    /**
     * Stamps the result with the declared date and valueMileage, then puts it under EXTRA with
     * TECHNICAL_FLAG so the receiving activity knows which type it got. The host activity is
     * finished before the next one starts, so Back does not return to this form.
     */
    private fun callPerformedDetail(technicalCheckBOFlag: Boolean) {
        val intent = Intent(requireContext(), MaintenancePerformedActivity::class.java)
        if (technicalCheckBOFlag) {
            // The date is taken from calendar, which holds the picked or restored date.
            technicalCheckBO?.apply { theoricDate = calendar?.getTime() }
            technicalCheckBO?.apply { performedMileage = valueMileage }
            intent.putExtra(EXTRA, technicalCheckBO)
            intent.putExtra("TECHNICAL_FLAG", true)
        } else {
            // For steps, the date and mileage go into the computed fields, which are the same
            // fields onActivityCreated reads back when the step is restored.
            maintenanceStepBO?.apply { dateComputed = calendar?.getTime() }
            maintenanceStepBO?.apply { mileageComputed = valueMileage }
            intent.putExtra(EXTRA, maintenanceStepBO)
            intent.putExtra("TECHNICAL_FLAG", false)
        }
        activity?.finish()
        startActivity(intent)
    }

    /**
     * Stores the object under EXTRA and returns an instance of the class named in the return type,
     * with that bundle as its arguments; both branches store the same object and the casts only
     * choose the argument type passed to putParcelable.
     */
    fun newInstance(declarationObjectBO: AbstractMaintenanceBO): com.peldeto.mym.activity.maintenance.MaintenanceDeclarationFragment {
        val fragmentMaintenanceDetail = com.peldeto.mym.activity.maintenance.MaintenanceDeclarationFragment()
        val bundle = Bundle()

        if (declarationObjectBO is MaintenanceStepBO) {
            bundle.putParcelable(EXTRA, declarationObjectBO as Parcelable);
        } else {
            bundle.putParcelable(EXTRA, declarationObjectBO as TechnicalCheckBO);
        }

        fragmentMaintenanceDetail.arguments = bundle
        return fragmentMaintenanceDetail
    }

    /**
     * Fills the form once the view exists: title and icon by object type, then either the stored
     * declaration or the empty-form prompts, then the comment toggle, focus scrolling and header.
     * When declarationObjectBO is null, only the button, listener and header steps at the end run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        declarationObjectBO?.let { declarationObjectBO ->
            if (declarationObjectBO is MaintenanceStepBO) {
                requireView().findViewById<CustomTextView>(R.id.txt_title).text =
                    getString(R.string.maintenance_inprogress_title_validate)
                requireView().findViewById<ImageView>(R.id.imgPicto).setImageResource(R.drawable.ic_checklist_schedule)
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_title).text =
                    getString(R.string.tools_inprogress_validate_title)
                requireView().findViewById<ImageView>(R.id.imgPicto).setImageResource(R.drawable.v2_ic_tool_color)
            }

            declarationObjectBO?.let {
                if (it.isPerformed) {
                    // A performed object restores its date, steps from dateComputed and technical
                    // checks from theoricDate, which are the fields callPerformedDetail writes.
                    calendar = Calendar.getInstance()
                    requireView().findViewById<CustomTextView>(R.id.txt_description).visibility = View.GONE
                    if (declarationObjectBO is MaintenanceStepBO) {
                        calendar?.time = declarationObjectBO.dateComputed
                    } else {
                        calendar?.time = declarationObjectBO?.theoricDate
                    }
                    // Locale.ENGLISH keeps month names and digits the same on every device locale;
                    // onDateSet formats the date with the same pattern.
                    val sdf = SimpleDateFormat(getString(R.string.maintenance_date_format), Locale.ENGLISH)
                    requireView().findViewById<CustomTextView>(R.id.edit_date).text = sdf.format(calendar?.time)
                    requireView().findViewById<CustomTextView>(R.id.edit_date).setTextColor(
                        UIUtils.getTextColor(context, R.style.mym_entretien_text)
                    )
                    requireView().findViewById<CustomTextView>(R.id.txt_label_date).visibility = View.VISIBLE
                    // onValidateMileage first sets the stored mileage. The setText below then
                    // fires the mileage watcher, which overwrites valueMileage with
                    // getUnconvertedDistance of the rounded display text, so the final value is
                    // the round trip through the display unit rather than the stored number.
                    if (declarationObjectBO is MaintenanceStepBO) {
                        onValidateMileage(declarationObjectBO.mileageComputed)
                    } else {
                        onValidateMileage((declarationObjectBO as TechnicalCheckBO).performedMileage.toLong())
                    }

                    if (declarationObjectBO is MaintenanceStepBO) {
                        editMileage?.setText(
                            viewModel.getRoundedDistance(
                                declarationObjectBO.mileageComputed.toFloat()
                            ).toString()
                        )
                    } else {
                        editMileage?.setText(
                            viewModel.getRoundedDistance(
                                (declarationObjectBO as TechnicalCheckBO).performedMileage.toFloat()
                            ).toString()
                        )
                    }
                    // A cost of 0 or less leaves the cost field empty, since validate stores an
                    // empty cost as 0.
                    if (declarationObjectBO != null && declarationObjectBO.performedCost > 0) {
                        requireView().findViewById<CustomNumberEditText>(R.id.edit_cost).setText(
                            declarationObjectBO?.performedCost.toString()
                        )
                    }
                    requireView().findViewById<CustomEditText>(R.id.edit_comment).setText(
                        declarationObjectBO?.performedComment
                    )
                } else {
                    // Not performed: calendar stays null, and the date field shows the label text
                    // as a placeholder while the real label is hidden, so validate stays disabled
                    // until a date is picked.
                    requireView().findViewById<CustomTextView>(R.id.txt_description).visibility = View.VISIBLE
                    if (declarationObjectBO is MaintenanceStepBO) {
                        requireView().findViewById<CustomTextView>(R.id.txt_description).text =
                            getString(
                                R.string.maintenance_inprogress_mileage_description,
                                getString(R.string.param3)
                            )
                    } else {
                        requireView().findViewById<CustomTextView>(R.id.txt_description).text =
                            getString(R.string.tools_inprogress_mileage_description)
                    }
                    requireView().findViewById<CustomTextView>(R.id.edit_date).text =
                        getString(R.string.checklist_date) + "*"
                    requireView().findViewById<CustomTextView>(R.id.txt_label_date).visibility = View.INVISIBLE
                }
            }
            // With no stored comment, the comment field is hidden behind an add link (INVISIBLE
            // keeps its space). Tapping the link hides it, fades the field in, focuses the field
            // and opens the keyboard.
            if (TextUtils.isEmpty(declarationObjectBO?.performedComment)) {
                requireView().findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.txt_comment_add).setOnClickListener {
                    requireView().findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.GONE
                    AnimationUtils.showFadeIn(
                        requireView().findViewById<TextInputLayout>(R.id.textInputLayout_comment)
                    )
                    requireView().findViewById<CustomEditText>(R.id.edit_comment).requestFocus()
                    UIUtils.openKeyboard(requireView().findViewById<CustomEditText>(R.id.edit_comment))
                }
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout_comment).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_comment_add).visibility =
                    View.INVISIBLE
            }
        }

        // Sets the button's first state from whatever the restore above put into valueMileage and
        // calendar.
        requireView().findViewById<CustomButton>(R.id.btn_validate)?.let {
            enableValidate()
        }
        requireView().findViewById<CustomNumberEditText>(R.id.edit_cost)?.let {
            setFocusChangeListener(it)
        }
        editMileage?.let {
            setFocusChangeListener(it)
        }
        // The comment field scrolls to its bottom plus 1000, against 100 for cost and mileage,
        // after the same 600 ms delay.
        requireView().findViewById<CustomEditText>(R.id.edit_comment)?.let {
            it.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Handler() binds to the looper of the current thread, which is the main
                    // thread inside a focus callback.
                    val handler = Handler()
                    handler.postDelayed({
                        // Returns early if the fragment's view is gone by the time the 600 ms have
                        // passed.
                        val root = view ?: return@postDelayed
                        root.findViewById<ScrollView>(R.id.scrollView).scrollTo(
                            0,
                            root.findViewById<CustomEditText>(R.id.edit_comment).bottom + 1000
                        )
                    }, 600)
                }
            }
        }
        initHeader()
    }

    /**
     * Tints the header icon white, and its background dark when it has one. For steps with a
     * theoretical mileage, fills the subtitle with age and mileage; with mileageTheo of 0 or less,
     * the title is set instead and the subtitle stays visible with its layout text.
     */
    private fun initHeader() {
        requireView().findViewById<ImageView>(R.id.imgPicto)?.drawable
            ?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        if (requireView().findViewById<ImageView>(R.id.imgPicto)?.background != null) {
            requireView().findViewById<ImageView>(R.id.imgPicto).background.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.peugeot_dark),
                PorterDuff.Mode.SRC_IN
            )
        }
        if (declarationObjectBO is MaintenanceStepBO) {
            requireView().findViewById<CustomTextView>(R.id.txt_subtitle)?.visibility = View.VISIBLE
            if ((declarationObjectBO as MaintenanceStepBO).mileageTheo > 0) {
                // Builds "<formatted age> <at string> <rounded mileage with unit>" from the step's
                // age and mileageTheo.
                val mileage = viewModel.getFormattedYearsAndMonths(
                    (declarationObjectBO as MaintenanceStepBO).age
                ).toString() +
                    " " + getString(R.string.at) + " " +
                    viewModel.getRoundedDistanceWithUnit((declarationObjectBO as MaintenanceStepBO).mileageTheo.toFloat())

                requireView().findViewById<CustomTextView>(R.id.txt_subtitle)?.text = mileage
            } else {
                requireView().findViewById<CustomTextView>(R.id.txt_title).text =
                    getString(R.string.maintenance_inprogress_title_validate)
            }
        } else {
            // Technical checks, and a null object, show no subtitle.
            requireView().findViewById<CustomTextView>(R.id.txt_subtitle).visibility = View.GONE
        }
    }

    /**
     * Shared by cost and mileage: on focus, waits 600 ms and scrolls the ScrollView to the field's
     * bottom plus 100; the view check skips the scroll if the fragment's view is gone.
     */
    private fun setFocusChangeListener(editText: EditText) {
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val handler = Handler()
                handler.postDelayed({
                    (view ?: return@postDelayed).findViewById<ScrollView>(R.id.scrollView).scrollTo(
                        0,
                        editText.bottom + 100
                    )
                }, 600)
            }
        }
    }

    /**
     * Builds calendar from the current moment and then sets the picked year, month and day, so the
     * time of day is when the date was set. Month is zero-based in both DatePicker and Calendar:
     * picking the third day of the first month gives year, 0, 3.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        calendar = Calendar.getInstance()
        calendar?.set(Calendar.YEAR, year)
        calendar?.set(Calendar.MONTH, month)
        calendar?.set(Calendar.DAY_OF_MONTH, day)

        val sdf = SimpleDateFormat(getString(R.string.maintenance_date_format), Locale.ENGLISH)
        requireView().findViewById<CustomTextView>(R.id.edit_date).text = sdf.format(calendar?.time)
        requireView().findViewById<CustomTextView>(R.id.edit_date).setTextColor(
            UIUtils.getTextColor(context, R.style.mym_entretien_text)
        )
        // Only isCitroen() is checked here, while onCreateView also needs the is_citroen resource.
        if (isCitroen()) {
            requireView().findViewById<CustomTextView>(R.id.edit_date).typeface =
                FontManager.getInstance().getTypeface(
                    context,
                    UIUtils.getFontFromStyle(context, R.style.mym_entretien_edit_text)
                )
        }
        requireView().findViewById<CustomTextView>(R.id.txt_label_date).visibility = View.VISIBLE
        enableValidate()
    }

    /**
     * Shared entry for the mileage watcher and the restore path; any value of 0 or less makes the
     * check in enableValidate fail.
     */
    fun onValidateMileage(newMileage: Long) {
        valueMileage = newMileage
        enableValidate()
    }

    /**
     * Example: valueMileage 12000 with no date gives false, and picking a date then gives true.
     * The click listener is attached only when the check passes and is not removed when a later
     * check fails.
     */
    private fun enableValidate() {
        val isEnabled = valueMileage > 0 && calendar != null
        UIUtils.enableButton(context, requireView().findViewById<CustomButton>(R.id.btn_validate), isEnabled)

        if (isEnabled) {
            requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener { validate() }
        }
    }

    /**
     * Copies comment and cost into the object, records one or two analytics click events, then
     * shows the loader and sends the update; the results come back through the observers in
     * initObservers.
     */
    private fun validate() {
        UIUtils.closeKeyboard(editMileage)
        val step = if (declarationObjectBO is MaintenanceStepBO) "MAINTENANCE_PERFORM" else "TECHNICALCHECK_PERFORM"

        declarationObjectBO?.performedComment = requireView().findViewById<CustomEditText>(R.id.edit_comment).text.toString()
        // Example: cost "12.5" stores 12.5 and pushes FORM_CONFIRM_WITH_COST. Text that is not a
        // number, such as ".", stores 0 but still counts as entered for analytics.
        if (!TextUtils.isEmpty(requireView().findViewById<CustomNumberEditText>(R.id.edit_cost).text)) {
            declarationObjectBO?.performedCost = requireView().findViewById<CustomNumberEditText>(R.id.edit_cost)
                .text.toString().toFloatOrNull() ?: 0f
            viewModel.pushClickEvent(step, "CLICK_CONFIRM", "FORM_CONFIRM_WITH_COST", "")
        } else {
            declarationObjectBO?.performedCost = 0f
        }

        // With both cost and comment filled, two events are pushed; FORM_CONFIRM goes out only
        // when both fields are empty.
        if (!TextUtils.isEmpty(requireView().findViewById<CustomEditText>(R.id.edit_comment).text)) {
            viewModel.pushClickEvent(step, "CLICK_CONFIRM", "FORM_CONFIRM_WITH_COMMENT", "")
        }

        if (TextUtils.isEmpty(requireView().findViewById<CustomNumberEditText>(R.id.edit_cost).text) &&
            TextUtils.isEmpty(requireView().findViewById<CustomEditText>(R.id.edit_comment).text)
        ) {
            viewModel.pushClickEvent(step, "CLICK_CONFIRM", "FORM_CONFIRM", "")
        }

        try {
            showLoader()
            // Mileage and date travel as separate arguments, while the object carries the cost and
            // comment.
            viewModel.updateMaintenancePerformed(
                viewModel.getUserEmailId(),
                viewModel.getSelectedCar()?.vin,
                declarationObjectBO,
                valueMileage,
                calendar?.time
            )
        } catch (e: NoConnectivityException) {
            // On NoConnectivityException the loader is hidden and the network error shown; the
            // form keeps its values and the validate listener stays attached for another try.
            hideLoader()
            showNetworkError()
        }
    }
}
