/*
 * Shows a contact-support form in which the user enters a title and a comment, picks one of their
 * cars, can opt in to a trip-data export, and attaches files before sending. State is split
 * between two view models: the fragment's own view model holds the car list, the selected car and
 * the incident result, while one shared with the host activity holds attachments, the incident ID
 * and analytics events. Sending calls createLogIncident. When the incident result arrives, a log
 * zip is added as an attachment, the incident ID is saved, and a success or attachment event
 * fires. Picking a file goes through a storage-permission request and then the system content
 * picker, whose result becomes an attachment.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.EIncidentState
import com.base.domain.entities.IncidentResult
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.utils.LogExporter
import com.base.utils.PathUtils
import com.base.utils.drivingdatasetting.SmartAppsTripsJSONExporter
import com.base.view.activities.ContactSupportActivity
import com.base.view.adapter.AttachmentsAdapter
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.ContactSupportFragmentViewModel
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.R
import com.peldeto.mym.dialog.SelectItemDialogFragment

import kotlinx.android.synthetic.main.fragment_contact_support.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ContactSupportFragment : BaseFragment<ContactSupportFragmentViewModel>(),
    AttachmentsAdapter.OnRemoveAttachmentItemClickListener {

    companion object {

        @JvmStatic
        fun newInstance() = ContactSupportFragment()
    }

    /**
     * Scoped to the host activity, so attachments and events pushed here are seen by the activity
     * and by anything else sharing it.
     */
    private val sharedViewModel: ContactSupportActivityViewModel by sharedViewModel()

    private val pathUtils: PathUtils by inject()
    private val logExporter: LogExporter by inject()

    /**
     * Runs on every edit of either field and enables sending only while both title and comment are
     * non-empty; a field holding only spaces still counts as non-empty.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            btn_contact.isEnabled =
                (edit_title.text.toString().isNotEmpty() && edit_comment.text.toString().isNotEmpty())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_contact_support, container, false) as ViewGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseFragmentViewModel = getViewModel<ContactSupportFragmentViewModel>()

        sharedViewModel.pushOpenScreenEvent(
            "CONTACT_FORM",
            ""
        )
    }

    /**
     * Only a successful pick under READ_REQUEST_CODE is handled here; cancelled picks and other
     * request codes go to super. A null intent or a detached fragment (null context) makes the
     * pick a silent no-op.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        if (requestCode == ContactSupportActivity.READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            resultData?.also { intent ->
                context?.also {
                    // When the content URI cannot be turned into a file path, an error dialog is
                    // shown instead; otherwise the attachment keeps both the resolved path and the
                    // original URI.
                    pathUtils.getPath(intent.data)?.also { filePath ->
                        sharedViewModel.addAttachment(AttachmentMYM(filePath, intent.data))
                    } ?: showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0))
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, resultData)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is ever requested with this code, so checking the first grant result
        // is enough; on grant the picker opens at once, and a denial does nothing.
        if (requestCode == ContactSupportActivity.MY_PERMISSIONS_REQUEST_READ_STORAGE) {
            if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performFileSearch()
            }
        }
    }

    override fun initViews() {
        til_title.hint = getString(R.string.RLC_ContactForm_Page_TitleField).plus("*")
        til_comment.hint = getString(R.string.RLC_ContactForm_Page_Comment).plus("*")
        fieldsRequired.text =
            "* " + getString(R.string.Common_Error_MandatoryField)
        // The text watcher fires only on changes, so the initial enabled state must be computed
        // here, for example when the fields already hold text.
        btn_contact.isEnabled =
            (edit_title.text.toString().isNotEmpty() && edit_comment.text.toString().isNotEmpty())
        initTitle()
        setListeners()
    }

    /**
     * Each LiveData drops this fragment's earlier observers before observing again, so calling
     * initObservers twice does not make every emission run its callback twice.
     */
    override fun initObservers() {
        /** Car List **/
        baseFragmentViewModel.listCars.removeObservers(this)
        baseFragmentViewModel.listCars.observe(this, Observer { cars ->
            refreshCarsListVisibility(cars)
        })
        /** Car Selected **/
        baseFragmentViewModel.selectedCar.removeObservers(this)
        baseFragmentViewModel.selectedCar.observe(this, Observer { car ->
            tv_car.text = car?.shortModel
        })
        /** Incident result **/
        baseFragmentViewModel.incidentResult.removeObservers(this)
        // The result is acted on only when getContentIfNotHandled yields content; an empty yield
        // is skipped.
        baseFragmentViewModel.incidentResult.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.apply {
                manageLogIncidentResult(this)
            }
        })

        /** User selected file */
        sharedViewModel.listAttachment.removeObservers(this)
        sharedViewModel.listAttachment.observe(this, Observer { listFileFile ->
            updateListAttachments(listFileFile)
        })
    }

    private fun initTitle() {
        contactFormIitle.setText(R.string.RLC_ContactForm_Page_Intro_2)
    }

    /**
     * A null or empty car list hides the icon, label, car name and divider together; any non-empty
     * list shows all four.
     */
    private fun refreshCarsListVisibility(carsList: List<UserCarMYM>?) {
        if (carsList != null && !carsList.isEmpty()) {
            ic_vehicule.visibility = View.VISIBLE
            tv_title_car.visibility = View.VISIBLE
            tv_car.visibility = View.VISIBLE
            view_divider.visibility = View.VISIBLE
        } else {
            ic_vehicule.visibility = View.GONE
            tv_title_car.visibility = View.GONE
            tv_car.visibility = View.GONE
            view_divider.visibility = View.GONE
        }
    }

    private fun displayListCar() {
        // The dialog works with UserCarBO, so the cars and the current selection are converted
        // with toMMX, and the picked value is converted back with toMym before it is stored.
        val cars = baseFragmentViewModel.getUserCars().map { it.toMMX() }
        val selectedCar = baseFragmentViewModel.selectedCar.value
        SelectItemDialogFragment.newInstance(cars, selectedCar?.toMMX())
            .apply {
                show(this@ContactSupportFragment.childFragmentManager, "selectItemDialogFragment")
                setOnSelectItemDialogListener(object :
                    SelectItemDialogFragment.OnSelectItemDialogListener {
                    override fun getValue(value: UserCarBO) {
                        baseFragmentViewModel.setSelectedCar(value.toMym())
                    }
                })
            }
    }

    private fun setListeners() {
        edit_title.addTextChangedListener(textWatcher)
        edit_comment.addTextChangedListener(textWatcher)

        btn_contact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The trip JSON is handed to logExporter before validForm runs, so it is already
                // in place when the logs zip is built after the incident is created.
                if (cb_optin2.isChecked) {
                    toHavePrettyJsonArray(getSelectedCarVin()!!)
                }
                // With no user attachments, the shared attachment status is reset before the form
                // is sent.
                if (sharedViewModel.getListAttachments().isEmpty()) {
                    sharedViewModel.resetAttachmentStatus()
                }
                this@ContactSupportFragment.validForm()
            }
        })

        btn_add_attachment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sharedViewModel.pushClickEvent("CONTACTFORM_FORM", "CLICK_ADD_FILE", "OPEN_FILESELECTION_MENU", "")
                this@ContactSupportFragment.addAttachment()
            }
        })

        tv_car.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ContactSupportFragment.displayListCar()
            }
        })

        // The trip opt-in checkbox is offered only when logging is active; checking it pushes an
        // analytics event, and unchecking does nothing.
        if (baseFragmentViewModel.isLogActivate()) {
            cb_optin2.visibility = View.VISIBLE
            cb_optin2.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    sharedViewModel.pushClickEvent("CONTACTFORM_FORM", "CLICK_CB_TRIPS", "ACTIVATE_TRIPS_CHECKBOX", "")
                }
            }
        } else {
            cb_optin2.visibility = View.GONE
        }
    }

    /**
     * The VIN goes into exactly one of the two lists, depending on CEA eligibility. For example,
     * an eligible car gives ceaList = [vin] and autoList = []. An empty VIN returns early and
     * exports nothing.
     */
    private fun toHavePrettyJsonArray(vin: String) {
        if (vin.isEmpty()) return

        val autoList: MutableList<String> =ArrayList()
        val ceaList: MutableList<String> = ArrayList()

       val selectedCar = baseFragmentViewModel.selectedCar.value?.toMMX()
       if(MymUserCarBOEligibility.isCEAEligible(selectedCar)) {
            ceaList.add(vin)
        } else {
            autoList.add(vin)
        }
        requireContext().also { context ->
            SmartAppsTripsJSONExporter(context).apply {
                export(autoList,ceaList)
                // The exporter's pretty JSON array is stored on the shared logExporter, which is
                // the same instance used later by getLogsZip.
                logExporter.setJsonArrayExpo(getPrettyJsonArray())
            }
        }
    }

    /**
     * Sending goes ahead only when a car is selected and its VIN is either null or non-empty; no
     * selected car, or an empty-string VIN, reaches the no-VIN error below.
     */
    private fun validForm() {
        baseFragmentViewModel.selectedCar.value?.apply {
            if (vin == null || vin.isNotEmpty()) {
                sharedViewModel.pushClickEvent("CONTACTFORM_FORM", "CLICK_SEND", "OPEN_CONTACTFORM_CONFIRMATION_PAGE", "")

                // The list feature flag is true only when the contact origin equals "c1st" and the
                // trips checkbox is checked; the checkbox state is also passed on its own.
                val optinListFeature =
                    sharedViewModel.getContactFrom().equals("c1st") && (cb_optin2.isChecked)

                baseFragmentViewModel.createLogIncident(
                    edit_title.text.toString(),
                    edit_comment.text.toString(),
                    optinListFeature,
                    cb_optin2.isChecked
                )

                // This return skips the no-VIN error that follows the block.
                return
            }
        }
        showError(
            getString(R.string.Common_Error),
            getString(R.string.FormulaireCare_No_VIN)
        )
    }

    /** Log ID **/
    private fun manageLogIncidentResult(incidentResult: IncidentResult?) {
        // The result is used only when it is non-null, its state is not FAILURE, and it carries an
        // incident with an incidentId; every other case falls through to the generic error at the
        // end.
        if (incidentResult != null && incidentResult.state != EIncidentState.FAILURE) {
            val incident = incidentResult.incident
            if (incident != null && incident.incidentId != null) {
                // generated zip file attachment
                val selectedCarVin = baseFragmentViewModel.selectedCar.value?.vin
                // The zip is built for the selected VIN and includes trips only when the opt-in is
                // checked. If no path comes back, an error is shown, but the incident ID is still
                // saved and an event still fires.
                val logsZip = logExporter.getLogsZip(selectedCarVin,true,cb_optin2.isChecked)
                if (logsZip?.path != null) {
                    sharedViewModel.addAttachment(AttachmentMYM(logsZip.path, null))
                } else {
                    showError(
                        getString(R.string.Common_Error),
                        getString(R.string.Common_Error_0)
                    )
                }

                // Save the Incident ID
                sharedViewModel.setIncidentId(incident.incidentId)

                // This check runs after the logs zip may have been added, so a successful zip
                // makes the list non-empty and routes the flow to the attachments event.
                if (sharedViewModel.getListAttachments().isEmpty()) {
                    sharedViewModel.triggerSendFormSuccessEvent()
                } else {
                    sharedViewModel.triggerSendFormWithAttachmentsEvent()
                }
                return
            }
        }

        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0))
    }

    /** Attachments Management **/
    private fun updateListAttachments(listAttachments: List<AttachmentMYM>?) {
        // Each emission replaces the layout manager and the adapter; a null list or a detached
        // fragment leaves the RecyclerView as it was.
        context?.let { ctx ->
            listAttachments?.apply {
                val dividerItemDecoration =
                    DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

                rv_attachment.layoutManager = LinearLayoutManager(context)
                // A divider decoration is added only when the list has none yet.
                if (rv_attachment.itemDecorationCount == 0) {
                    rv_attachment.addItemDecoration(dividerItemDecoration)
                }
                // Passing this fragment as the listener routes the adapter's remove clicks to
                // onRemoveAttachmentClick.
                rv_attachment.adapter =
                    AttachmentsAdapter(ctx, this, this@ContactSupportFragment, true)
            }
        }
    }

    /**
     * Without storage permission, the request's answer arrives in onRequestPermissionsResult,
     * which then opens the picker; with permission, the picker opens directly.
     */
    private fun addAttachment() {
        context?.let { ctx ->
            activity?.apply {
                if (ContextCompat.checkSelfPermission(
                        ctx,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    //Request storage permission
                    this@ContactSupportFragment.requestPermissions(
                        arrayOf<String>(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                        ContactSupportActivity.MY_PERMISSIONS_REQUEST_READ_STORAGE
                    )
                } else {
                    performFileSearch()
                }
            }
        }
    }

    private fun performFileSearch() {
        // GET_CONTENT with the openable category and a wildcard type lets the user pick a file of
        // any type; the picked URI comes back through onActivityResult.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, ContactSupportActivity.READ_REQUEST_CODE)
    }

    /**
     * The adapter position is used as the index into the shared attachment list; the list observer
     * then rebuilds the adapter from the new list.
     */
    override fun onRemoveAttachmentClick(position: Int) {
        sharedViewModel.removeAttachment(position)
    }
}
