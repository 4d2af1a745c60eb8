/*
 * Shows the driving-data settings screen, where trips can be exported as CSV, backed up to a file,
 * or imported from a file. On view creation an optional import URI is read from the arguments into
 * the screen's view model, and checkSettings is called; its answer either wires a click handler on
 * each label or greys the label out. Export results come back as one-shot URIs that are handed to
 * PhoneUtils.shareFile. An import goes through the activity-scoped view model's read-storage
 * permission check, and a granted permission starts importTrips. That shared view model also owns
 * the loading indicator and the error dialog: the loader is turned on before each export or import
 * and turned off when an export URI or an error event arrives.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.utils.PhoneUtils
import com.base.view.viewmodel.DrivingDataSettingsActivityViewModel
import com.base.view.viewmodel.DrivingDataSettingsFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Request code that links the document picker started in setupImportTrips to the matching branch
 * in onActivityResult.
 */
private const val REQUEST_CODE_OPEN_DOCUMENTS = 100

class DrivingDataSettingsFragment
    : BaseFragment<DrivingDataSettingsFragmentViewModel>() {

    companion object {
        private const val EXTERNAL_IMPORT_URI_BUNDLE_KEY = "EXTERNAL_IMPORT_URI"

        @JvmStatic
        fun newInstance(externalImportUri: Uri?) =
            DrivingDataSettingsFragment().apply {
                // The URI, which may be null, is kept in the arguments so it survives recreation
                // of the fragment; with null, no import starts on its own.
                arguments = Bundle().apply {
                    putParcelable(EXTERNAL_IMPORT_URI_BUNDLE_KEY, externalImportUri)
                }
            }
    }

    // Scoped to the host activity, so the loader, permission and error state are shared with it;
    // NONE skips locking because it is only touched from lifecycle and UI callbacks here.
    private val sharedViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<DrivingDataSettingsActivityViewModel>() }
    private val phoneUtils: PhoneUtils by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<PhoneUtils>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_driving_data_settings_refacto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseFragmentViewModel = getViewModel<DrivingDataSettingsFragmentViewModel>()

        // importUri must be set before checkSettings, because the settings observer reads it to
        // decide whether to start an import at once.
        baseFragmentViewModel.importUri = arguments?.getParcelable(EXTERNAL_IMPORT_URI_BUNDLE_KEY)
        baseFragmentViewModel.checkSettings()
    }

    override fun initViews() {
        // init only with observer init
    }

    override fun initObservers() {
        // getContentIfNotHandled yields null once the event was consumed, so a redelivered value
        // does not rewire the labels or ask for permission again.
        baseFragmentViewModel.isSettingsEnabled.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                setupExportExcel(it.isExportExcelEnabled)
                setupExportTrips(it.isExportTripsEnabled)
                setupImportTrips(it.isImportTripsEnabled)
                // Opened with an external file: the import begins straight away by asking for
                // permission, and the grant observer below then runs importTrips.
                if (baseFragmentViewModel.importUri != null) {
                    sharedViewModel.checkReadStoragePermissions()
                }
            }
        })

        // The loader is hidden before unwrapping, so it goes away even if the event was already
        // handled or carries a null URI.
        baseFragmentViewModel.exportExcelUri.observe(viewLifecycleOwner, Observer { event ->
            sharedViewModel.isLoadingDisplayed(false)
            // A null URI means there is nothing to share; only the loader is dismissed.
            event.getContentIfNotHandled()?.let {uri ->
                uri?.let {
                    phoneUtils.shareFile(
                        requireActivity(),
                        getString(R.string.DrivingTab_TripsExport_EmailObject, getString(R.string.brand_name_display)),
                        getString(R.string.DrivingTab_TripsExport_EmailText),
                        it,
                        "text/csv"
                    )
                }
            }
        })

        baseFragmentViewModel.exportTripsUri.observe(viewLifecycleOwner, Observer { event ->
            sharedViewModel.isLoadingDisplayed(false)
            event.getContentIfNotHandled()?.let { uri ->
                uri?.let {
                    phoneUtils.shareFile(
                        requireActivity(),
                        getString(R.string.TripsExport_MailSubject),
                        getString(R.string.TripsExport_EmailText),
                        it,
                        "application/octet-stream"
                    )
                }
            }
        })

        // A grant alone is not enough, because importUri must also be set, either from the
        // arguments or from the picker result; a denial (false) does nothing.
        sharedViewModel.getReadStoragePermissionGranted().observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                if (it && baseFragmentViewModel.importUri != null) {
                    baseFragmentViewModel.pushClickEvent(
                        "SETTINGS_DRINGINBACKUP",
                        "CLICK_IMPORT_BUTTON",
                        "CLICK_IMPORT_BUTTON",
                        ""
                    )
                    sharedViewModel.isLoadingDisplayed(true)
                    baseFragmentViewModel.importTrips()
                }
            }
        })

        // An empty first element of the pair suppresses the dialog, but the loader is still
        // hidden.
        baseFragmentViewModel.showError.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                sharedViewModel.isLoadingDisplayed(false)
                if (it.first.isNotEmpty()) {
                    sharedViewModel.showErrorDialog(it)
                }
            }
        })
    }

    // When enabled, a tap logs an analytics click, shows the loader and starts the CSV export,
    // whose result comes back through exportExcelUri; when disabled, the label is only styled as
    // inactive.
    private fun setupExportExcel(isEnabled: Boolean) {

        if (isEnabled) {
            requireView().findViewById<CustomTextView>(R.id.driving_settings_export_save_excel_tv).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        baseFragmentViewModel.pushClickEvent(
                            "SETTINGS_DRINGINBACKUP",
                            "CLICK_CVS_BUTTON",
                            "CLICK_CVS_BUTTON",
                            ""
                        )

                        sharedViewModel.isLoadingDisplayed(true)
                        baseFragmentViewModel.exportExcel()
                    }
                }
            )
        } else {
            val view = requireView().findViewById<CustomTextView>(R.id.driving_settings_export_save_excel_tv)
            setupDeactiveMode(view)
        }
    }

    // Same pattern as the CSV export, but the result comes back through exportTripsUri and is
    // shared as a binary file.
    private fun setupExportTrips(isEnabled: Boolean) {

        if (isEnabled) {
            requireView().findViewById<CustomTextView>(R.id.driving_tech_trip_save_tv).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        baseFragmentViewModel.pushClickEvent(
                            "SETTINGS_DRINGINBACKUP",
                            "CLICK_BACKUP_BUTTON",
                            "CLICK_BACKUP_BUTTON",
                            ""
                        )
                        sharedViewModel.isLoadingDisplayed(true)
                        baseFragmentViewModel.exportTrips()
                    }
                }
            )
        } else {
            val view = requireView().findViewById<CustomTextView>(R.id.driving_tech_trip_save_tv)
            setupDeactiveMode(view)
        }
    }

    // Unlike the exports, a tap only opens the system picker; the import itself is started later,
    // from onActivityResult.
    private fun setupImportTrips(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<CustomTextView>(R.id.driving_settings_import_tv)
                .setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivityForResult(
                                getIntentSearchImportDocuments(),
                                REQUEST_CODE_OPEN_DOCUMENTS
                            )
                        }
                    }
                )
        } else {
            val view = requireView().findViewById<CustomTextView>(R.id.driving_settings_import_tv)
            setupDeactiveMode(view)
        }
    }

    // Greys out a label: API 23 and above use the resource-only setTextAppearance, and older
    // versions need the Context overload.
    private fun setupDeactiveMode(customTextView: CustomTextView) {
        if (UIUtils.hasMarshmallow()) {
            customTextView.setTextAppearance(R.style.SettingsDeactivatedLabel)
        } else {
            customTextView.setTextAppearance(context, R.style.SettingsDeactivatedLabel)
        }
        // compoundDrawables has four slots (start, top, end, bottom) and empty ones are null,
        // hence ?.; SRC_IN keeps each icon's shape but paints it in the chevron color.
        customTextView.compoundDrawables.forEach {
            it?.colorFilter = PorterDuffColorFilter(
                requireActivity().resources.getColor(R.color.chevronColor),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Method used by import trips
     */
    private fun getIntentSearchImportDocuments(): Intent =
        Intent(Intent.ACTION_GET_CONTENT).apply {
            // The wildcard type lets the picker open, while EXTRA_MIME_TYPES narrows it to the
            // listed types, including one built from the app's file-extension string.
            type = "*/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf(
                    "application/octet-stream",
                    "application/json",
                    "application/x-stream",
                    "application/" + getString(R.string.IMPORT_TRIPS_FILE_EXTENSION)
                )
            )
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_OPEN_DOCUMENTS -> {
                // A cancelled pick or a missing intent leaves importUri unchanged; otherwise the
                // permission check runs and its grant observer starts the import.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    baseFragmentViewModel.importUri = data.data
                    sharedViewModel.checkReadStoragePermissions()
                }
            }
        }
    }
}
