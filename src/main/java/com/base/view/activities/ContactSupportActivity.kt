package com.base.view.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.base.framework.di.contactSupportModules
import com.base.framework.di.uploadAttachmentModules
import com.base.view.fragments.ContactSupportFragment
import com.base.view.fragments.UploadAttachmentFragment
import com.base.view.fragments.UploadAttachmentSuccessFragment
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R

import java.io.File
import java.io.IOException

import org.apache.commons.io.FileUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Contact support activity
 */
class ContactSupportActivity : FragmentWrapperActivity<ContactSupportActivityViewModel>() {

    companion object {
        /**
         * Request codes: the write storage permission asked below, and the file picker and the read
         * storage permission that ContactSupportFragment asks for.
         */
        const val READ_REQUEST_CODE: Int = 42
        const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1
        const val MY_PERMISSIONS_REQUEST_READ_STORAGE = 69
    }

    /**
     * Initialize fields view and view model by Koin injection
     * Check the storage permission and display the ContactSupportFragment
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewModel = getViewModel<ContactSupportActivityViewModel>()
        // The permission request is asynchronous; the fragment is added straight away whether or
        // not the permission is granted.
        verifyStoragePermissions()
        addFragment(ContactSupportFragment.newInstance(), com.peldeto.mym.mypeugeot.R.id.fragment_container, false)
    }

    /**
     * Get internal module list to load
     */
    override fun getModulesList() = listOf(contactSupportModules, uploadAttachmentModules)

    /**
     * Get fragment layout id
     */
    override fun getLayoutId() = R.layout.activity_contact

    /**
     * Initialize all observers needed
     */
    override fun initObservers() {
        // Existing observers are removed first so that calling initObservers again does not
        // register duplicates that would each react to an event.
        baseViewModel.sendFormSuccessEvent.removeObservers(this)
        baseViewModel.sendFormSuccessEvent.observe(this, Observer {
            // contentIfNotHandled lets each event be consumed once, so configuration changes do
            // not replay the navigation.
            it.getContentIfNotHandled()?.let {
                if (it) sendFormSuccess()
            }
        })
        baseViewModel.sendFormWithAttachmentsEvent.removeObservers(this)
        baseViewModel.sendFormWithAttachmentsEvent.observe(this, Observer {
            it.getContentIfNotHandled()?.let {
                if (it) sendFormWithAttachments()
            }
        })
        baseViewModel.incidentCreationSuccessEvent.removeObservers(this)
        baseViewModel.incidentCreationSuccessEvent.observe(this, Observer {
            // Any unhandled incident event closes the screen, whatever its value.
            it.getContentIfNotHandled()?.let {
                finish()
            }
        })
    }

    /**
     * Set Toolbar text
     */
    override fun initViews() {
        initToolbar(R.string.RLC_ContactForm_popin2_ContactSupport)
    }

    /**
     * Request the write storage permission if it is not granted
     */
    private fun verifyStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        )
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Send form success navigate to UploadAttachmentSuccessFragment and delete the logs directory
     */
    private fun sendFormSuccess() {
        // The toolbar is hidden because the success and upload fragments replace the whole form
        // screen.
        setToolBarVisibility(false)
        addFragment(
            UploadAttachmentSuccessFragment.newInstance(),
            com.peldeto.mym.mypeugeot.R.id.fragment_container, false
        )
        try {
            // Deletes filesDir/logs/ once the form has been sent. A failure is only logged, so the
            // success screen still shows.
            val path =
                    "${applicationContext.filesDir}${File.separator}logs${File.separator}"
            val logFile = File(path)
            FileUtils.deleteDirectory(logFile)
        } catch (e: IOException) {
            Logger.get().e(this::class.java, "Logs", "Unable to delete directory", e.message)
        }
    }

    /**
     * Send form navigate to UploadAttachmentFragment
     */
    private fun sendFormWithAttachments() {
        setToolBarVisibility(false)
        addFragment(
            UploadAttachmentFragment.newInstance(),
            com.peldeto.mym.mypeugeot.R.id.fragment_container, false
        )
    }
}
